/*
 * Signs the user into Firebase either with an email and password or through Google Sign-In, then
 * opens the chat screen or closes. Stored credentials are normalised in onCreate and tried at
 * once; the login button tries typed ones. The email path first attempts account creation and
 * falls back to signing in when creation fails. The Google path launches a sign-in intent whose
 * result comes back through onActivityResult and is exchanged for a Firebase credential. The
 * mymail field is shared across these steps, since the completion callbacks read it rather than
 * their email parameter.
 */
package ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import intensify.fit.homeandgymtrainer.R;

import utils.Helper;

public class SignInActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {

    private static final String TAG = "SignInActivity";
    /**
     * Request code tying the launch in createUser() to the check in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;
    private SignInButton mSignInButton;
    private FirebaseAuth mFirebaseAuth;
    EditText mailET,passET;
    Button loginBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);


        mFirebaseAuth = FirebaseAuth.getInstance();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API).build();


        mailET=(EditText)findViewById(R.id.mail_et);
        passET=(EditText)findViewById(R.id.pass_et);
        loginBT=(Button)findViewById(R.id.login_bt);
        // A missing stored password is replaced by a fixed eight-character default; without a
        // stored email nothing is tried automatically.
        mymail = Helper.getPreferences(SignInActivity.this, "useremailid");
        password = Helper.getPreferences(SignInActivity.this, "userpassword");
        if(password==null){
            password="12345678";
        }
        if(mymail!=null){
        // Trimming and lowercasing keep one stored address mapped to the same Firebase account.
        mymail = mymail.trim().toLowerCase();
        // Pad the password to the minimum length of 8 characters
        if (password.length() < 8) {
            // E.g. "abc" has length 3, so lenDiff is 5 and the password becomes "abc00000".
            int lenDiff = 8 - password.length();
            for (int i = 0; i < lenDiff; i++) {
                password = password + "0";
            }
        }
        createUser(mymail, password);
        }

        loginBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed values are used as entered, not trimmed, lowercased or padded; mymail is
                // set before createUser because its callbacks read that field.
                if(!mailET.getText().toString().isEmpty()&&!passET.getText().toString().isEmpty()){
                    mymail=mailET.getText().toString();
                    String pass=passET.getText().toString();
                    createUser(mymail, pass);

                }

            }
        });

        mSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
        mSignInButton.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                // The no-argument overload starts the Google flow; the two-argument one is the
                // email flow.
                createUser();

                break;
        }
    }

    private void createUser() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed Google sign-in only logs and leaves the screen open.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Google Sign-In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                mymail=account.getEmail();
                // This path does not open the chat; it only finishes once Firebase accepts the
                // Google ID token.
                firebaseAuthWithGoogle(account);
            } else {
                Log.e(TAG, "Google Sign-In failed.");
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // The Google ID token becomes a Firebase credential; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mFirebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "WAT");
                        } else {
                            Log.d(TAG, "i am working");

                        }


                        Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                        // Failure keeps the screen open with only a log; success closes it.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());

                        } else {
                            finish();

                        }

                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * Shared by onCreate, the login button and the Google result handler; the email-flow callbacks
     * read mymail from here, so it must be set before createUser is called.
     */
    String mymail = "";
    String password = "";

    private void createUser(String email, String password) {
        Log.d(TAG, "signIn:" + email);


        // Creation is tried first; for an address that already has an account it fails and falls
        // through to signIn.
        mFirebaseAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithEmail:success");
                            // The returned user is not kept; ChatMainActivity receives only the
                            // email as the "mail" extra.
                            mFirebaseAuth.getCurrentUser();
                           startActivity(new Intent(SignInActivity.this,ChatMainActivity.class).putExtra("mail",mymail));
                            finish();

                        } else {
                            // Creating the account failed, try signing in to an existing one
                            Log.w(TAG, "signInWithEmail:failure", task.getException());
                            // Inside this callback password is the method parameter, which shadows
                            // the field, while mymail is the field.
                            signIn(mymail, password);

                        }

                    }
                });
    }

    private void signIn(String email, String password) {
        Log.d(TAG, "signIn:" + email);

        // On failure, such as a wrong password, nothing beyond the log happens and the user stays
        // on this screen.
        mFirebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, open the chat with the signed-in user's mail
                            Log.d(TAG, "signInWithEmail:success");
                            mFirebaseAuth.getCurrentUser();
                            startActivity(new Intent(SignInActivity.this,ChatMainActivity.class).putExtra("mail",mymail));
                            finish();
                        } else {
                            Log.w(TAG, "signInWithEmail:failure", task.getException());

                        }

                    }
                });
    }

}
