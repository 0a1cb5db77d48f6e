/*
 * Shows the user's profile (name, email, phone, coin balance, referral code and picture) from
 * values in the app's stored preferences, and lets a user whose "user_status" is "user_perm" share
 * a referral link with a banner image. The picture source is tried in order: a Facebook user id,
 * then a Google picture URL, then a stored "userpic" that is either a file path or an encoded
 * string. Sharing runs in steps: the click handler decodes the banner into bm, createDynamicLink
 * builds a short link in the background, and its success callback writes bm to a file and opens a
 * share chooser, or asks for storage permission and continues in onRequestPermissionsResult. The
 * fields bm, imagefile, mInvitationUrl and referral carry state between these steps, so each step
 * relies on the ones before it having run.
 */
package ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import intensify.fit.homeandgymtrainer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class UserProfileInfoActivity extends Activity {
    StemRegularTextView nameTV, emailTV, phoneTV;
    RelativeLayout ptBT, shareRefBT;
    private ImageView userpicIV;
    ImageView verified_iv;
    /**
     * "N/A" stays on screen when a matching preference is missing or when the status is not
     * "user_perm", because the preference reads below only overwrite these inside that branch.
     */
    String name = "N/A", email = "N/A", phone = "N/A";
    /**
     * referral is only assigned for "user_perm" users, while coins is assigned for every user by
     * the read after the status branch.
     */
    private String coins, referral;
    StemBoldTextView referralTv, coinsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofileinfo);

        nameTV = (StemRegularTextView) findViewById(R.id.name_tv);
        emailTV = (StemRegularTextView) findViewById(R.id.email_tv);
        phoneTV = (StemRegularTextView) findViewById(R.id.phone_tv);
        userpicIV = (ImageView) findViewById(R.id.userpic_iv);
        referralTv = (StemBoldTextView) findViewById(R.id.referral_tv);
        coinsTv = (StemBoldTextView) findViewById(R.id.coins_tv);
        
        ptBT = (RelativeLayout) findViewById(R.id.pt_bt);
        verified_iv = (ImageView) findViewById(R.id.verified_icon);
        shareRefBT = (RelativeLayout) findViewById(R.id.shareref_bt);

        ptBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileInfoActivity.this, PlanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        shareRefBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status check ignores case. bm must be decoded before createDynamicLink runs,
                // because that method's success callback and onRequestPermissionsResult both write
                // bm to disk.
                if (Helper.getPreferences(UserProfileInfoActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.share_banner);
                    createDynamicLink();
                } else {
                    // showDialog ignores the empty title, message and null intent and always shows
                    // its fixed login prompt.
                    showDialog(UserProfileInfoActivity.this, "", "", null);
                }

            }
        });

        if (Helper.getPreferences(UserProfileInfoActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
            if (Helper.getPreferences(UserProfileInfoActivity.this, "username") != null) {
                name = Helper.getPreferences(UserProfileInfoActivity.this, "username");
            }
            if (Helper.getPreferences(UserProfileInfoActivity.this, "useremailid") != null) {
                email = Helper.getPreferences(UserProfileInfoActivity.this, "useremailid");
                // A stored email of "N/A" also hides the verified badge, the same as when no email
                // is stored.
                if (email.equalsIgnoreCase("N/A")) {
                    verified_iv.setVisibility(View.GONE);
                }
            } else {
                verified_iv.setVisibility(View.GONE);
            }
            // The second condition repeats the enclosing status check and is always true here, so
            // the else branch only runs when "userphone" is null and so assigns null. The stored
            // value has the form prefix-number: for "+91-9876543210", split("-")[1] keeps
            // "9876543210".
            if (Helper.getPreferences(UserProfileInfoActivity.this, "userphone") != null && Helper.getPreferences(UserProfileInfoActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                phone = Helper.getPreferences(UserProfileInfoActivity.this, "userphone").split("-")[1];
            } else {
                phone = Helper.getPreferences(UserProfileInfoActivity.this, "userphone");
            }

            if (Helper.getPreferences(UserProfileInfoActivity.this, "coins") != null) {
                coins = Helper.getPreferences(UserProfileInfoActivity.this, "coins");
            } else {
                coins = "0";
            }
            if (Helper.getPreferences(UserProfileInfoActivity.this, "refcode") != null) {
                referral = Helper.getPreferences(UserProfileInfoActivity.this, "refcode");
            } else {
                referral = "";
            }

        }
        // Repeated outside the status branch so users without "user_perm" still see their coin
        // count, or "0" when none is stored.
        if (Helper.getPreferences(UserProfileInfoActivity.this, "coins") != null) {
            coins = Helper.getPreferences(UserProfileInfoActivity.this, "coins");
        } else {
            coins = "0";
        }

        nameTV.setText(name);
        emailTV.setText(email);
        coinsTv.setText(coins);
        referralTv.setText(referral);
        phoneTV.setText(phone);


        // Only the first available source is used: a stored Facebook id wins over a Google URL,
        // which wins over "userpic".
        if (Helper.getPreferences(UserProfileInfoActivity.this, "fbuserid") != null) { /* Facebook */
            // The download runs in doInBackground off the main thread; onPostExecute then sets the
            // image on the UI thread.
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... strings) {
                    return ProfileActivity.getFacebookProfilePicture(Helper.getPreferences(UserProfileInfoActivity.this, "fbuserid"));
                }

                @Override
                protected void onPostExecute(Bitmap b) {
                    super.onPostExecute(b);
                    userpicIV.setImageBitmap(Helper.getCroppedBitmap(b));
                }
            }.execute();
        } else if (Helper.getPreferences(UserProfileInfoActivity.this, "gpicurl") != null) { /* Google */
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... strings) {
                    // getBitmapFromURL returns null when the connection or read fails, and that
                    // null is passed on to the crop helper.
                    return getBitmapFromURL(Helper.getPreferences(UserProfileInfoActivity.this, "gpicurl"));
                }

                @Override
                protected void onPostExecute(Bitmap b) {
                    super.onPostExecute(b);
                    userpicIV.setImageBitmap(Helper.getCroppedBitmap(b));
                }
            }.execute();
        } else if (Helper.getPreferences(UserProfileInfoActivity.this, "userpic") != null) {

            String picurl = Helper.getPreferences(UserProfileInfoActivity.this, "userpic");
            // Values containing "storage" are treated as a file path on the device; any other
            // value goes to Helper.StringToBitMap in the else branch.
            if (picurl.contains("storage")) {
                File imgFile = new File(picurl);
                Bitmap converted = null;
                // If the file is missing, converted stays null, converted.getWidth() throws, and
                // the outer catch leaves the image view unchanged.
                if (imgFile.exists()) {
                    converted = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                }
                try {
                    int rotationAngle = 0;
                    // This inner try lets an unreadable EXIF block fall back to no rotation while
                    // the image is still shown.
                    try {
                        ExifInterface ei = new ExifInterface(picurl);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        // Only the three pure rotations are mapped; normal, flipped or transposed
                        // orientations leave the angle at 0.
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            rotationAngle = 90;
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            rotationAngle = 180;
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            rotationAngle = 270;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationAngle);


                    // Rotating by 90 or 270 swaps width and height in the new bitmap; the true
                    // flag turns on filtering while transforming.
                    converted = Bitmap.createBitmap(converted, 0, 0, converted.getWidth(), converted.getHeight(), matrix, true);
                    // Clears the background resource so it no longer shows behind the user's
                    // picture.
                    userpicIV.setBackgroundResource(0);
                    // The bitmap goes through Helper.getResizedBitmap with 500 first, then the
                    // crop helper, the same chain used for the encoded-string case.
                    userpicIV.setImageBitmap(Helper.getCroppedBitmap(Helper.getResizedBitmap(converted, 500)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                userpicIV.setBackgroundResource(0);
                userpicIV.setImageBitmap(Helper.getCroppedBitmap(Helper.getResizedBitmap(Helper.StringToBitMap(picurl), 500)));
            }
        }
    }

    /**
     * Opens a blocking HTTP connection, so it must run off the main thread, as the Google branch
     * does; Android throws NetworkOnMainThreadException for network use on the main thread.
     * Returns null on IOException, and decodeStream itself returns null for data it cannot decode.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passed with the storage permission request; onRequestPermissionsResult does not check it and
     * reacts to any request code.
     */
    protected static final int REQUEST_CODE = 99;

    /**
     * Besides returning the file, this sets the imagefile field, which the share code reads
     * afterwards; both are null when the directory cannot be created.
     */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                imagefile = null;
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String mImageName = "MI_" + timeStamp + ".jpg";
        imagefile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return imagefile;
    }

    private Bitmap bm;
    File imagefile;

    /**
     * Writes the bitmap through getOutputMediaFile; on any failure it only logs, so callers learn
     * of problems only through imagefile being null.
     */
    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        // imagefile is already null in this case, which is what both share paths test after
        // calling this method.
        if (pictureFile == null) {
            Log.d("RewardActivity",
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Encoded as PNG, where the quality value 90 has no effect because PNG is lossless.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("RewardActivity", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("RewardActivity", "Error accessing file: " + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, which matches the single storage permission requested
        // in createDynamicLink.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Log.v("OnRequestPermission", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            storeImage(bm);
            // A null imagefile means the storage directory could not be made, so the share stops
            // here.
            if (imagefile == null) {
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // This type is replaced by "image/jpeg" a few lines below; the chooser only sees the
            // last type set.
            shareIntent.setType("text/plain");

            String shareBodyText = "\nGet 100 fitcoins and use them to subscribe for one month free personal coaching  \n\n" + " Use my referral code :" + referral + " ";
            // mInvitationUrl is set by the dynamic link success callback before the permission
            // request is made, so it is filled in when this runs after a grant.
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText + mInvitationUrl.toString());
            shareIntent.setType("image/jpeg");
            // FileProvider resolves the file through the authority built from package name plus
            // ".IntenseProvider"; a provider with that authority and a path covering the storage
            // directory must be declared for this to work.
            Uri uri = FileProvider.getUriForFile(UserProfileInfoActivity.this, getApplicationContext().getPackageName() + ".IntenseProvider", imagefile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, ""));

        }
    }

    /**
     * Holds the short link from the most recent successful createDynamicLink call; both share
     * paths append it to the message text.
     */
    private Uri mInvitationUrl;

    /*Method to create dynamics link to refer the code to others.
     * */

    public void createDynamicLink() {
        // The referral code travels as the "invitedby" query value of the deep link that the short
        // link points to.
        String link = "https://referral.example/?invitedby=" + referral;
        String packageName = getApplicationContext().getPackageName();
        // The short link is built asynchronously and only a success listener is attached, so if
        // building fails nothing is shared and the user sees no message.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://links.example")
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(packageName).setMinimumVersion(8)
                                .build())
                // Open links with com.example.ios on iOS
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.example.ios")
                        .setAppStoreId("123456789")
                        .setMinimumVersion("1.0.1")
                        .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        // Create and share the short dynamic link here.
                        mInvitationUrl = shortDynamicLink.getShortLink();
                        // Runtime permission checks exist from API 23 (Android 6) on; older
                        // versions take the branch below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // When the permission is already held, this branch repeats the same
                            // store-and-share steps as onRequestPermissionsResult.
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Log.v("checkpermission", "Permission is granted");
                                storeImage(bm);
                                if (imagefile == null) {
                                    return;
                                }
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");

                                String shareBodyText = "\nGet 100 fitcoins and use them to subscribe for one month free personal coaching  \n\n" + " Use my referral code :" + referral + " ";
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText + mInvitationUrl.toString());
                                shareIntent.setType("image/jpeg");
                                Uri uri = FileProvider.getUriForFile(UserProfileInfoActivity.this, getApplicationContext().getPackageName() + ".IntenseProvider", imagefile);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(shareIntent, ""));

                            } else {
                                // The user's answer arrives in onRequestPermissionsResult, which
                                // then stores the image and shares.
                                ActivityCompat.requestPermissions(UserProfileInfoActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                            }
                        } else {
                            // Before Android 6 the permission is granted at install, so the share
                            // goes on as after a grant.
                            onRequestPermissionsResult(REQUEST_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
                        }
                    }
                });
    }

    /**
     * Shows a fixed "not logged in" prompt; the title, msg and intent arguments are not read.
     */
    public void showDialog(Activity act, String title, String msg, Intent intent) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps are ignored and only the OK button
        // closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reward);

        StemBoldTextView value_tv = (StemBoldTextView) dialog.findViewById(R.id.value_tv);
        StemRegularTextView msg_tv = (StemRegularTextView) dialog.findViewById(R.id.msg_tv);
        StemRegularTextView cong_tv = (StemRegularTextView) dialog.findViewById(R.id.cong_tv);
        ImageView iv = (ImageView) dialog.findViewById(R.id.iv);

        // The reward image, congratulation text and message line of the shared dialog layout are
        // hidden, leaving only the prompt text and OK button.
        iv.setVisibility(View.GONE);
        cong_tv.setVisibility(View.GONE);

        value_tv.setText("You have not yet Login/Register, please Login/Register to create your referral code. ");
        msg_tv.setVisibility(View.GONE);

        RelativeLayout ok_bt = (RelativeLayout) dialog.findViewById(R.id.ok_bt);

        ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
