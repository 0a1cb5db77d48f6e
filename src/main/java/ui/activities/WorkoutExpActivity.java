/*
 * Lets the user pick one of three experience levels, stored under the "experience" preference.
 * onCreate marks the saved level; three option handlers toggle their own choice and push it onto
 * two shared queues that setOneSelected uses to clear the previous pick; the next button saves the
 * choice. If the choice differs from the level read at start, GoalsActivity opens with "from" set
 * to "env"; either way this screen closes.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;

import utils.Helper;

public class WorkoutExpActivity extends Activity {

    RelativeLayout next_bt, wl_rl,  active_rl, beginner_rl;
    boolean oneIsClicked = false;
    /**
     * Selector icons and their option layouts in the order they were picked; setOneSelected
     * removes index 0 of each, so one entry per list keeps a single option marked.
     */
    ArrayList<ImageView> selectors = new ArrayList<ImageView>();
    ArrayList<RelativeLayout> rl_selectors = new ArrayList<RelativeLayout>();
    ImageView wlSelector, activeSelector, beginnerSelector;
    /**
     * Consecutive-tap counters: tapping an option resets the other two and raises its own, and its
     * queue handling runs only while its count is below 2.
     */
    int wlcount = 0, activecount = 0, beginnercount =0 ;

    private String exp = "";
    private String temp ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workoutexp);

        wl_rl = (RelativeLayout)findViewById(R.id.wl_bt);
        active_rl = (RelativeLayout)findViewById(R.id.active_bt);
        beginner_rl = (RelativeLayout)findViewById(R.id.newbie_bt);

        // Tag 0 means unselected and 1 means selected; each handler toggles on this value.
        wl_rl.setTag(0);
        active_rl.setTag(0);
        beginner_rl.setTag(0);

        wlSelector = (ImageView)findViewById(R.id.wlselector);
        activeSelector = (ImageView)findViewById(R.id.active_selector);
        beginnerSelector = (ImageView)findViewById(R.id.beginner_selector);


        // The saved level only marks an icon and queues it in selectors, while its tag stays 0, so
        // its first tap selects it again rather than clearing it. Any saved value other than
        // "advance" or "intermediate" marks beginner.
        if(Helper.getPreferences(WorkoutExpActivity.this, "experience")!=null) {
            exp = Helper.getPreferences(WorkoutExpActivity.this, "experience");
            // temp keeps the starting level so the next button can tell whether it changed.
            temp = exp;

            if (exp.equalsIgnoreCase("advance")) {
                wlSelector.setBackgroundResource(R.drawable.selected_icon);
                selectors.add(wlSelector);
            } else if (exp.equalsIgnoreCase("intermediate")) {
                activeSelector.setBackgroundResource(R.drawable.selected_icon);
                selectors.add(activeSelector);
            } else {
                beginnerSelector.setBackgroundResource(R.drawable.selected_icon);
                selectors.add(beginnerSelector);
            }
        }

        next_bt = (RelativeLayout)findViewById(R.id.next_bt);

        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // exp is empty when the last tap cleared an option; the toast keeps the screen
                // open.
                if(!exp.isEmpty()){
                    Helper.setPreferences(WorkoutExpActivity.this, "experience", exp);
                    if(!exp.equalsIgnoreCase(temp)){

                        startActivity(new Intent(WorkoutExpActivity.this, GoalsActivity.class).putExtra("from", "env"));
                        finish();
                    }
                    else{
                        finish();
                    }

                }
                else{
                    Toast.makeText(WorkoutExpActivity.this, "please select an option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        wl_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activecount = 0; beginnercount = 0;
                if((int)wl_rl.getTag() == 0){

                    // Trace: a first tap selects with count 0, calls setOneSelected and queues
                    // this option, leaving count 1; a second tap clears it, count 2; a third
                    // selects it again but leaves the queues alone until another option is tapped.
                    wlSelector.setBackgroundResource(R.drawable.selected_icon);
                    exp = "advance";
                    wl_rl.setTag(1);
                    if (wlcount<2)
                    {setOneSelected();
                        // Set again because setOneSelected may have just cleared this same icon,
                        // when it was the saved level at the head of selectors.
                        wlSelector.setBackgroundResource(R.drawable.selected_icon);
                        selectors.add(wlSelector);
                        rl_selectors.add(wl_rl);
                    }
                }
                else{
                    // Clearing leaves the queues untouched, so this option stays at their head
                    // until another pick removes it.
                    wlSelector.setBackgroundResource(R.drawable.unselected_icon);
                    exp = "";
                    wl_rl.setTag(0);
                }
                wlcount = wlcount + 1;
            }
        });

        active_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wlcount = 0; beginnercount = 0;
                if((int)active_rl.getTag() == 0){

                    activeSelector.setBackgroundResource(R.drawable.selected_icon);
                    exp = "intermediate";
                    active_rl.setTag(1);
                    if (activecount<2)
                    {setOneSelected();
                        activeSelector.setBackgroundResource(R.drawable.selected_icon);
                        selectors.add(activeSelector);
                        rl_selectors.add(active_rl);
                    }
                }
                else{
                    activeSelector.setBackgroundResource(R.drawable.unselected_icon);
                    exp = "";
                    active_rl.setTag(0);
                }
                activecount = activecount + 1;
            }
        });

        beginner_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wlcount = 0; activecount = 0;
                if((int)beginner_rl.getTag() == 0){

                    beginnerSelector.setBackgroundResource(R.drawable.selected_icon);
                    exp = "beginner";
                    beginner_rl.setTag(1);
                    if (beginnercount<2)
                    {setOneSelected();
                        beginnerSelector.setBackgroundResource(R.drawable.selected_icon);
                        selectors.add(beginnerSelector);
                        rl_selectors.add(beginner_rl);
                    }


                }
                else{
                    beginnerSelector.setBackgroundResource(R.drawable.unselected_icon);
                    exp = "";
                    beginner_rl.setTag(0);
                }
                beginnercount = beginnercount + 1;
            }
        });

    }

    /**
     * Unmarks the oldest queued icon and resets the oldest queued layout's tag to 0. The two lists
     * are checked separately because the saved level adds an icon without a layout; empty lists
     * are left as they are.
     */
    public void setOneSelected(){

        if(selectors.size()>0){
            selectors.get(0).setBackgroundResource(R.drawable.unselected_icon);
            selectors.remove(0);
        }
        if (rl_selectors.size()>0){

            rl_selectors.get(0).setTag(0);
            rl_selectors.remove(0);
        }
    }

}
