/*
 * Shows a scrolling list of market items, each with an image loaded through Glide, its coin cost,
 * its name and a redeem button. The user's coin balance is read from preferences once, in the
 * constructor, and compared with each item's cost during binding to pick the redeem button's
 * background. Tapping a row passes its MarketItem to the listener. Tapping redeem calls sendMail,
 * which opens an email draft prefilled with the item's id and name.
 */
package ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import intensify.fit.homeandgymtrainer.R;

import interfaces.onMarketItemClickListener;

import java.util.ArrayList;
import java.util.Date;

import model.MarketItem;

import ui.customui.StemBoldTextView;

import utils.Helper;

public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.ViewHolder> {

    private ArrayList<MarketItem> data;
    Context context;
    double height, width, viewWidth;
    private onMarketItemClickListener listener = null;
    /**
     * Snapshot of the "coins" preference taken at construction, so a balance change is only seen
     * by a newly built adapter.
     */
    int myCoins;
    Date currentDate = Helper.getZeroTimeDate(new Date());
    public MarketAdapter(Activity activity, ArrayList<MarketItem> exercises, onMarketItemClickListener listener) {
        this.data = exercises;
        this.context = activity;

        this.listener = listener;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        viewWidth = width * .75;
        // The "coins" preference must hold a decimal integer string; anything else makes
        // Integer.parseInt throw and the adapter is never built.
        myCoins = Integer.parseInt(Helper.getPreferences(context,"coins"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.market_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Glide.with(holder.itemView.getContext())
                .load(data.get(position).getUrl())

                .placeholder(R.drawable.error_image)
                .centerCrop()
                .into(holder.image);
        // getCoins is a string, so it goes straight into the text view and is parsed again below
        // for the balance check.
        holder.valueTv.setText(data.get(position).getCoins());
        holder.nameTv.setText(data.get(position).getName());
        holder.bind(data.get(position), listener);
        // The item's coin string must also parse as an integer, or binding this row throws
        // NumberFormatException.
        int itemCoins =Integer.parseInt(data.get(position).getCoins());
        Log.e("MarketAdapter","Mycoins: "+myCoins+" item Coins: "+itemCoins);
        // With a balance of 50, an item costing 80 gets the grey background, while one costing 50
        // or less gets the normal button drawable. Both branches set a background because recycled
        // views would otherwise keep the previous row's look.
        if (myCoins < itemCoins) {
            holder.redeemBt.setBackgroundColor(context.getResources().getColor(R.color.lightGray));
        } else {
            holder.redeemBt.setBackgroundResource(R.drawable.login_btbg);
        }

        // The redeem listener is attached on every bind, whichever background was chosen, and
        // reads the item at the bound position when tapped.
        holder.redeemBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail(data.get(position).getId()+"",data.get(position).getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private StemBoldTextView valueTv, nameTv;
       private RelativeLayout redeemBt;
        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv);
            valueTv = v.findViewById(R.id.value_tv);
            nameTv = v.findViewById(R.id.name_tv);
            redeemBt = v.findViewById(R.id.redeem_bt);

        }

        /**
         * Replaces the row's click listener on every bind, so a recycled view reports the item now
         * shown rather than the one it first held.
         */
        public void bind(final MarketItem item, final onMarketItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onMarketItemClick(item);
                }
            });
        }
    }
    /**
     * Builds a plain-text body that names the item by id and name and asks for a shipping address
     * and the registered email.
     */
    public void sendMail( String id,String name) {
        String emailContent = "Hey there,\n\n" +
                "Congratulations on Redeeming your Fitcoins on Item no. " + id +" "+name+
                "\nyou will be charged Rs 40 for shipping fees only\nPlease Enter your Complete Address with pin code: \n" +
                "your Registered Email-Id : \n";

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@shop.example")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, "Redeem My Fitcoins ");
        intent.putExtra(Intent.EXTRA_TEXT, emailContent);

        // The context is the Activity given to the constructor, so no new-task flag is needed to
        // start the email app.
        context.startActivity(intent);
    }
}
