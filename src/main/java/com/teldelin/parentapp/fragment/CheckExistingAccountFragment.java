/*
 * Asks whether the user already has an account and routes them on: the "No" button opens
 * NewAccountParentFragment with launchMode "register", the "Yes" button opens
 * TermsAndConditionsFragment with launchMode "login". Both click handlers go through the static
 * replaceFragmentContent, which calls commitFragmentWithoutBackStack to swap
 * R.id.fragment_container and store the new fragment in ParentAppHelper.currentFragment. Each
 * click may also send one analytics event, guarded by the ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY
 * flag in the "parrentapp" preferences. Both buttons share that flag, so once either button has
 * sent its event, neither sends again.
 */
package com.teldelin.parentapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;

public class CheckExistingAccountFragment extends BaseParentFragment {

    private static final String TAG = CheckExistingAccountFragment.class.getSimpleName();
    /**
     * These views are bound in onViewCreated and stay null before it runs.
     */
    Button buttonAccountYes, buttonAccountNo;
    TextView title, message;

    /**
     * Swaps the content of R.id.fragment_container without adding to the back stack, so Back does not
     * return to this screen. commitAllowingStateLoss lets this run after state is saved, but the
     * change can then be lost if the activity is recreated.
     */
    private void commitFragmentWithoutBackStack(Fragment newFragment) {

        DebugLog.debug(TAG, " commitFragment");

        FragmentManager fm = getFragmentManager();

        // Any fragment already in the container is removed explicitly in the same transaction
        // before the replace, so the new fragment ends up as the only one there.
        Fragment f = fm.findFragmentById(R.id.fragment_container);
        FragmentTransaction ft = fm.beginTransaction();
        if (f != null)
            ft.remove(f);
        ft.replace(R.id.fragment_container, newFragment);
        ft.commitAllowingStateLoss();
        // The shared static field is updated right after the commit call, although
        // commitAllowingStateLoss only schedules the transaction to run later.
        ParentAppHelper.currentFragment = newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.child_fragment_check_existing_account, parent, false);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String message, String commandId) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Tracker tracker = MyApplication.getTracker();

        // The font is loaded from the app assets each time the view is created and is applied to
        // both the title and the message text.
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

        title = view.findViewById(R.id.textTitle);
        title.setTypeface(font);
        message = view.findViewById(R.id.message);
        message.setTypeface(font);

        buttonAccountNo = (Button) view.findViewById(R.id.buttonAccountNo);
        buttonAccountNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before navigating, the helper is given the current activity and this fragment is
                // stored as ParentAppHelper.secondaryFragment.
                ParentAppHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.secondaryFragment = CheckExistingAccountFragment.this;
                Fragment newFragment = new NewAccountParentFragment();
                Bundle b = new Bundle();
                // The new fragment receives launchMode "register" in its arguments; the Yes path
                // passes "login" instead.
                b.putCharSequence("launchMode", "register");
                newFragment.setArguments(b);
                CheckExistingAccountFragment.replaceFragmentContent(CheckExistingAccountFragment.this, newFragment);

                final String prefsGroup = "parrentapp";
                final SharedPreferences prefs = getActivity().getSharedPreferences(prefsGroup, Context.MODE_PRIVATE);
                boolean ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY_VALUE = prefs.getBoolean("ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY", false);
                boolean THIS_IS_PARENT_PHONE_PREFS_KEY_VALUE = prefs.getBoolean("THIS_IS_PARENT_PHONE_PREFS_KEY", false);
                // Sends only when the flag is unset and the phone is marked as the parent phone.
                // For example, with the flag false and the parent flag true, the event is sent
                // once and the flag becomes true, so later clicks of either button skip it. A
                // missing key reads as false, so without THIS_IS_PARENT_PHONE_PREFS_KEY nothing is
                // sent and the flag stays false.
                if (!ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY_VALUE && THIS_IS_PARENT_PHONE_PREFS_KEY_VALUE) {
                    // Send analytics
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("AccountCheck")
                            .setAction("AccountNone_New")
                            .setLabel("Parent_App")
                            .setValue(1L).build());
                    // apply writes to disk asynchronously, but the in-memory preferences see true
                    // at once, so a quick second click also skips the event.
                    SharedPreferences.Editor toEdit = prefs.edit();
                    toEdit.putBoolean("ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY", true);
                    toEdit.apply();
                }
            }
        });
        buttonAccountYes = (Button) view.findViewById(R.id.buttonAccountYes);
        buttonAccountYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ParentAppHelper.getInstance().setActivity(getActivity());
                ParentAppHelper.secondaryFragment = CheckExistingAccountFragment.this;
                Fragment newFragment = new TermsAndConditionsFragment();
                Bundle b = new Bundle();
                b.putCharSequence("launchMode", "login");
                newFragment.setArguments(b);
                CheckExistingAccountFragment.replaceFragmentContent(CheckExistingAccountFragment.this, newFragment);

                final String prefsGroup = "parrentapp";
                final SharedPreferences prefs = getActivity().getSharedPreferences(prefsGroup, Context.MODE_PRIVATE);
                boolean ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY_VALUE = prefs.getBoolean("ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY", false);
                // Unlike the No path, this check ignores THIS_IS_PARENT_PHONE_PREFS_KEY, so the
                // first Yes click sends the event whenever the shared flag is still false.
                if (!ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY_VALUE) {
                    // Send analytics
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("AccountCheck")
                            .setAction("AccountExist_New")
                            .setLabel("Parent_App")
                            .setValue(1L).build());
                    SharedPreferences.Editor toEdit = prefs.edit();
                    toEdit.putBoolean("ANALYTICS_SENT_ACCOUNT_CHECK_PREFS_KEY", true);
                    toEdit.apply();
                }
            }
        });
    }

    /**
     * Static entry point for the click handlers; it only delegates to the given fragment's private
     * commitFragmentWithoutBackStack.
     */
    static void replaceFragmentContent(CheckExistingAccountFragment checkExistingAccountFragment, Fragment newFragment) {
        checkExistingAccountFragment.commitFragmentWithoutBackStack(newFragment);
    }
}
