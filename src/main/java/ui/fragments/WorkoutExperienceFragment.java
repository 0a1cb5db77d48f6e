/*
 * Onboarding pager page where the user picks one training experience level. Each of the three
 * option rows toggles between marked and unmarked through a view tag and sets exp to a level
 * string. setOneSelected keeps a queue of the marked option and unmarks it when another option is
 * chosen. The next button saves exp under the "experience" preference and moves the pager to page
 * 3, or shows a toast when nothing is chosen.
 */
package ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;

import ui.activities.InfoActivity;

import utils.Helper;

public class WorkoutExperienceFragment extends Fragment {
    boolean oneIsClicked = false;
    /**
     * Parallel queues of the marked option's icon and row. Every add follows a removal of the head
     * in setOneSelected, so each list holds at most one entry.
     */
    ArrayList<ImageView> selectors = new ArrayList<>();
    ArrayList<RelativeLayout> rl_selectors = new ArrayList<>();
    RelativeLayout wl_rl, active_rl, beginner_rl, next_bt;
    ImageView wlSelector, activeSelector, beginnerSelector;
    /**
     * Per-option click counters, where a click on one option resets the other two. For example,
     * select, deselect and select again on the same row makes the third click see a count of 2, so
     * the queues are left untouched.
     */
    int wlcount = 0;
    int activecount = 0;
    int beginnercount = 0;
    private String exp = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.workoutexp_fragment, container, false);

        wl_rl = (RelativeLayout) viewLayout.findViewById(R.id.wl_bt);
        active_rl = (RelativeLayout) viewLayout.findViewById(R.id.active_bt);
        beginner_rl = (RelativeLayout) viewLayout.findViewById(R.id.newbie_bt);

        // A tag of 0 means unmarked and 1 means marked; the handlers read it with an (int) cast,
        // so it must always hold an Integer.
        wl_rl.setTag(0);
        active_rl.setTag(0);
        beginner_rl.setTag(0);

        next_bt = (RelativeLayout) viewLayout.findViewById(R.id.next_bt);
        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // exp is cleared whenever the marked option is clicked again, so a deselected page
                // cannot be saved.
                if (!exp.isEmpty()) {
                    Helper.setPreferences(getActivity(), "experience", exp);
                    ((InfoActivity) getActivity()).getmViewPager().setCurrentItem(3);
                } else {
                    Toast.makeText(getActivity(), "please select an option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        wlSelector = (ImageView) viewLayout.findViewById(R.id.wlselector);
        activeSelector = (ImageView) viewLayout.findViewById(R.id.active_selector);
        beginnerSelector = (ImageView) viewLayout.findViewById(R.id.beginner_selector);


        wl_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activecount = 0;
                beginnercount = 0;
                // A first click marks the option and sets exp, while a second click unmarks it and
                // clears exp.
                if (((int) wl_rl.getTag()) == 0) {
                    wlSelector.setBackgroundResource(R.drawable.selected_icon);
                    exp = "advance";
                    wl_rl.setTag(1);
                    if (wlcount < 2) {
                        // The previously marked option is unmarked before this one is queued, so
                        // only one icon shows as selected.
                        setOneSelected();
                        selectors.add(wlSelector);
                        rl_selectors.add(wl_rl);
                    }
                } else {
                    // The deselected row stays in the queues; a later setOneSelected only resets
                    // its already cleared icon and tag.
                    wlSelector.setBackgroundResource(R.drawable.unselected_icon);
                    exp = "";
                    wl_rl.setTag(0);
                }
                wlcount++;


            }
        });


        active_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wlcount = 0;
                beginnercount = 0;
                if (((int) active_rl.getTag()) == 0) {
                    activeSelector.setBackgroundResource(R.drawable.selected_icon);
                    exp = "intermediate";
                    active_rl.setTag(1);
                    if (activecount < 2) {
                        setOneSelected();
                        selectors.add(activeSelector);
                        rl_selectors.add(active_rl);
                    }
                } else {
                    activeSelector.setBackgroundResource(R.drawable.unselected_icon);
                    exp = "";
                    active_rl.setTag(0);
                }

                activecount++;
            }
        });

        beginner_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wlcount = 0;
                activecount = 0;

                if (((int) beginner_rl.getTag()) == 0) {
                    beginnerSelector.setBackgroundResource(R.drawable.selected_icon);
                    exp = "beginner";
                    beginner_rl.setTag(1);
                    if (beginnercount < 2) {
                        setOneSelected();
                        selectors.add(beginnerSelector);
                        rl_selectors.add(beginner_rl);
                    }
                } else {
                    beginnerSelector.setBackgroundResource(R.drawable.unselected_icon);
                    exp = "";
                    beginner_rl.setTag(0);
                }
                beginnercount++;


            }
        });


        return viewLayout;
    }

    // Clears the previously selected option so only one stays selected
    public void setOneSelected() {
        // The icon and the row are cleared separately, but they are always added together, so both
        // lists shrink in step.
        if (selectors.size() > 0) {
            selectors.get(0).setBackgroundResource(R.drawable.unselected_icon);
            selectors.remove(0);
        }

        if (rl_selectors.size() > 0) {
            // Resetting the tag to 0 makes the next click on that row select it again instead of
            // deselecting it.
            rl_selectors.get(0).setTag(0);
            rl_selectors.remove(0);
        }
    }
}
