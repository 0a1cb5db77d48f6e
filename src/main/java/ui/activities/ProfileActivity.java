/*
 * Shows the signed-in user's profile screen inside the drawer layout of BaseActivity, fills it
 * from stored preferences, and refreshes those preferences from the server when a network is
 * available and a password is stored. onCreate chooses between an immediate setDetails and a login
 * request; a successful login writes the account fields, redraws the header and then chains
 * getUserInfo for the fitness profile. The camera and gallery flows share the imageFilePath and
 * bitmap fields, and onActivityResult rotates, resizes and circle-clips the result. Logout either
 * confirms through showDialog and then runs logOut, which clears every session preference, or, for
 * temporary users, only signs out of Firebase.
 */
package ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;

import db.DataBaseManager;

import intensify.fit.homeandgymtrainer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import model.User;

import org.json.JSONException;
import org.json.JSONObject;

import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

/**
 * Activity behind the profile tab of the bottom navigation; it implements the Google
 * connection-failure listener because the GoogleApiClient built in onCreate is registered with
 * enableAutoManage, which requires a listener.
 */
public class ProfileActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 9;
    /**
     * Static list shared by all callers of checkAndRequestPermissions; it is cleared at the start
     * of each call, so it only holds the permissions missing at the most recent check.
     */
    private static ArrayList<String> listPermissionsNeeded = new ArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    private ProfileActivity mGoogleSignInClient;
    private FirebaseAuth mFirebaseAuth;
    /**
     * Holds the gallery bitmap between the decode and rotate steps of onActivityResult; it is
     * reset to null at the start of every result.
     */
    private Bitmap bitmap;
    /**
     * Set by createImageFile before the camera starts and read back when the CAMERA_REQUEST result
     * arrives, so the camera result depends on this value surviving until then.
     */
    private String imageFilePath;

    private RelativeLayout notificationBT, subscriptionBt;
    private RelativeLayout goalsBT, progressBT;
    private RelativeLayout userProfileBt;
    private RelativeLayout reminderBT;
    private RelativeLayout challenge_bt;
    private ImageView userpicIV;
    private ImageView profile_iv;
    StemRegularTextView usernameTV;
    StemRegularTextView numworkoutTV;
    StemRegularTextView totcaloriesTV;
    RelativeLayout logoutBT;

    private RelativeLayout pbRL;

    RelativeLayout home_bt, diet_bt, profile_bt, exercisedb_bt, feed_bt;

    StemRegularTextView logoutTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The profile layout is inflated and inserted at index 0 of the drawer inherited from
        // BaseActivity rather than set with setContentView, so the drawer's own children stay
        // above it.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_profile, null, false);
        drawer.addView(contentView, 0);
        getSupportActionBar().setTitle("Profile");
        logoutTv = (StemRegularTextView) findViewById(R.id.logout_tv);
        // A "user_temp" status marks a guest session, for which the same button leads to login or
        // registration instead of logout; logOut writes this same status.
        if (Helper.getPreferences(this, "user_status").equalsIgnoreCase("user_temp")) {
            logoutTv.setText("Login/Register");
        } else {
            logoutTv.setText("Logout");
        }
        userpicIV = (ImageView) findViewById(R.id.userpic_iv);
        pbRL = (RelativeLayout) findViewById(R.id.pbrl);
        userProfileBt = (RelativeLayout) findViewById(R.id.userprofile_bt);
        progressBT = (RelativeLayout) findViewById(R.id.progress_bt);
        goalsBT = (RelativeLayout) findViewById(R.id.goals_bt);
        subscriptionBt = (RelativeLayout) findViewById(R.id.subscription_bt);
        logoutBT = (RelativeLayout) findViewById(R.id.logout_bt);
        notificationBT = (RelativeLayout) findViewById(R.id.notifications_bt);
        home_bt = (RelativeLayout) findViewById(R.id.home_bt);
        diet_bt = (RelativeLayout) findViewById(R.id.nutrition_bt);
        profile_bt = (RelativeLayout) findViewById(R.id.profile_bt);
        challenge_bt = (RelativeLayout) findViewById(R.id.challenge_bt);
        feed_bt = (RelativeLayout) findViewById(R.id.feeds_bt);
        profile_iv = (ImageView) findViewById(R.id.profile_icon);
        profile_iv.setBackgroundResource(R.drawable.profile_icon);
        exercisedb_bt = (RelativeLayout) findViewById(R.id.exercises_bt);
        reminderBT = (RelativeLayout) findViewById(R.id.reminder_bt);
        usernameTV = (StemRegularTextView) findViewById(R.id.username_tv);
        totcaloriesTV = (StemRegularTextView) findViewById(R.id.totcaories_tv);
        numworkoutTV = (StemRegularTextView) findViewById(R.id.numworkout_tv);

        String email = Helper.getPreferences(this, "useremailid");
        String password = Helper.getPreferences(this, "userpassword");

        pbRL.setVisibility(View.GONE);

        mFirebaseAuth = FirebaseAuth.getInstance();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // logOut needs this client to sign out of Google.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API).build();

        // A refresh from the server runs only when online and a password is stored; otherwise the
        // header is filled straight from cached preferences. Both paths end in setDetails, because
        // login calls it on success and on error.
        if (Helper.isNetworkAvailable(this) && password != null) {
            pbRL.setVisibility(View.GONE);
            login(this, email, password, null);

        } else {
            setDetails();
        }
        // Secondary screens are opened without finish, so pressing back returns here; the
        // bottom-navigation buttons further down replace this activity instead.
        progressBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, ProgressActivity.class));
            }
        });
        subscriptionBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, MySubscriptionPlanActivity.class));
            }
        });
        reminderBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, AlarmListActivity.class));
            }
        });
        userProfileBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, UserProfileInfoActivity.class));
            }
        });
        notificationBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, NotificationsSettingActivity.class));
            }
        });
        goalsBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, GoalsActivity.class));

            }
        });
        home_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, DashboardActivity.class));
                // A zero transition makes the tab switch appear instant, and finish keeps only one
                // tab activity on the back stack.
                overridePendingTransition(0, 0);
                finish();
            }
        });
        challenge_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, PlanActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });

        exercisedb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, ExercisesDBActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });
        diet_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, NutritionActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });
        feed_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, NewsFeedActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });
        logoutBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only permanent accounts get the confirmation dialog and the full logOut; any
                // other status only signs out of Firebase, clears gender and age, and returns to
                // MainActivity.
                if (Helper.getPreferences(ProfileActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                    showDialog(ProfileActivity.this, "Logout", "Are you sure you want to logout?");
                } else {
                    mFirebaseAuth.signOut();
                    Helper.setPreferences(ProfileActivity.this, "usergender", null);
                    Helper.setPreferences(ProfileActivity.this, "userage", null);
                    startActivity(new Intent(ProfileActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }


    /**
     * Builds a Facebook Graph picture URL for the given user id and decodes the large picture. The
     * read blocks on the network, so it must run off the main thread. A decode or IO failure
     * returns null.
     */
    public static Bitmap getFacebookProfilePicture(String userID) {

        Bitmap bitmap = null;
        URL imageURL = null;

        try {
            imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        try {
            bitmap = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Opens an HTTP connection to strURL and decodes the response body as a bitmap. It blocks on
     * the network, so it must be called off the main thread. Any IOException, including a
     * malformed URL, is printed and yields null.
     */
    public Bitmap getBitmapFromURL(String strURL) {

        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Offers camera or gallery as the picture source; both choices hand off to onActivityResult
     * through startActivityForResult with CAMERA_REQUEST or GALLERY_PICTURE.
     */
    public void showAlertDialogButtonClicked() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Image ");
        builder.setMessage("Select your profile picture from ");

        builder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without camera permission the camera is not launched in this pass; the
                // permission is requested, with an explanatory toast when the system says a
                // rationale should be shown, and the user must pick Camera again once it is
                // granted.
                if (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA},
                                0);
                    } else {
                        Toast.makeText(ProfileActivity.this, "Camera permission is needed to take a profile picture", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA},
                                0);
                    }
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            // createImageFile also stores the path in imageFilePath, which
                            // onActivityResult reads after the camera returns, so this call must
                            // come before the intent is started.
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            ex.printStackTrace();
                            Toast.makeText(ProfileActivity.this, "Unable to open camera", Toast.LENGTH_SHORT).show();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The file is shared through a FileProvider content URI built from the
                            // package name plus ".provider", so that authority must match the
                            // provider declared for the app.
                            Uri photoURI = FileProvider.getUriForFile(ProfileActivity.this,
                                    getApplicationContext().getPackageName() + ".provider",
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storage permissions are checked before browsing; when any is missing they are
                // requested and the chooser is not opened, so the user has to tap Gallery again.
                if (checkAndRequestPermissions(ProfileActivity.this)) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_PICTURE);
                }
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true only when both read and write external storage are granted. Otherwise it
     * requests the missing ones under REQUEST_ID_MULTIPLE_PERMISSIONS and returns false; for
     * example, read granted and write denied requests only WRITE_EXTERNAL_STORAGE. The context
     * must be an Activity because of the cast in the request.
     */
    public static boolean checkAndRequestPermissions(Context context) {
        listPermissionsNeeded.clear();
        int ExtstorePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int ExtstoreWritePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (ExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ExtstoreWritePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded
                    .toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Creates an empty JPEG in the app's external Pictures directory, named from "IMG_" plus a
     * yyyyMMdd_HHmmss timestamp; createTempFile adds a unique suffix, so two shots in the same
     * second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Bitmap bitmap2 = null;
        InputStream inputStream = null;
        bitmap = null;
        // Camera branch: the full-size photo is read from the file the camera wrote to, not from
        // the intent, because EXTRA_OUTPUT was set.
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST) {
            File imgFile = new File(imageFilePath);

            if (imgFile.exists()) {

                // If the file is missing, bitmap2 stays null; the createBitmap call below then
                // throws, the catch absorbs it, and the view keeps its previous picture.
                bitmap2 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());


            }
            int rotate;

            try {

                ExifInterface exif = new ExifInterface(imageFilePath);
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // EXIF orientation is turned into clockwise degrees; a 90 or 270 rotation swaps
                // width and height, so a 4000 by 3000 photo becomes 3000 by 4000. Any other or
                // missing tag, or a read failure, means no rotation.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    default:
                    case ExifInterface.ORIENTATION_NORMAL:
                        rotate = 0;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                rotate = 0;
            }
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // The rotated copy uses the full source bounds and filtering; it is resized with
                // 500 as Helper.getResizedBitmap's size argument and then clipped to a circle for
                // display.
                bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(),
                        bitmap2.getHeight(), matrix, true);
                Bitmap croppedBitmap = Helper.getResizedBitmap(bitmap2, 500);
                // Clearing the background resource removes the placeholder drawable so only the
                // clipped photo shows.
                userpicIV.setBackgroundResource(0);
                userpicIV.setImageBitmap(Helper.GetBitmapClippedCircle(croppedBitmap));

                // The camera path stores the photo's file path under "userpic", while the gallery
                // path stores Helper.BitMapToString output under the same key, so readers of that
                // preference must accept both forms.
                Helper.setPreferences(this, "userpic", imageFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == GALLERY_PICTURE) {
            if (intent != null) {
                Uri selectedImageUri = intent.getData();
                DocumentFile.fromSingleUri(this, selectedImageUri).getName();

                try {
                    // The stream is opened only for EXIF reading; if the URI cannot be opened it
                    // stays null, the EXIF constructor fails, and the catch falls back to no
                    // rotation.
                    inputStream = getContentResolver().openInputStream(selectedImageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                int rotateImage;
                try {
                    ExifInterface exif;
                    // Storage permission is checked again here; when it is missing the permissions
                    // are requested, no bitmap is decoded, and the method ends with the "Unable to
                    // load picture" toast.
                    if (checkAndRequestPermissions(this)) {
                        // On Android 8.1 and later the bitmap comes straight from MediaStore; on
                        // older versions SignUpActivity.uriToBitmap is tried first with MediaStore
                        // as the fallback, and EXIF is read from the stream from Android 7 onward
                        // or from the URI path before that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            exif = new ExifInterface(inputStream);
                        } else {
                            bitmap = SignUpActivity.uriToBitmap(ProfileActivity.this, selectedImageUri);

                            if (bitmap == null) {
                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                exif = new ExifInterface(inputStream);
                            } else {
                                exif = new ExifInterface(selectedImageUri.getPath());
                            }
                        }

                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotateImage = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotateImage = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotateImage = 270;
                                break;
                            default:
                            case ExifInterface.ORIENTATION_NORMAL:
                                rotateImage = 0;
                                break;
                        }
                    } else {
                        rotateImage = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rotateImage = 0;
                }
                // The stream is closed here on every path, including after EXIF failures, before
                // the bitmap is checked.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateImage);
                // The gallery image gets the same rotate, resize and circle-clip treatment as the
                // camera photo, but the unresized rotated bitmap is the one persisted.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                Bitmap croppedBitmap = Helper.getResizedBitmap(bitmap, 500);
                userpicIV.setBackgroundResource(0);
                userpicIV.setImageBitmap(Helper.GetBitmapClippedCircle(croppedBitmap));


                Helper.setPreferences(this, "userpic", Helper.BitMapToString(bitmap));
            } else {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the dashboard is then started with CLEAR_TOP, so an
        // existing dashboard instance is reused and any activities above it are removed.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Required by the listener passed to enableAutoManage; connection failures are ignored and no
     * sign-in state changes.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Fetches the account for email and pass and, only when the returned email matches ignoring
     * case, caches the account fields, redraws the header and chains getUserInfo with the returned
     * id. email must be non-null because it is lowercased for the URL. The user argument is not
     * read.
     */
    public void login(final Context context, final String email, String pass, final User user) {
        pbRL.setVisibility(View.VISIBLE);

        String url = Constants.getLoginUrl(email.toLowerCase(), pass);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("iii", "" + response);

                        try {
                            // A mismatched email leaves every preference untouched; a missing JSON
                            // field throws JSONException part way, so only the fields written
                            // before it are kept.
                            if (response.getString("email").equalsIgnoreCase(email)) {
                                Helper.setPreferences(context, "userid", response.getString("id"));
                                Helper.setPreferences(ProfileActivity.this, "username", response.getString("firstName"));

                                Helper.setPreferences(ProfileActivity.this, "userage", response.getString("age"));
                                Helper.setPreferences(ProfileActivity.this, "usergender", response.getString("gender"));
                                Helper.setPreferences(ProfileActivity.this, "useremailid", response.getString("email"));
                                Helper.setPreferences(ProfileActivity.this, "coins", response.getString("coins"));
                                Helper.setPreferences(ProfileActivity.this, "refcode", response.getString("referralCode"));

                                Helper.setPreferences(context, "loginstatus", "loggedin");
                                // setDetails runs before getUserInfo because the header only needs
                                // the name, which has just been stored; the profile request fills
                                // fields this screen does not display.
                                setDetails();

                                getUserInfo(ProfileActivity.this, response.getString("id"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pbRL.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the header is still drawn from whatever is cached,
                // so the screen never stays empty.
                setDetails();
                pbRL.setVisibility(View.GONE);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every request carries a Basic Authorization header built from a fixed string
                // encoded with NO_WRAP, because a trailing newline would corrupt the header value.
                String auth = "Basic " + Base64.encodeToString("API_USERNAME:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");

                return headers;
            }
        };

        // The first attempt waits up to 180000 ms; Volley's default retry count and backoff
        // multiplier then apply on top of it.
        int socketTimeout = 180000;//180 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Fills the header from preferences only. The name shows only for "user_perm" accounts;
     * missing totals show "0". A stored "totalworkouts" must parse as an int: "1" gives "1
     * workout" and "3" gives "3 workouts".
     */
    public void setDetails() {

        if (Helper.getPreferences(this, "user_status").equals("user_perm")) {
            usernameTV.setText(Helper.getPreferences(this, "username"));
        }

        if (Helper.getPreferences(this, "totcalories") != null) {
            totcaloriesTV.setText(Helper.getPreferences(this, "totcalories") + " calories");
        } else {
            totcaloriesTV.setText("0");
        }
        if (Helper.getPreferences(this, "totalworkouts") != null) {
            if (Integer.parseInt(Helper.getPreferences(this, "totalworkouts")) == 1) {
                numworkoutTV.setText(Helper.getPreferences(this, "totalworkouts") + " workout");
            } else {
                numworkoutTV.setText(Helper.getPreferences(this, "totalworkouts") + " workouts");
            }
        } else {
            numworkoutTV.setText("0");
        }
    }

    /**
     * Fetches the fitness profile for userid and, only when the response's userId equals it
     * exactly, caches goal, environment, experience, height, weights and fat values under the keys
     * that logOut later clears.
     */
    public void getUserInfo(final Context context, final String userid) {
        pbRL.setVisibility(View.VISIBLE);

        String url = Constants.getUserInfoUrl(userid);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("iii", "" + response);

                        try {
                            final String id = userid;
                            // The comparison is case-sensitive, unlike the email check in login,
                            // so the server must echo the id exactly.
                            if (response.getString("userId").equals(id)) {
                                Helper.setPreferences(ProfileActivity.this, "userid", userid);
                                Helper.setPreferences(ProfileActivity.this, "goal", response.getString("goal"));
                                Helper.setPreferences(ProfileActivity.this, "environment", response.getString("env"));
                                Helper.setPreferences(ProfileActivity.this, "experience", response.getString("exp"));
                                Helper.setPreferences(ProfileActivity.this, "height", response.getString("userHeight"));
                                Helper.setPreferences(ProfileActivity.this, "curweight", response.getString("userCurrentWeight"));
                                Helper.setPreferences(ProfileActivity.this, "targetweight", response.getString("userTargetWeight"));
                                Helper.setPreferences(ProfileActivity.this, "currentfat", response.getString("userCurrentFat"));
                                Helper.setPreferences(ProfileActivity.this, "targetfat", response.getString("userTargetFat"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pbRL.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pbRL.setVisibility(View.GONE);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString("API_USERNAME:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");

                return headers;
            }
        };
        // Same timeout and retry settings as login, so both chained requests behave alike on slow
        // networks.
        int socketTimeout = 180000;//180 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Builds the confirmation dialog from the dialog_message layout; it is not cancelable, so only
     * OK or Cancel close it. The logout parameter supplies the title text.
     */
    public void showDialog(Activity activity, String logout, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_message);

        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rg);
        StemRegularTextView messageTextView = (StemRegularTextView) dialog.findViewById(R.id.msg_tv);
        StemRegularTextView titleTextView = (StemRegularTextView) dialog.findViewById(R.id.title_tv);
        titleTextView.setText(logout);

        messageTextView.setText(message);
        RelativeLayout okBT = (RelativeLayout) dialog.findViewById(R.id.ok_bt);
        okBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logOut already finishes this activity and starts the dashboard; the finish here
                // is a second request on the same activity, and dismiss then closes the dialog
                // before the window goes away.
                logOut();
                finish();
                dialog.dismiss();
            }
        });
        RelativeLayout cancelBt = (RelativeLayout) dialog.findViewById(R.id.cancel_bt);

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Signs out of every provider, clears all session preferences and user database tables, and
     * restarts the dashboard in a new task. Facebook is only signed out when a token exists;
     * Firebase and Google are signed out unconditionally.
     */
    public void logOut() {
        if (AccessToken.getCurrentAccessToken() != null)
            LoginManager.getInstance().logOut();

        mFirebaseAuth.signOut();

        Auth.GoogleSignInApi.signOut(mGoogleApiClient);

        Helper.setPreferences(this, "chatnode", null);

        // The login status and every cached account and profile key are cleared so that any screen
        // reading them afterwards sees a signed-out user.
        Helper.setPreferences(this, "loginstatus", "loggedout");
        Helper.setPreferences(this, "fbuserid", null);
        Helper.setPreferences(this, "gpicurl", null);

        Helper.setPreferences(this, "userid", null);
        Helper.setPreferences(this, "goal", null);
        Helper.setPreferences(this, "environment", null);
        Helper.setPreferences(this, "experience", null);
        Helper.setPreferences(this, "height", null);
        Helper.setPreferences(this, "curweight", null);
        Helper.setPreferences(this, "targetweight", null);
        Helper.setPreferences(this, "currentfat", null);
        Helper.setPreferences(this, "targetfat", null);
        Helper.setPreferences(this, "trainingprogram", null);
        Helper.setPreferences(this, "startingdate", null);
        Helper.setPreferences(this, "usergender", null);
        Helper.setPreferences(this, "userage", null);
        Helper.setPreferences(this, "totcalories", null);
        Helper.setPreferences(this, "totalworkouts", null);
        Helper.setPreferences(this, "enddate", null);
        Helper.setPreferences(this, "userpic", null);
        Helper.setPreferences(this, "username", null);
        Helper.setPreferences(this, "refcode", null);
        Helper.setPreferences(this, "coins", null);
        Helper.setPreferences(this, "userphone", null);
        Helper.setPreferences(this, "otpstatus", null);
        Helper.setPreferences(this, "useremailid", null);
        Helper.setPreferences(this, "userpassword", null);
        // The status goes back to "user_temp", which is what makes onCreate label the button
        // "Login/Register" next time.
        Helper.setPreferences(this, "user_status", "user_temp");
        finish();
        try {
            // A database error is only printed; navigation to the dashboard still happens, so the
            // stored preferences are cleared even if some tables are not.
            DataBaseManager.getInstance(this).clearUserDatabaseTablesData();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(this, DashboardActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity, so back cannot return
        // to screens of the signed-out user; the "from" extra tells the dashboard that a permanent
        // account has just logged out.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("from", "permlogout");
        startActivity(i);
    }
}
