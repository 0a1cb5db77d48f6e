/*
 * Lets the user pick one training environment, gym or home, from two tappable rows and saves the
 * pick before advancing the InfoActivity pager. Each row's tag holds 1 when selected and 0
 * otherwise, and env holds the value to store. Both click handlers share the selectors and
 * rl_selectors lists with setOneSelected, which unmarks the previously selected row when a new one
 * is chosen.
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

public class PreferredEnvFragment extends Fragment {

    ImageView gymSelector, bwSelector;
    RelativeLayout gym_rl, bw_rl;
    private  RelativeLayout next_bt;
    boolean oneIsClicked = false;
    /**
     * Parallel lists of the marked icon and its row, oldest first; setOneSelected drops the first
     * entry of each.
     */
    ArrayList<ImageView> selectors = new ArrayList<>();
    ArrayList<RelativeLayout> rl_selectors = new ArrayList<>();
    /**
     * Per-row click counts. Each handler zeroes the other row's count. A row whose count has
     * reached 2 is selected without calling setOneSelected or joining the lists.
     */
    int gymcount = 0, bwcount = 0;
    String env = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.prefenv_fragment, container, false);
        gym_rl=v.findViewById(R.id.gym_bt);
        bw_rl=v.findViewById(R.id.bodyw_bt);
        // Both rows start unselected, so the first tap on either takes the select branch, which
        // casts the tag back to Integer.
        gym_rl.setTag(0);
        bw_rl.setTag(0);
        next_bt=v.findViewById(R.id.next_bt);
        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved under the "environment" key, then the pager jumps to page 2; while env is
                // empty the user only gets a toast.
                if(!env.isEmpty())
                {
                    Helper.setPreferences(getActivity(), "environment", env);
                    InfoActivity infoActivity = (InfoActivity) getActivity();
                    infoActivity.getmViewPager().setCurrentItem(2);
                } else{
                    Toast.makeText(getActivity(), "please select an option", Toast.LENGTH_SHORT).show();
                }

            }
        });

        gymSelector=v.findViewById(R.id.gym_selector);
        bwSelector=v.findViewById(R.id.bw_selector);

        gym_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bwcount = 0;
                // Example: tap gym, then bodyweight. Gym is marked and added to the lists. The
                // bodyweight tap calls setOneSelected, which unmarks gym and sets its tag to 0,
                // leaving bodyweight alone in the lists and env as "Home".
                if((Integer) gym_rl.getTag()==0) {
                    gymSelector.setBackgroundResource(R.drawable.selected_icon);
                    env = "Gym";
                    gym_rl.setTag(1);
                    if(gymcount<2) {
                        setOneSelected();
                        selectors.add(gymSelector);
                        rl_selectors.add(gym_rl);
                    }
                }
                else
                {
                    // A second tap unmarks the row and clears env, so next is blocked until a row
                    // is chosen again.
                    gymSelector.setBackgroundResource(R.drawable.unselected_icon);
                    env = "";
                    gym_rl.setTag(0);
                }
                gymcount++;
            }
        });

        bw_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gymcount = 0;
                if((Integer) bw_rl.getTag()==0) {
                    bwSelector.setBackgroundResource(R.drawable.selected_icon);
                    env = "Home";
                    bw_rl.setTag(1);
                    if(bwcount<2) {
                        setOneSelected();
                        selectors.add(bwSelector);
                        rl_selectors.add(bw_rl);
                    }
                }
                else
                {
                    bwSelector.setBackgroundResource(R.drawable.unselected_icon);
                    env = "";
                    bw_rl.setTag(0);
                }
                bwcount++;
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
