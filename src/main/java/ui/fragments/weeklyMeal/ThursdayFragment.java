/*
 * Shows the Thursday meal-plan screen by inflating its fixed layout. No data is loaded or bound in
 * code.
 */
package ui.fragments.weeklyMeal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

public class ThursdayFragment extends Fragment {

    /**
     * Holds the root from the latest onCreateView. It is overwritten each time the view is
     * recreated.
     */
    private View myView;

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //logic to perform when the fragment's UI is to be loaded
        myView = inflater.inflate(R.layout.thursday_fragment, container, false);

        // The view is returned unattached, so the fragment host can place it into the container.
        return myView;
    }


}
