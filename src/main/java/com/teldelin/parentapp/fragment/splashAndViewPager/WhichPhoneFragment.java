/*
 * Asks whether this device is the parent's or the child's phone and routes to the matching next
 * screen. Each button records the activity and this fragment in ParentAppHelper's static fields
 * and then swaps the fragment in R.id.fragment_container through commitFragmentWithoutBackStack.
 * Both buttons share one "parrentapp" preference flag, so the installed-phone analytics event goes
 * to Google Analytics and Firebase only for the first choice made on the device. Later taps only
 * navigate.
 */
package com.teldelin.parentapp.fragment.splashAndViewPager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.CheckExistingAccountFragment;
import com.teldelin.parentapp.fragment.ShowKidsAppFragment;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;

public class WhichPhoneFragment extends BaseParentFragment {
    private final static String TAG = WhichPhoneFragment.class
            .getSimpleName();

	private TextView phoneQuestion;
	private Button parentPhoneButton;
	private Button childPhoneButton;

    /**
     * Swaps the given fragment into the container without adding it to the back stack, so Back
     * does not return here, and records it as ParentAppHelper.currentFragment.
     */
    private void commitFragmentWithoutBackStack(final Fragment fragment){
        DebugLog.debug(TAG, " commitFragment");
        final FragmentManager fragmentManager = getFragmentManager();
        final Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // On the first load the container may be empty, so the remove step is skipped.
        if (currentFragment!=null) {
            ft.remove(currentFragment);
        }
        ft.replace(R.id.fragment_container, fragment);
        // Committing while allowing state loss lets a tap that lands after the activity saved its
        // state still navigate, at the cost of the change not surviving a state restore.
        ft.commitAllowingStateLoss();
        ParentAppHelper.currentFragment = fragment;
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_which_phone, container,
				false);

		return rootView;
	}

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Final so both click listeners below can capture it.
        final Tracker tracker = MyApplication.getTracker();
		Typeface robBold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Bold.ttf");
		Typeface robLight = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");


		phoneQuestion = (TextView) rootView.findViewById(R.id.phone_question);
		phoneQuestion.setTypeface(robLight);
		
		parentPhoneButton = (Button) rootView.findViewById(R.id.parent_phone);
		// Parent phone: goes to CheckExistingAccountFragment.
		parentPhoneButton.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
                ParentAppHelper.getInstance().setActivity(getActivity());
                // Stored before navigating so ParentAppHelper still holds a reference to this
                // chooser once it has been replaced.
                ParentAppHelper.secondaryFragment = WhichPhoneFragment.this;
				CheckExistingAccountFragment checkExistingAccountFragment = new CheckExistingAccountFragment();

                commitFragmentWithoutBackStack(checkExistingAccountFragment);
                SharedPreferences preferences = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                // The key is the same one the child button reads and writes, so whichever button
                // is tapped first on a device is the only one reported.
                boolean isAnaliticsSent =preferences.getBoolean("ANALYTICS_SENT_INSTALLED_PHONE_PREFS_KEY", false);
                if (!isAnaliticsSent) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("InstalledPhone")
                            .setAction("Parent_Phone")
                            .setLabel("Parent_App")
                            .setValue(1)
                            .build());

                    // Sends the same choice to Firebase as a "InstalledPhone" event whose
                    // content_type tells the parent and child paths apart.
                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", "Parent_Phone");
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    mFirebaseAnalytics.logEvent("InstalledPhone", bundle);




                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("ANALYTICS_SENT_INSTALLED_PHONE_PREFS_KEY", true);
                    // The parent-phone marker is written only inside this first-report branch,
                    // together with the sent flag, in one asynchronous apply.
                    editor.putBoolean("THIS_IS_PARENT_PHONE_PREFS_KEY", true);
                    editor.apply();
                }

			}
		});
		
		childPhoneButton = (Button) rootView.findViewById(R.id.child_phone);
		// Child phone: goes to ShowKidsAppFragment, telling it through arguments that it was
		// opened for a kid's phone.
		childPhoneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                ParentAppHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.secondaryFragment = WhichPhoneFragment.this;
				ShowKidsAppFragment showAppFragmet = new ShowKidsAppFragment();
				Bundle args = new Bundle();
				// The "launchMode" argument key with the value "kidsPhone" must match the key and
				// value ShowKidsAppFragment reads from its arguments.
				args.putCharSequence("launchMode", "kidsPhone");
				showAppFragmet.setArguments(args);
				commitFragmentWithoutBackStack(showAppFragmet);
                SharedPreferences preferences = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                boolean isAnaliticsSent =preferences.getBoolean("ANALYTICS_SENT_INSTALLED_PHONE_PREFS_KEY", false);
                if (!isAnaliticsSent) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("InstalledPhone")
                            .setAction("Child_Phone")
                            .setLabel("Parent_App")
                            .setValue(1)
                            .build());

                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", "Child_Phone");
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    mFirebaseAnalytics.logEvent("InstalledPhone", bundle);

                    // Unlike the parent branch, only the sent flag is stored here; no phone-type
                    // marker is written.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("ANALYTICS_SENT_INSTALLED_PHONE_PREFS_KEY", true);
                    editor.apply();
                }

			}
		});

		 		
	}

    /**
     * Pushed data has no effect on this screen, so the override is empty.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String wip, String action) {

    }

}
