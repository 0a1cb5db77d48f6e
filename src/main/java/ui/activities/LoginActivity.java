/*
 * Checks entered credentials against the email and password stored in preferences and routes a
 * successful login onward. The nested checks stop at the first failure and show a matching toast:
 * empty email, empty password, then a mismatch with either stored value.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import intensify.fit.homeandgymtrainer.R;

import utils.Helper;

public class LoginActivity extends Activity {

    EditText emailET, passwordET;
    RelativeLayout loginBT;
    String emailid, password, userEmailId, userPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailET = (EditText)findViewById(R.id.email_et);
        passwordET = (EditText)findViewById(R.id.password_et);
        loginBT = (RelativeLayout)findViewById(R.id.login_bt);

        // Stored credentials are read once in onCreate; if either is null, every attempt ends in
        // the invalid-credentials toast.
        userEmailId = Helper.getPreferences(this, "useremailid");
        userPassword = Helper.getPreferences(this, "userpassword");



        loginBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                emailid = emailET.getText().toString();
                password = passwordET.getText().toString();

                if(!emailid.isEmpty()){
                    if(!password.isEmpty()){
                        // The email matches ignoring case and surrounding whitespace in the input;
                        // the password must match exactly, untrimmed.
                        if(userEmailId != null && userEmailId.equalsIgnoreCase(emailid.trim())) {
                            if(userPassword != null && userPassword.equals(password)) {
                                // Users with a stored training program go to the dashboard and are
                                // marked logged in; others go to InfoActivity and no login status
                                // is saved.
                                if (Helper.getTrainingProgramPreferences(LoginActivity.this) != null) {
                                    startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                                    finish();
                                    // Still runs after finish(), which only schedules closing and
                                    // does not end this method.
                                    Helper.setPreferences(LoginActivity.this, "loginstatus", "loggedin");
                                }
                                else {
                                    startActivity(new Intent(LoginActivity.this,InfoActivity.class));
                                    finish();
                                }
                            }
                            else
                                Toast.makeText(LoginActivity.this,"please enter valid credentials",Toast.LENGTH_SHORT).show();


                        }
                        else
                            Toast.makeText(LoginActivity.this,"please enter valid credentials",Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(LoginActivity.this,"please enter password",Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(LoginActivity.this,"please enter email id",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
