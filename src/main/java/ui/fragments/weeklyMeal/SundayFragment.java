/*
 * Shows the Sunday meal-plan screen by inflating its fixed layout. No data is loaded or bound in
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

public class SundayFragment extends Fragment {

    /**
     * Reassigned on every onCreateView call, so it always holds the most recently inflated root.
     */
    private View myView;

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view. The
        // container only supplies layout params.
        myView = inflater.inflate(R.layout.sunday_fragment, container, false);


        return myView;
    }


}
