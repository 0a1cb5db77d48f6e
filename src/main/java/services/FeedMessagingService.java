package services;

import android.widget.ImageView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ui.activities.NewsFeedActivity;

/** Stores each feed item sent on the messaging topic "feed": data "url" (its picture) and "content". */
public class FeedMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        NewsFeedActivity.getImageFromurl(this, message.getData().get("url"), new ImageView(this), message.getData().get("content"));
    }
}
