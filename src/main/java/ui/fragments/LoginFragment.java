/*
 * Shows the login screen: a slow Ken Burns pan over the background image, then a dark overlay and
 * the sign-up label fading in. Tapping the label opens SignUpActivity. The views are looked up in
 * onCreateView and animated in onViewCreated, which runs after it.
 */
package ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;

import intensify.fit.homeandgymtrainer.R;

import ui.activities.SignUpActivity;

public class LoginFragment extends Fragment {

	KenBurnsView kbv;
	Button button_login;

	View darkoverlay, label_signup;
	private DisplayMetrics dm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_login, container, false);

		dm = getResources().getDisplayMetrics();
		kbv = (KenBurnsView) view.findViewById(R.id.fragmentloginKenBurnsView1);
		darkoverlay = (View) view.findViewById(R.id.fragmentloginView1);

		label_signup = (View) view.findViewById(R.id.label_signup);
		label_signup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SignUpActivity.class));
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Each pan-and-zoom transition lasts 20 seconds and eases in and out.
		final RandomTransitionGenerator generator = new RandomTransitionGenerator(
				20000, new AccelerateDecelerateInterpolator());
		kbv.setTransitionGenerator(generator);

		// The overlay darkens to 60% opacity between 5 and 7 seconds. The label reaches full
		// opacity between 6 and 8 seconds, so it appears after the overlay has started darkening.
		darkoverlay.animate().setStartDelay(5000).setDuration(2000).alpha(0.6f)
				.start();

		label_signup.animate().setStartDelay(6000).setDuration(2000)
				.alpha(1.0f).start();
	}

}
