/*
 * Shows a list of workout days as cards sized to three quarters of the screen width. Each bind
 * compares the workout's date with the supplied currentDate: every day but that one gets a dimming
 * overlay, and the comparison chooses the status label. Future days read Locked, today reads
 * Completed or Pending, and past days read completed or skipped. Calories and minutes come from
 * Helper calculations on the workout's sets, rest and cardio time. Row taps go to the listener
 * with the whole WorkoutAdapterItem.
 */
package ui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import intensify.fit.homeandgymtrainer.R;

import interfaces.OnItemClickListener;

import java.util.Date;
import java.util.List;

import model.CompleteWorkout;
import model.Exercises;
import model.WorkoutAdapterItem;

import ui.customui.ScreamRealTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class WorkoutAdapter extends RecyclerView.Adapter<WorkoutAdapter.ViewHolder> {

    private List<WorkoutAdapterItem> data;
    /**
     * viewWidth is 75% of the screen width, for example 810 px on a 1080 px wide display, and
     * becomes each card's width.
     */
    double height, width, viewWidth;
    private OnItemClickListener listener = null;
    /**
     * Reference day for every row. Date.compareTo compares milliseconds, so a row counts as
     * "today" only when Helper.getDateObject yields exactly this instant.
     */
    Date currentDate;

    public WorkoutAdapter(Activity activity, List<WorkoutAdapterItem> exercises, OnItemClickListener listener, Date currentDate) {
        this.data = exercises;
        this.listener = listener;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        viewWidth = width * .75;
        this.currentDate = currentDate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.workout_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The image value is turned into an Integer so Glide loads it as a drawable resource id.
        Glide.with(holder.itemView.getContext())
                .load(Integer.valueOf(data.get(position).getImage()))
                .into(holder.image);

        // Layout params are rebuilt on every bind, with the card width truncated to an int and the
        // height matching the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) viewWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.parent.setLayoutParams(layoutParams);

        // The overlay is cleared in the else branch because a recycled view could otherwise keep a
        // dimmed image on today's card.
        if (Helper.getDateObject(data.get(position).getWorkout().getDate()).compareTo(currentDate) != 0) {
            Drawable d = holder.itemView.getContext().getResources().getDrawable(R.drawable.image_overlay);
            holder.image.setForeground(d);
        } else {
            holder.image.setForeground(null);
        }

        holder.bind(data.get(position), listener);
        holder.tv.setText(data.get(position).getWorkout().getDate());
        holder.name.setText(data.get(position).getWorkout().getName());

        CompleteWorkout workout = data.get(position).getWorkout();

        // Every card shows the same difficulty, the user's "experience" preference.
        holder.difficultyTv.setText(Helper.getPreferences(holder.itemView.getContext(), "experience"));
        // Example with currentDate on the 10th: a workout dated the 12th compares above zero and
        // shows Locked in light gray, but only when it has main exercises.
        if (Helper.getDateObject(data.get(position).getWorkout().getDate()).compareTo(currentDate) > 0) {
            if (workout.getMainExercises() != null) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("Locked");
                holder.status.setTextColor(Color.LTGRAY);
            } else {
                holder.status.setVisibility(View.GONE);
            }
        } else if (Helper.getDateObject(data.get(position).getWorkout().getDate()).compareTo(currentDate) == 0) {
            if (workout.getMainExercises() != null) {
                // The status string is compared case-insensitively, so it must be non-null for a
                // today workout that has main exercises.
                if (data.get(position).getStatus().equalsIgnoreCase("Workout completed")) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText("Workout Completed");
                    holder.status.setTextColor(Color.GREEN);
                } else {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText("Pending");
                    holder.status.setTextColor(Color.GREEN);
                }

            } else {
                holder.status.setVisibility(View.GONE);
            }

        } else {
            // On past days a completed status is shown even when there are no main exercises.
            // Without it, the day is marked skipped in yellow only if exercises exist, and the
            // label is hidden otherwise.
            if (data.get(position).getStatus().equalsIgnoreCase("Workout completed")) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("Workout completed");
                holder.status.setTextColor(Color.GREEN);
            } else {
                if (workout.getMainExercises() != null) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText("Workout skipped");
                    holder.status.setTextColor(Color.YELLOW);
                } else {
                    holder.status.setVisibility(View.GONE);

                }
            }

        }
        if (workout.getMainExercises() != null) {
            int cardioTime = 0;
            // A missing cardio time counts as 0 minutes; a present value must parse as an integer.
            if (workout.getCardioTime() != null) {
                cardioTime = Integer.parseInt(workout.getCardioTime());
            }

            holder.caloriesTv.setText(Helper.getCaloriesBurned(Helper.getTotSet(workout)) + " cal");
            // The rest value comes from the first main exercise only, so the list must be
            // non-empty and its elements must be Exercises instances for the cast to succeed.
            holder.timeTv.setText(Helper.getDuration(workout.getMainExercises().size(), Helper.getTotSet(workout), ((Exercises) workout.getMainExercises().get(0)).getRest(), cardioTime) + " min");
        } else {
            // Days without main exercises show zero calories and zero minutes.
            holder.caloriesTv.setText(0 + " cal");
            holder.timeTv.setText(0 + " min");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the card's child views, looked up once per inflated layout, including the parent
     * layout whose width is reset on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private StemRegularTextView tv,timeTv,caloriesTv,difficultyTv;
        private ScreamRealTextView name;
        private StemRegularTextView status;
        private RelativeLayout parent;

        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.iv);
            tv = (StemRegularTextView) v.findViewById(R.id.tv);
            name = (ScreamRealTextView) v.findViewById(R.id.name_tv);
            status = (StemRegularTextView) v.findViewById(R.id.status_tv);
            timeTv = (StemRegularTextView) v.findViewById(R.id.time_tv);
            caloriesTv = (StemRegularTextView) v.findViewById(R.id.calories_tv);
            difficultyTv = (StemRegularTextView) v.findViewById(R.id.difficulty_tv);

            parent = (RelativeLayout) v.findViewById(R.id.parent);
        }

        /**
         * Re-attaches the click listener on each bind so a recycled card passes the item it now
         * shows.
         */
        public void bind(final WorkoutAdapterItem item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
