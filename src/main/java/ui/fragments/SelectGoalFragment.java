/*
 * Lets the user pick one fitness goal from four tappable rows and saves it before advancing the
 * InfoActivity pager. Each row's tag holds 1 when selected and 0 otherwise, and goal holds the
 * value to store. The four handlers share the selectors and rl_selectors lists with
 * setOneSelected, which unmarks the previously selected row when a new one is chosen. The next
 * button stores goal under the "goal" key and moves to page 1, or shows a toast while goal is
 * empty.
 */
package ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;

import ui.activities.InfoActivity;

import utils.Helper;

public class SelectGoalFragment extends Fragment {

    RelativeLayout gainMuscle_rl, gainStrength_rl,loseFat_rl, loseweight_rl, next_bt;
    ImageView gmSelector, lfSelector, gsSelector, lwSelector;
    boolean oneIsClicked = false;
    /**
     * Parallel lists of the marked icon and its row, oldest first; setOneSelected drops the first
     * entry of each.
     */
    ArrayList<ImageView> selectors = new ArrayList<>();
    ArrayList<RelativeLayout> rl_selectors = new ArrayList<>();
    /**
     * Per-row click counts. Tapping a row zeroes the other three. A row whose count has reached 2
     * is selected without calling setOneSelected or joining the lists.
     */
    int gmcount = 0, gscount = 0, lfcount = 0, lwcount = 0;
    String goal = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.selectgoal_fragment, container, false);

        gainMuscle_rl=v.findViewById(R.id.gainmuscle_bt);
        gainStrength_rl=v.findViewById(R.id.gainstrength_bt);
        loseFat_rl=v.findViewById(R.id.losefat_bt);
        loseweight_rl=v.findViewById(R.id.loseweight_bt);
        next_bt=v.findViewById(R.id.next_bt);
        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!goal.isEmpty())
                {
                    Helper.setPreferences(getActivity(), "goal", goal);
                    InfoActivity infoActivity = (InfoActivity) getActivity();
                    infoActivity.getmViewPager().setCurrentItem(1);
                } else{
                    Toast.makeText(getActivity(), "please select an option", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // All rows start unselected, so the first tap on any of them takes the select branch,
        // which casts the tag back to Integer.
        gainMuscle_rl.setTag(0);
        gainStrength_rl.setTag(0);
        loseFat_rl.setTag(0);
        loseweight_rl.setTag(0);
        gmSelector=v.findViewById(R.id.gmselector);
        gsSelector=v.findViewById(R.id.gsselector);
        lfSelector=v.findViewById(R.id.lfselector);
        lwSelector=v.findViewById(R.id.lwselector);

        gainMuscle_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other three handlers, this one zeroes the other counts only when
                // selecting, not when a tap deselects it.
                if((Integer) gainMuscle_rl.getTag()== 0) {
                    gscount=0;
                    lwcount=0;
                    lfcount=0;
                    gmSelector.setBackgroundResource(R.drawable.selected_icon);
                    goal = "gainmuscle";
                    gainMuscle_rl.setTag(1);
                    // Example: tap gain muscle, then lose fat. The first tap adds gain muscle to
                    // both lists. The second calls setOneSelected, which unmarks gain muscle and
                    // resets its tag, leaving lose fat as the only entry and goal as "losefat".
                    if(gmcount<2) {
                        setOneSelected();
                        selectors.add(gmSelector);
                        rl_selectors.add(gainMuscle_rl);
                    }
                }
                else
                {
                    // Deselecting clears goal, which blocks the next button until another row is
                    // selected.
                    gmSelector.setBackgroundResource(R.drawable.unselected_icon);
                    gainMuscle_rl.setTag(0);
                    goal="";
                }

                gmcount++;
            }
        });

        gainStrength_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gmcount=0;
                lwcount=0;
                lfcount=0;
                if((Integer) gainStrength_rl.getTag()== 0) {
                    gsSelector.setBackgroundResource(R.drawable.selected_icon);
                    goal = "gainstrength";
                    gainStrength_rl.setTag(1);
                    if(gscount<2) {
                        setOneSelected();
                        selectors.add(gsSelector);
                        rl_selectors.add(gainStrength_rl);
                    }
                }
                else
                {
                    goal="";
                    gsSelector.setBackgroundResource(R.drawable.unselected_icon);
                    gainStrength_rl.setTag(0);
                }
                // Repeated taps on this row alone alternate select and deselect. From the third
                // tap on, gscount is at least 2, so the row is marked without clearing the
                // previous one.
                gscount++;
            }
        });

        loseFat_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gscount=0;
                gmcount=0;
                lwcount=0;
                if((Integer) loseFat_rl.getTag()== 0) {
                    goal = "losefat";
                    lfSelector.setBackgroundResource(R.drawable.selected_icon);
                    loseFat_rl.setTag(1);
                    if(lfcount<2) {
                        setOneSelected();
                        selectors.add(lfSelector);
                        rl_selectors.add(loseFat_rl);
                    }
                }
                else
                {
                    goal="";
                    lfSelector.setBackgroundResource(R.drawable.unselected_icon);
                    loseFat_rl.setTag(0);
                }
                lfcount++;
            }
        });

        loseweight_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gmcount=0;
                gscount=0;
                lfcount=0;
                if((Integer) loseweight_rl.getTag()== 0) {
                    // This row stores the same "losefat" value as the lose-fat row.
                    goal = "losefat";
                    lwSelector.setBackgroundResource(R.drawable.selected_icon);
                    loseweight_rl.setTag(1);
                    if(lwcount<2) {
                        setOneSelected();
                        selectors.add(lwSelector);
                        rl_selectors.add(loseweight_rl);
                    }
                }
                else
                {
                    goal="";
                    lwSelector.setBackgroundResource(R.drawable.unselected_icon);
                    loseweight_rl.setTag(0);
                }
                lwcount++;
            }
        });
        return v;
    }

    /**
     * Unmarks the oldest listed icon and resets its row's tag to 0 so that row's next tap selects
     * it again; with empty lists it does nothing.
     */
    public void setOneSelected(){
        if(selectors.size()>0)
        {
            selectors.get(0).setBackgroundResource(R.drawable.unselected_icon);
            selectors.remove(0);
        }
        if(rl_selectors.size()>0)
        {
            rl_selectors.get(0).setTag(0);
            rl_selectors.remove(0);
        }
    }
}
