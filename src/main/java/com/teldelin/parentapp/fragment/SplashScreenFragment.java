/*
 * Splash screen that waits a fixed delay and then moves on, either to LoginFragment if
 * ParentAppHelper reports a logged-in user or to SplashPagerFragment otherwise. On the first open
 * without a login it first records a launch timestamp and asks MainActivity to report the launch.
 * Each navigation goes through commitFragmentWithoutBackStack, which swaps the fragment in the
 * shared container and records it in ParentAppHelper.currentFragment. Button handlers for demo,
 * register, login, parent phone and child phone are wired up, but all of those views start hidden.
 */
package com.teldelin.parentapp.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.splashAndViewPager.SplashPagerFragment;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;

import java.util.Date;

public class SplashScreenFragment extends BaseParentFragment {
    private static final String TAG = SplashScreenFragment.class.getSimpleName();

    /**
     * Fixed at false, so the register button is always set to GONE.
     */
    private boolean ALLOW_REGISTRATION = false;

    /**
     * Delay in milliseconds before the delayed Runnable in onViewCreated decides where to go.
     */
    private static int  SPLASH_TIME_OUT = 1800;
    private static int  SPLASH_TIME_OUT_DEBUG = 1800;

    private TextView mmguardianapp;
    private TextView strapline;
    private TextView phoneQuestion;

    private Button registerButton;
    private Button loginButton;
    private Button childPhoneButton;
    private Button parentPhoneButton;
    private Button demoButton;

    /**
     * Single place the delay is read from when the Runnable is posted.
     */
    private long getTimeout()
    {
        return SPLASH_TIME_OUT;
    }

    @Override
    public boolean isVisiableDemoFloatingButton() {
        return false;
    }


    // commit a 'no backstack' fragment
    // called from splash only
    private void commitFragmentWithoutBackStack(Fragment newFragment){
        // No addToBackStack is used, and commitAllowingStateLoss lets the commit go through even
        // after the activity has saved its state, as can happen when the delayed Runnable fires
        // late.
        DebugLog.debug(TAG," commitFragment");

        final FragmentManager fm 				= getFragmentManager();
        final Fragment 		  oldFragment		= fm.findFragmentById(R.id.fragment_container);
        final FragmentTransaction ft 			= fm.beginTransaction();

        // Remove the first fragment
        if (oldFragment != null)
        {
            ft.remove(oldFragment);
        }

        // Add the second fragment
        ft.replace(R.id.fragment_container, newFragment);

        // Commit the new fragment
        ft.commitAllowingStateLoss();
        // Records the new fragment as the current one for code that reads ParentAppHelper.
        ParentAppHelper.currentFragment = newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defaults to the older layout when the preference is unset or the fragment has no
        // activity.
        boolean useNewSliders = false;
        if (getActivity() != null) {
            SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", 0);
            useNewSliders = settings.getBoolean("USE_NEW_SLIDERS_PREFS_KEY", false);
        }

        if (useNewSliders) {
            return inflater.inflate(R.layout.splash_screen_fragment_new_screens, container, false);
        } else
            return inflater.inflate(R.layout.splash_screen_fragment, container, false);
    }

