/*
 * Lets the user pick one of eight body-fat ranges, either as a current estimate or as a target,
 * and stores the chosen row's position "1" to "8" in preferences before opening GoalsActivity.
 * onCreate picks a male or female layout and label set from the stored gender, reads the mode from
 * the "Fat" extra, and attaches one click handler per row. It then replays the stored value as a
 * click, so the saved row appears selected. Each row handler toggles its own row, writes a
 * gender-specific range label into fatPercentage, and uses the two selector queues with
 * setOneSelected to clear the previous row so only one stays marked. On save, getReverseValue
 * turns the label back into the row position that setCurrentFat reads on the next visit.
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

import ui.customui.ScreamRealTextView;

import utils.Helper;

/**
 * All selection state lives in fields shared by the eight anonymous click listeners created in
 * onCreate, so any handler can clear another row's state.
 */
public class BodyFatActivity extends Activity {

    /**
     * Checkmark images, paired one-to-one with the rows one_rl to eight_rl by the handlers below.
     */
    ImageView oneSelector;
    ImageView twoSelector;
    ImageView threeSelector;
    ImageView fourSelector;
    ImageView fiveSelector;
    ImageView sixSelector;
    ImageView sevenSelector;
    ImageView eightSelector;
    RelativeLayout save_bt;
    RelativeLayout one_rl;
    RelativeLayout two_rl;
    RelativeLayout three_rl;
    RelativeLayout four_rl;
    RelativeLayout five_rl;
    RelativeLayout six_rl;
    RelativeLayout seven_rl;
    RelativeLayout eight_rl;
    /**
     * Per-row click counters. Selecting any row resets the other seven to 0, so each counter holds
     * the clicks on its row since another row was last selected. The handlers compare it with 2 to
     * decide whether the row must be queued.
     */
    int oneselCount = 0;
    int twoselCount = 0;
    int threeselCount = 0;
    int fourselCount = 0;
    int fiveselCount = 0;
    int sixselCount = 0;
    int sevenselCount = 0;
    int eightselCount = 0;
    /**
     * Images currently shown as selected, oldest first. In the click flow it holds at most one
     * entry, because setOneSelected drops the older entry before the new one is added.
     */
    ArrayList<ImageView> selectors = new ArrayList<ImageView>();
    /**
     * Row layouts matching selectors position by position. setOneSelected resets the head row's
     * tag to 0, so that row's next click selects it instead of toggling it off.
     */
    ArrayList<RelativeLayout> rl_selectors = new ArrayList<RelativeLayout>();
    /**
     * Label of the picked range, such as "12-15". It stays null until a row is selected in this
     * instance, which is what the save button checks, and becomes "" when a row is toggled off.
     */
    String fatPercentage = null;
    /**
     * Stored row position read from the preference key for the current mode and replayed by
     * setCurrentFat.
     */
    String fat ;
    String gender;
    /**
     * Mode from the "Fat" extra. "current" in any letter case edits "currentfat"; any other value
     * edits "targetfat".
     */
    String status;
    ScreamRealTextView titleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Only a case-insensitive "Male" gets the male layout. Any other stored value shows the
       // female layout, and the handlers use the same test to choose the female labels.
       if(Helper.getPreferences(this,"usergender").equalsIgnoreCase("Male")){
           setContentView(R.layout.activity_bodyfat);
       }else{
           setContentView(R.layout.activity_bodyfatfemale);
       }
        titleTV = (ScreamRealTextView) findViewById(R.id.titletv);
        gender = Helper.getPreferences(this,"usergender");
        // The caller must supply the "Fat" extra. status is read from it only when extras exist,
        // and the next check dereferences it.
        if(getIntent().getExtras() !=null){
            status = getIntent().getStringExtra("Fat");
        }
        // The title and the preference key are chosen together, so the value shown, replayed and
        // saved all refer to the same preference.
        if(status.equalsIgnoreCase("current")){
            titleTV.setText("Estimate your current body fat");
            fat =   Helper.getPreferences(this,"currentfat");
        }else{
            titleTV.setText("Choose your target body fat");
            fat = Helper.getPreferences(this,"targetfat");
        }

