/*
 * Shows the Tuesday meal-plan screen by inflating its fixed layout. No data is loaded or bound in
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

public class TuesdayFragment extends Fragment {

    private View myView;

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container only supplies layout params. attachToRoot stays false because the fragment
        // host attaches the returned view itself.
        myView = inflater.inflate(R.layout.tuesday_fragment, container, false);
        return myView;
    }
}