    @Override
    public void onStop()
    {
        DebugLog.debug(TAG," onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Captured once so the phone-button handlers below can send analytics hits through it.
        Tracker t = MyApplication.getTracker();
        Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

        mmguardianapp = (TextView) view.findViewById(R.id.mmguardianapp);
        strapline = (TextView) view.findViewById(R.id.strapline);
        phoneQuestion = (TextView) view.findViewById(R.id.phoneQuestion);

        mmguardianapp.setTypeface(boldFont);
        strapline.setTypeface(lightFont);
        phoneQuestion.setTypeface(lightFont);


        // Hidden at start; its handler opens DemoIntroFragment with launchMode "login".
        demoButton 				= (Button) view.findViewById(R.id.demoButton);
        demoButton.setVisibility(View.GONE);

        demoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler first hands ParentAppHelper the current activity and this fragment
                // before navigating.
                ParentAppHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.secondaryFragment = SplashScreenFragment.this;

                Fragment newFrag = new DemoIntroFragment();
                Bundle args = new Bundle();
                args.putCharSequence("launchMode", "login");
                newFrag.setArguments(args);

                commitFragmentWithoutBackStack(newFrag);
            }
        });


        registerButton 			= (Button) view.findViewById(R.id.registerButton);

        if (ALLOW_REGISTRATION)
        {
            registerButton.setVisibility(View.VISIBLE);
        }
        else
        {
            registerButton.setVisibility(View.GONE);
        }

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentAppHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.secondaryFragment = SplashScreenFragment.this;

                Fragment newFrag = new RegistrationFragment();
                Bundle args = new Bundle();
                // Register and login both open RegistrationFragment and differ only in this
                // launchMode argument.
                args.putCharSequence("launchMode", "register");
                newFrag.setArguments(args);

                commitFragmentWithoutBackStack(newFrag);
            }
        });

        loginButton 			= (Button) view.findViewById(R.id.loginButton);
        loginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentAppHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.secondaryFragment = SplashScreenFragment.this;

                Fragment newFrag = new RegistrationFragment();
                Bundle args = new Bundle();
                args.putCharSequence("launchMode", "login");
                newFrag.setArguments(args);

                commitFragmentWithoutBackStack(newFrag);
            }
        });

        parentPhoneButton = (Button) view.findViewById(R.id.parentPhoneButton);
        parentPhoneButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("null")
            @Override
            public void onClick(View v) {
                ParentAppHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.secondaryFragment = SplashScreenFragment.this;

                Fragment newFrag = new CheckExistingAccountFragment();
                commitFragmentWithoutBackStack(newFrag);

                SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", 0);
                // The install event is sent at most once per install, whichever phone button is
                // pressed first, because both check and set the same flag.
                if (settings.getBoolean("ANALYTICS_SENT_INSTALLED_PHONE_PREFS_KEY", false) == false)
                {
                    t.send(new HitBuilders.EventBuilder().setCategory("InstalledPhone").setAction("Parent_Phone").setLabel("Parent_App").setValue(1L).build());

                    FirebaseAnalytics fa = FirebaseAnalytics.getInstance(getActivity());
                    Bundle b = new Bundle();
                    b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Parent_Phone");
                    fa.logEvent("InstalledPhone", b);

                    SharedPreferences.Editor prefEditor = settings.edit();
                    prefEditor.putBoolean("ANALYTICS_SENT_INSTALLED_PHONE_PREFS_KEY", true);
                    // Only the parent-phone path marks the device as the parent's phone.
                    prefEditor.putBoolean("THIS_IS_PARENT_PHONE_PREFS_KEY", true);

                    prefEditor.apply();
                }
            }
        });

        childPhoneButton = (Button) view.findViewById(R.id.childPhoneButton);
        childPhoneButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("null")
            @Override
            public void onClick(View v) {
                ParentAppHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.secondaryFragment = SplashScreenFragment.this;

                Fragment newFrag = new com.teldelin.parentapp.fragment.ShowKidsAppFragment();
                Bundle args = new Bundle();

                args.putCharSequence("launchMode", "kidsPhone");
                newFrag.setArguments(args);
                commitFragmentWithoutBackStack(newFrag);

                SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", 0);
                if (settings.getBoolean("ANALYTICS_SENT_INSTALLED_PHONE_PREFS_KEY", false) == false)
                {
                    t.send(new HitBuilders.EventBuilder().setCategory("InstalledPhone").setAction("Child_Phone").setLabel("Parent_App").setValue(1L).build());

                    FirebaseAnalytics fa = FirebaseAnalytics.getInstance(getActivity());
                    Bundle b = new Bundle();
                    b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Child_Phone");
                    fa.logEvent("InstalledPhone", b);

                    SharedPreferences.Editor prefEditor = settings.edit();
                    prefEditor.putBoolean("ANALYTICS_SENT_INSTALLED_PHONE_PREFS_KEY", true);
                    prefEditor.apply();
                }

            }
        });
        // Hidden at start, together with the question text; nothing in this class makes them
        // visible again.
        childPhoneButton.setVisibility(View.GONE);
        parentPhoneButton.setVisibility(View.GONE);
        phoneQuestion.setVisibility(View.GONE);

        // Handler() binds to the looper of the thread it is created on, here the UI thread running
        // onViewCreated, so the Runnable can change fragments.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ParentAppHelper xpa = ParentAppHelper.getInstance();
                ParentAppHelper.secondaryFragment = SplashScreenFragment.this;

                // exit if not attached to Layout
                if (getActivity() == null)
                    return;

                xpa.setActivity(getActivity());

                // A logged-in user skips the intro pages entirely.
                if (xpa.isLoggedIn())
                {
                    Fragment newFragment = new  LoginFragment();
                    commitFragmentWithoutBackStack(newFragment);
                }
                // show the splash screen etc
                else
                {
                    SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", 0);
                    // The first-open block runs only while "_first_open" is unset.
                    if (!(settings.getBoolean("_first_open", false)))
                            {
                        // run on first open
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            AppPreferences prefs = new AppPreferences(getActivity());
                            // Status 0 and the current time in epoch milliseconds are stored
                            // before MainActivity is asked to report the first launch.
                            prefs.putInt("STATUS_SEND_APP_FIRST_LAUNCHED_PREFS_KEY", 0);
                            prefs.putLong("FIRST_APP_LAUNCHED_PREFS_KEY", new Date().getTime());

                            ((MainActivity) getActivity()).sendRestappFirstLaunched();
                        }
                    }

                    // Written on every non-logged-in pass, even when the activity is not a
                    // MainActivity, so the first-open block never runs after this point.
                    SharedPreferences.Editor prefsEditor = settings.edit();
                    prefsEditor.putBoolean("_first_open", true);
                    prefsEditor.apply();

                    Fragment newFragment = new SplashPagerFragment();
                    commitFragmentWithoutBackStack(newFragment);

                }




            }
        }, getTimeout());
    }

    /**
     * No handling of incoming push messages on this screen.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String messageType, String messageBody) {

    }

}
