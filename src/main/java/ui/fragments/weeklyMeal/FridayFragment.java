/*
 * Shows the Friday meal-plan screen by inflating its fixed layout. No data is loaded or bound in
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

public class FridayFragment extends Fragment {

    private View myView;

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself. Passing the container only supplies layout params.
        myView = inflater.inflate(R.layout.friday_fragment, container, false);
        return myView;
    }
}
