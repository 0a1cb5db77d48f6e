/*
 * Lists fitness feed items stored in the local database, newest first, as inflated rows in a
 * container. A two-entry options menu switches between all items and only liked ones. setFeed
 * rebuilds the container from whatever list it is given; each row decodes its image from a saved
 * file path, and tapping a row opens FeedInfoActivity with that item. The static getImageFromurl
 * downloads an image, shows it, saves it to internal storage and inserts a liked FeedInfo for it
 * into the same table that fetchFeedList reads. Each bottom-bar button starts another screen and
 * finishes this one.
 */
package ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import db.DataBaseManager;
import db.dbmodel.FeedInfo;

import intensify.fit.homeandgymtrainer.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class NewsFeedActivity extends BaseActivity {


    RelativeLayout exercises_bt,nutrition_bt,challenge_bt,profile_bt,feeds_bt,home_bt;
    LinearLayout container;
    DataBaseManager db_2;
    List<FeedInfo> feedList;
    ImageView moreOPtionsBT,feed_iv;
    RelativeLayout optionsRL,optionsRL1;
    String imageUrl="https://picsum.photos/400/300";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout is added to the drawer from BaseActivity at index 0, so it is drawn beneath
        // the drawer's other children.
        View view=((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_newsfeed,null,false);
        drawer.addView(view, 0);
        getSupportActionBar().setTitle("Fitness Feeds");
        container=findViewById(R.id.container);
        db_2=DataBaseManager.getInstance(this);


        optionsRL=findViewById(R.id.options_rl);
        optionsRL1=findViewById(R.id.options_rl1);


        feed_iv=findViewById(R.id.feeds_icon);

        feed_iv.setBackgroundResource(R.drawable.feed_icon);



        // Raising both option rows keeps them drawn above the feed rows when the menu is shown.
        optionsRL.bringToFront();
        optionsRL1.bringToFront();
        moreOPtionsBT=findViewById(R.id.moreoptions);


        moreOPtionsBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both rows are shown and hidden together, keyed on optionsRL's visibility alone.
                if(optionsRL.getVisibility()==View.GONE)
                {
                    optionsRL.setVisibility(View.VISIBLE);
                    optionsRL1.setVisibility(View.VISIBLE);

                }else
                {
                    optionsRL.setVisibility(View.GONE);
                    optionsRL1.setVisibility(View.GONE);
                }
            }
        });

        // Liked-only view: the list is re-read from the database, filtered on isLiked, then
        // reversed so the last item fetchFeedList returns comes first.
        optionsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedList=db_2.fetchFeedList();

                List<FeedInfo> list=new ArrayList<FeedInfo>();
                for (FeedInfo feedInfo: feedList)
                {
                    if(feedInfo.isLiked())
                        list.add(feedInfo);
                }
                Collections.reverse(list);
                setFeed(list);

                optionsRL.setVisibility(View.GONE);
                optionsRL1.setVisibility(View.GONE);

            }
        });

        // All-items view: reloaded and reversed the same way without filtering; both handlers
        // close the menu afterwards.
        optionsRL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedList=db_2.fetchFeedList();
                Collections.reverse(feedList);
                setFeed(feedList);

                optionsRL.setVisibility(View.GONE);
                optionsRL1.setVisibility(View.GONE);

            }
        });


        feedList=db_2.fetchFeedList();
        // The more-options button is hidden only when the stored list is empty, so the menu cannot
        // be opened with nothing to filter.
        if(feedList!=null && feedList.isEmpty())
        {
            moreOPtionsBT.setVisibility(View.GONE);
        }else
        {
            moreOPtionsBT.setVisibility(View.VISIBLE);
        }


        // Reversing puts the last element returned by fetchFeedList at the top of the container.
        Collections.reverse(feedList);


        setFeed(feedList);





        home_bt=findViewById(R.id.home_bt);
        feeds_bt=findViewById(R.id.feeds_bt);
        challenge_bt=findViewById(R.id.challenge_bt);
        profile_bt=findViewById(R.id.profile_bt);
        exercises_bt=findViewById(R.id.exercises_bt);

        // Each bottom-bar handler starts its screen with no transition animation and finishes this
        // activity, so it does not stay on the back stack.
        exercises_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(NewsFeedActivity.this, ExercisesDBActivity.class));
                overridePendingTransition(0, 0);
                finish();

            }
        });
        nutrition_bt=findViewById(R.id.nutrition_bt);



        nutrition_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(NewsFeedActivity.this, NutritionActivity.class));
                overridePendingTransition(0, 0);

                finish();
            }
        });


        profile_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(NewsFeedActivity.this, ProfileActivity.class));
                overridePendingTransition(0, 0);

                finish();
            }
        });


        challenge_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(NewsFeedActivity.this, PlanActivity.class));
                overridePendingTransition(0, 0);

                finish();
            }
        });


        home_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(NewsFeedActivity.this, DashboardActivity.class));
                overridePendingTransition(0, 0);

                finish();
            }
        });

    }





    /**
     * Needs no activity instance: the given context supplies both the request queue and the
     * database, and the callbacks capture url, the target view and content. Width and height of 0
     * let Volley decode the bitmap without scaling it down.
     */
    public static void getImageFromurl(Context context,final String url, final ImageView mImageView, final String content)
    {
        ImageRequest imageRequest=new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {

                // On success the bitmap is shown and then written to internal storage, named after
                // the current time in milliseconds. It is recorded as a liked feed that points to
                // that file, so it appears both here and under the liked-only filter.
                mImageView.setImageBitmap(response);

                String path=Helper.saveToInternalStorage(response, System.currentTimeMillis()+"");
                FeedInfo feed=new FeedInfo();
                feed.setContent(content);
                // The stored date is today's date, formatted by getDateString and then converted
                // by getPostDate.
                feed.setDate(Helper.getPostDate(Helper.getDateString(new Date())));
                feed.setLiked(true);
                feed.setUrl(url);
                feed.setUrlPath(path);


                try {
                    DataBaseManager.getInstance(context).insertFeed(feed);

                } catch (SQLException e) {
                    // A failed insert is only logged; the image stays on screen and the saved file
                    // remains.
                    e.printStackTrace();
                }


            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed download the view shows the error_image drawable and nothing is
                // saved or inserted.
                mImageView.setImageResource(R.drawable.error_image);
            }
        });

        RequestQueue requestQueue= Helper.getRequestQueue(context);
        // Same 180,000 ms per-attempt timeout as the other requests.
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(imageRequest);
    }


    /**
     * Replaces whatever the container holds and adds one row per item in list order; a null or
     * empty list leaves the container empty.
     */
    public void setFeed(List<FeedInfo> list)
    {
        if(container.getChildCount()>0)
            container.removeAllViews();

        LayoutInflater inflater=LayoutInflater.from(this);

        if(list!= null && !list.isEmpty()){

            for (int t=0;t< list.size();t++) {
                final FeedInfo feed = list.get(t);
                View view = inflater.inflate(R.layout.feed_item, null, false);
                final ImageView imageView= view.findViewById(R.id.iv);
                // The image is decoded from the locally saved file path, not downloaded again.
                imageView.setImageBitmap( Helper.decodeSampledBitmapFromResource(feed.getUrlPath()));

                final StemBoldTextView title= view.findViewById(R.id.title);
                final StemRegularTextView subTitle= view.findViewById(R.id.subtitle);
                final StemRegularTextView timeTv=view.findViewById(R.id.time);

                title.setText(feed.getTitle());
                // The subtitle is the text before the first period: "Drink water. Stay fit." shows
                // "Drink water". Content made only of periods splits to an empty array, which
                // leaves the subtitle and time unset.
                String[] str=feed.getContent().split("\\.");
                if(str.length>0)
                {
                    subTitle.setText(str[0]);
                    timeTv.setText(feed.getDate());
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The item travels as an Intent extra under "feed", which requires
                        // FeedInfo to be Serializable or Parcelable.
                        startActivity(new Intent(NewsFeedActivity.this,FeedInfoActivity.class).putExtra("feed",feed));

                    }
                });

                container.addView(view);

            }
        }


    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
