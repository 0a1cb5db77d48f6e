/*
 * Checks the news feed end to end. Two topic messages sent through the messaging call are stored.
 * The feed screen opened from the dashboard lists them, newest first, and an item opens its
 * article. Once storage permission is granted, the article's share button starts a chooser for a
 * send intent that carries a screenshot under the app's provider. setUp gives each run a fresh
 * backend, database, device and file provider.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

import db.DataBaseManager;
import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedActivityTest {
    DataBaseManager db;

    @Before
    public void setUp() {
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.newDevice();
        TestApp.freshFileProvider();
    }

    @Test
    public void aTopicMessageIsStoredListedShownAndShared() throws Exception {
        Intent launch = TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName());
        // The launcher activity leads on to another screen; the intent it settles on is opened and
        // used as the dashboard.
        Activity dashboard = TestApp.open(TestApp.settle(TestApp.open(launch)));

        FirebaseMessaging.send(TestApp.context(), "feed", Map.of("url", "http://media.example/feed/water.png", "content", "Drink water."));
        // Each send is awaited until the stored list grows, so the second message is always stored
        // after the first.
        assertTrue(TestApp.waitFor(() -> db.fetchFeedList().size() == 1));
        assertTrue(FirebaseMessaging.send(TestApp.context(), "feed",
                Map.of("url", "http://media.example/feed/squats.jpg", "content", "Squats build strong legs. Keep your back straight.")));
        assertTrue(TestApp.waitFor(() -> db.fetchFeedList().size() == 2));

        dashboard.findViewById(R.id.feeds_bt).performClick();
        Activity feeds = TestApp.open(shadowOf(dashboard).getNextStartedActivity());
        ViewGroup item = (ViewGroup) ((ViewGroup) feeds.findViewById(R.id.container)).getChildAt(0);
        // Child 0 is the later message; its subtitle is the content up to the first full stop, and
        // the rest appears in the article.
        assertEquals("Squats build strong legs", ((TextView) item.findViewById(R.id.subtitle)).getText().toString());
        assertEquals(2, ((ViewGroup) feeds.findViewById(R.id.container)).getChildCount());
        assertEquals(LocalDate.now().toString(), ((TextView) item.findViewById(R.id.time)).getText().toString());
        assertEquals(64, ((ImageView) item.findViewById(R.id.iv)).getDrawable().getIntrinsicWidth());

        item.performClick();
        Activity article = TestApp.open(shadowOf(feeds).getNextStartedActivity());
        // The article's second child holds what follows the subtitle sentence, led by a newline
        // and two spaces.
        assertEquals("\n  Keep your back straight.", ((TextView) ((ViewGroup) article.findViewById(R.id.container)).getChildAt(1)).getText().toString());
        assertNotNull(((ImageView) article.findViewById(R.id.exercise_iv)).getDrawable());

        article.findViewById(R.id.share_bt).performClick();
        String[] asked = shadowOf(article).getLastRequestedPermission().requestedPermissions;
        // Robolectric does not answer permission requests, so the grant is delivered by hand with
        // request code 99.
        article.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The started intent is a chooser; the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=intensify.fit.homeandgymtrainer"));
        Uri shot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shot.toString().startsWith("content://intensify.fit.homeandgymtrainer.IntenseProvider/"));
        // A size above zero shows the screenshot file was really written, not only named.
        assertTrue(TestApp.sizeOf(shot) > 0);
    }
}
