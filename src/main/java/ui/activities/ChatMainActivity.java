/*
 * A Firebase user must be signed in; otherwise SignInActivity takes over and this screen closes. A
 * value listener on the chat node redraws the whole list from each full snapshot, including
 * messages this user just sent, so sending only writes to the database and never touches the
 * adapter. The listener is removed in onDestroy so it stops once the screen is gone.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import intensify.fit.homeandgymtrainer.R;

import java.util.HashMap;
import java.util.Map;

import utils.Constants;
import utils.Helper;

/**
 * Chat with the coach: the messages live under the user's chat node (pref chatnode, first set to
 * the user id) of the Firebase database; each is a map of sender, text and time.
 */
public class ChatMainActivity extends Activity {

    DatabaseReference chatRef;
    ValueEventListener listener;
    ArrayAdapter<String> adapter;
    String mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // no chat user yet: SignInActivity signs the app's user in and comes back here
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_chat_main);
        // The sender label is the "mail" extra when given, else the stored login email.
        mail = getIntent().getStringExtra("mail");
        if (mail == null) {
            mail = Helper.getPreferences(this, "useremailid");
        }
        String node = Helper.getPreferences(this, Constants.NODE);
        if (node == null) {
            node = Helper.getPreferences(this, Constants.USERID);
            // Saving the node keeps later launches on the same chat even if the stored user id
            // changes.
            Helper.setPreferences(this, Constants.NODE, node);
        }
        chatRef = FirebaseDatabase.getInstance().getReference().child(node);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.chat_lv)).setAdapter(adapter);
        listener = chatRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each snapshot holds the full node, so clearing first keeps messages from showing
                // twice.
                adapter.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    // Children come in key order and push() keys sort by creation time, so
                    // messages show oldest first; each child is taken to be a map.
                    Map message = (Map) child.getValue();
                    adapter.add(message.get("sender") + ": " + message.get("text"));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Helper.showToast(ChatMainActivity.this, "chat is not available now");
            }
        });

        final EditText msgET = findViewById(R.id.msg_et);
        findViewById(R.id.send_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = msgET.getText().toString().trim();
                // Trimming means a message of only spaces is refused.
                if (text.isEmpty()) {
                    Helper.showToast(ChatMainActivity.this, "please type a message");
                    return;
                }
                Map<String, Object> message = new HashMap<>();
                message.put("sender", mail);
                message.put("text", text);
                message.put("time", System.currentTimeMillis());
                // push() makes a child with a unique key; the box is cleared right away without
                // waiting for the write.
                chatRef.push().setValue(message);
                msgET.setText("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // chatRef is still null when onCreate left early for lack of a user, and this guard covers
        // that case.
        if (chatRef != null) chatRef.removeEventListener(listener);
    }
}