        save_bt = (RelativeLayout) findViewById(R.id.save_bt);
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null label means no row has been picked since the screen opened. In that case
                // a toast asks for a choice and nothing is stored.
                if(fatPercentage != null){
                    if(status.equalsIgnoreCase("current")){
                        // The row position is stored, not the label. A male "15-20" becomes "4"
                        // while a female "15-20" becomes "2", because the same label sits on
                        // different rows for each gender.
                        Helper.setPreferences(BodyFatActivity.this,"currentfat",getReverseValue(fatPercentage));

                    }else{
                        Helper.setPreferences(BodyFatActivity.this,"targetfat",getReverseValue(fatPercentage));

                    }
                    // finish only marks this activity to close; the next line still runs, so
                    // GoalsActivity opens and this screen is not left behind it.
                    finish();
                    startActivity(new Intent(BodyFatActivity.this, GoalsActivity.class));
                }else {
                    Toast.makeText(BodyFatActivity.this, "Please select an option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        one_rl = (RelativeLayout)findViewById(R.id.one_rl);
        // Tag 0 marks a row as unselected and 1 as selected, and each handler reads the tag to
        // choose between selecting and toggling off. Autoboxing takes small values from Integer's
        // cache, so the == comparison with (Integer) 0 in the handlers matches the tag set here.
        one_rl.setTag(0);
        two_rl = (RelativeLayout)findViewById(R.id.two_rl);
        two_rl.setTag(0);
        three_rl = (RelativeLayout)findViewById(R.id.three_rl);
        three_rl.setTag(0);
        four_rl = (RelativeLayout)findViewById(R.id.four_rl);
        four_rl.setTag(0);
        five_rl = (RelativeLayout)findViewById(R.id.five_rl);
        five_rl.setTag(0);
        six_rl = (RelativeLayout)findViewById(R.id.six_rl);
        six_rl.setTag(0);
        seven_rl = (RelativeLayout)findViewById(R.id.seven_rl);
        seven_rl.setTag(0);
        eight_rl = (RelativeLayout)findViewById(R.id.eight_rl);
        eight_rl.setTag(0);

        oneSelector = (ImageView) findViewById(R.id.chb_6);

        twoSelector = (ImageView) findViewById(R.id.chb_10);

        threeSelector = (ImageView) findViewById(R.id.chb_12);

        fourSelector = (ImageView) findViewById(R.id.chb_20);

        fiveSelector = (ImageView) findViewById(R.id.chb_25);

        sixSelector = (ImageView) findViewById(R.id.chb_30);

        sevenSelector = (ImageView) findViewById(R.id.chb_35);

        eightSelector = (ImageView) findViewById(R.id.chb_40);

        // Handler for the first row. The seven handlers after it repeat the same steps with their
        // own row, image, counter and labels, so a change to the selection logic has to be made in
        // all eight.
        one_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting branch. Resetting the other counters lets each of those rows queue
                // itself again the next time it is chosen.
                if (one_rl.getTag() == (Integer) 0) {
                    twoselCount = 0;
                    threeselCount = 0;
                    fourselCount = 0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    // Switching rows, traced: row one is queued, then row three is clicked.
                    // threeselCount is 0, so row three calls setOneSelected, which clears row
                    // one's image and tag and removes it. Row three then queues itself.
                    oneSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage= "6-9";
                  }else {
                        fatPercentage= "10-15";
                  }
                    one_rl.setTag(1);
                    // The row is queued only on its first selecting click since another row was
                    // chosen. After a select (count 1) and a toggle-off (count 2), the row is
                    // still at the head of the queue. A third click re-selects it with count 2 and
                    // skips queueing, which keeps it from being listed twice.
                    if (oneselCount < 2) {
                        setOneSelected();
                        selectors.add(oneSelector);
                        rl_selectors.add(one_rl);
                    }
                } else {
                    // A toggle-off leaves the row in both queues, so the next row to be selected
                    // still clears this entry first.
                    oneSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage= "";
                    one_rl.setTag(0);
                }
                // The counter is incremented on every click, selecting or not, which drives the <
                // 2 test above.
                oneselCount++;


            }
        });
        two_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (two_rl.getTag() == (Integer) 0) {
                    oneselCount = 0;
                    threeselCount = 0;
                    fourselCount = 0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    twoSelector.setBackgroundResource(R.drawable.selected_icon);
                    // Row two's labels, male "9-12" and female "15-20", must match the second
                    // entries in getReverseValue, or its position cannot be recovered on save.
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage= "9-12";
                    }else {
                  fatPercentage= "15-20";
              }
                    two_rl.setTag(1);
                    if (twoselCount < 2) {
                        setOneSelected();
                        selectors.add(twoSelector);
                        rl_selectors.add(two_rl);
                    }
                } else {
                    twoSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage= "";
                    two_rl.setTag(0);
                }
                twoselCount++;
            }
        });
        three_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (three_rl.getTag() == (Integer) 0) {
                    fourselCount = 0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    oneselCount = 0;
                    twoselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    threeSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage= "12-15";
                    }else {
                    fatPercentage= "20-25";
                }
                    three_rl.setTag(1);
                    if (threeselCount < 2) {
                        setOneSelected();
                        selectors.add(threeSelector);
                        rl_selectors.add(three_rl);
                    }
                } else {
                    threeSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage= "";
                    three_rl.setTag(0);
                }
                threeselCount++;
            }
        });
        four_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (four_rl.getTag() == (Integer) 0) {
                    fiveselCount = 0;
                    sixselCount = 0;
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    fourSelector.setBackgroundResource(R.drawable.selected_icon);
                    // Row four's labels must match the fourth entries in getReverseValue, male
                    // "15-20" and female "25-30".
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage= "15-20";
                    }else {
                      fatPercentage= "25-30";
                     }
                    four_rl.setTag(1);
                    if (fourselCount < 2) {
                        setOneSelected();
                        selectors.add(fourSelector);
                        rl_selectors.add(four_rl);
                    }
                } else {
                    fourSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage= "";
                    four_rl.setTag(0);
                }
                fourselCount++;
            }
        });
        five_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (five_rl.getTag() == (Integer) 0) {
                    sixselCount = 0;
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    fourselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    fiveSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage= "20-25";
                    }else {
                        fatPercentage= "30-35";
                    }
                    five_rl.setTag(1);
                    if (fiveselCount < 2) {
                        setOneSelected();
                        selectors.add(fiveSelector);
                        rl_selectors.add(five_rl);
                    }
                } else {
                    fiveSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage= "";
                    five_rl.setTag(0);
                }
                fiveselCount++;
            }
        });
        six_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (six_rl.getTag() == (Integer) 0) {
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    fourselCount = 0;
                    fiveselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    sixSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage= "25-30";
                    }else {
                        fatPercentage= "35-40";
                    }
                    six_rl.setTag(1);
                    if (sixselCount < 2) {
                        setOneSelected();
                        selectors.add(sixSelector);
                        rl_selectors.add(six_rl);
                    }
                } else {
                    sixSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage= "";
                    six_rl.setTag(0);
                }
                sixselCount++;
            }
        });
        seven_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seven_rl.getTag() == (Integer) 0) {
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    fourselCount = 0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    eightselCount = 0;
                    sevenSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage= "30-35";
                    }else {
                        fatPercentage= "40-45";
                    }

                    seven_rl.setTag(1);
                    if (sevenselCount < 2) {
                        setOneSelected();
                        selectors.add(sevenSelector);
                        rl_selectors.add(seven_rl);
                    }
                } else {
                    sevenSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage= "";
                    seven_rl.setTag(0);
                }
                sevenselCount++;
            }
        });
        // Last row. Male ranges run from 6 to 40 across the eight rows and female ranges from 10
        // to 50. The sets overlap, so a label alone does not identify a row without the gender.
        eight_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eight_rl.getTag() == (Integer) 0) {
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    fourselCount = 0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    sevenselCount = 0;
                    eightSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage= "35-40";
                    }else {
                        fatPercentage= "45-50";
                    }

                    eight_rl.setTag(1);
                    if (eightselCount < 2) {
                        setOneSelected();
                        selectors.add(eightSelector);
                        rl_selectors.add(eight_rl);
                    }
                } else {
                    eightSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage= "";
                    eight_rl.setTag(0);
                }
                eightselCount++;
            }
        });
        // finding the stored fat and setting it.
        setCurrentFat(fat);
}

    // selects the option matching the fat value stored in preferences
    private void setCurrentFat(String fat) {
        // Each value "1" to "8" triggers the row at that position through performClick. This runs
        // the same handler as a tap, so label, tag, image and queues are set exactly as for a user
        // choice. The handlers must already be attached, which is why onCreate calls this last.
        // Both gender branches are identical because gender only changes the labels, which the
        // handlers assign. Any other value, including "", selects nothing, and the save button
        // then asks for a choice.
        if(gender.equalsIgnoreCase("Male")){
            if(fat.equalsIgnoreCase("1")){
                one_rl.performClick();
            }else if(fat.equalsIgnoreCase("2")){
                two_rl.performClick();
            }else if(fat.equalsIgnoreCase("3")){
                three_rl.performClick();
            }else if(fat.equalsIgnoreCase("4")){
                four_rl.performClick();
            }else if(fat.equalsIgnoreCase("5")){
                five_rl.performClick();
            }else if(fat.equalsIgnoreCase("6")){
                six_rl.performClick();
            }else if(fat.equalsIgnoreCase("7")){
                seven_rl.performClick();
            }else if(fat.equalsIgnoreCase("8")){
                eight_rl.performClick();
            }
        }else {
            if(fat.equalsIgnoreCase("1")){
                one_rl.performClick();
            }else if(fat.equalsIgnoreCase("2")){
                two_rl.performClick();
            }else if(fat.equalsIgnoreCase("3")){
                three_rl.performClick();
            }else if(fat.equalsIgnoreCase("4")){
                four_rl.performClick();
            }else if(fat.equalsIgnoreCase("5")){
                five_rl.performClick();
            }else if(fat.equalsIgnoreCase("6")){
                six_rl.performClick();
            }else if(fat.equalsIgnoreCase("7")){
                seven_rl.performClick();
            }else if(fat.equalsIgnoreCase("8")){
                eight_rl.performClick();
            }
        }
    }

    /**
     * Clears the oldest queued row: resets its image to unselected and its tag to 0, then removes
     * it from both lists. The handlers call it just before appending a newly selected row. On the
     * first selection the lists are empty and nothing happens.
     */
    public void setOneSelected() {
        if (selectors.size() > 0) {
            selectors.get(0).setBackgroundResource(R.drawable.unselected_icon);
            selectors.remove(0);
        }
            // The two lists are checked separately, but the handlers always add to both together,
            // so their sizes stay equal.
            if (rl_selectors.size() > 0) {
            rl_selectors.get(0).setTag(0);
            rl_selectors.remove(0);
        }
    }

    /**
     * Inverse of the handlers' labels: returns the row position "1" to "8" within the gender's
     * label set. For example, male "20-25" gives "5" and female "20-25" gives "3".
     */
    private String getReverseValue(String fatPercentage) {
        if(gender.equalsIgnoreCase("Male")){
            if(fatPercentage.equals("6-9")){
               return "1";
            }else if(fatPercentage.equals("9-12")){
                return "2";
            }else if(fatPercentage.equals("12-15")){
                return "3";
            }else if(fatPercentage.equals("15-20")){
                return "4";
            }else if(fatPercentage.equals("20-25")){
                return "5";
            }else if(fatPercentage.equals("25-30")){
                return "6";
            }else if(fatPercentage.equals("30-35")){
                return "7";
            }else if(fatPercentage.equals("35-40")){
                return "8";
            }else{
                // Any label outside the male set yields "". This includes "" and female-only
                // labels such as "10-15".
                return "";
            }
        }else{
            // The female chain mirrors the male one with labels shifted upward; the same row
            // position is returned for the same row in either layout.
            if(fatPercentage.equals("10-15")){
                return "1";
            }else if(fatPercentage.equals("15-20")){
                return "2";
            }else if(fatPercentage.equals("20-25")){
                return "3";
            }else if(fatPercentage.equals("25-30")){
                return "4";
            }else if(fatPercentage.equals("30-35")){
                return "5";
            }else if(fatPercentage.equals("35-40")){
                return "6";
            }else if(fatPercentage.equals("40-45")){
                return "7";
            }else if(fatPercentage.equals("45-50")){
                return "8";
            }else{
                return "";
            }
        }
    }
}
