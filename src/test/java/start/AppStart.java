/*
 * Follows the app from its launcher screen for up to six screens per run, first as a new install
 * and then a second time with the stored data. run() feeds the launch intent to TestApp.open, lets
 * TestApp.settle return the next screen's intent or null, and calls show() on each screen. show()
 * gathers the visible texts of the window and of a showing dialog, then draws the decor view into
 * a PNG. The shot counter carries over between the two runs, so file numbers keep rising.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.Backend;
import testing.TestApp;

/**
 * Starts the app the way its host does: the backend stand-in, then the manifest's launcher
 * activity as a new install, following each screen the app opens. Prints each screen's class and
 * visible texts and saves a screenshot of it under target/start/. Then starts it again with the
 * same data. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Numbers the screenshots across both runs; %02d pads it to two digits.
     */
    int shot;

    @Test
    public void start() throws Exception {
        Backend.start();
        TestApp.newDevice();
        // Creates the folder beforehand, since FileOutputStream does not create missing
        // directories.
        new File("target/start").mkdirs();
        run("First start");
        run("Second start");
    }

    void run(String title) throws Exception {
        System.out.println("==== " + title);
        Intent intent = TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName());
        // Stops when settle reports no next screen (null) or after six screens, so two screens
        // that open each other cannot loop forever.
        for (int screens = 0; intent != null && screens < 6; screens++) {
            Activity activity = TestApp.open(intent);
            intent = TestApp.settle(activity);
            show(activity);
        }
    }

    void show(Activity activity) throws Exception {
        StringBuilder texts = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        texts(root, texts);
        // The most recently created dialog is appended only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println(activity.getClass().getName() + ":" + texts);
        // createBitmap rejects a zero size, so an unmeasured root of 0 by 0 gets a 1 by 1 bitmap
        // instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third shot of LandingPageActivity is saved as
        // target/start/03-LandingPageActivity.png.
        String name = String.format("target/start/%02d-%s.png", ++shot, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(" [").append(((TextView) view).getText()).append("]");
        // Children are walked depth-first in index order, so texts appear in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
}
