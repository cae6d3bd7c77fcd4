/*
 * Shows one map fragment below a toolbar, chosen from the extras of the launching intent. onCreate
 * installs the toolbar, shows a demo marker when demo mode is on, and registers the activity with
 * the shared ParentAppHelper. When the detail-type extra equals the location-map value, it passes
 * the JSON string extra to a new LocationHistoryMapFragment and swaps that fragment into the
 * container. Most other lifecycle overrides only delegate to the superclass; onPause sends the
 * user back to MainActivity whenever demo mode is on.
 */
package com.teldelin.parentapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.LocationFragment;
import com.teldelin.parentapp.fragment.LocationHistoryMapFragment;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;

public class LocationUpdateDisplayActivity extends AppCompatActivity {

    private static final String TAG = "LocationUpdateDisplayActivity";

    /**
     * Key used both to read the JSON string from the intent and to store it in the fragment
     * arguments, so the fragment finds it under the same name.
     */
    public static final String EXTRA_INPUT_JSON = "input_json";

    public static String DETAIL_TYPE_KEY ="detail_type_key";

    /**
     * Only this detail type makes onCreate build a fragment; any other value, or none, leaves the
     * container empty.
     */
    public static String DETAIL_TYPE_LOCATION_MAP = "locationMap";

    private ParentAppHelper parentAppHelper;

    protected ProgressDialog dialog;

    private LocationHistoryMapFragment locationHistoryMapFragment;

    private String detailType;

    /**
     * Last title passed to setTitle, kept even when no action bar exists.
     */
    private CharSequence mTitle;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        setActionBarAndDrawerForFragment(fragment);
    }

    private void setActionBarAndDrawerForFragment(Fragment fragment) {
        if(fragment instanceof LocationFragment) {
            ActionBar actionBar = getSupportActionBar();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track_location_detail);

        Toolbar toolbar = findViewById(R.id.view_kid_toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }else{
            finish();
        }

        View _vDemo=findViewById(R.id.v_demo);
        // The demo marker is visible in demo mode and GONE otherwise; GONE also frees its layout
        // space.
        _vDemo.setVisibility(DemoUtils.isDemoMode(this)? View.VISIBLE:View.GONE);

        parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(this);
        if(getIntent() != null && getIntent().getExtras() != null) {
            detailType = getIntent().getExtras().getString(DETAIL_TYPE_KEY);

            // Calling equals on the constant avoids a NullPointerException when the extra is
            // absent. For example, extras {detail_type_key="locationMap", input_json="{...}"}
            // create the map fragment with input_json in its arguments.
            if(DETAIL_TYPE_LOCATION_MAP.equals(detailType)) {
                // getString yields null when this key is absent, and that null goes into the
                // arguments unchanged.
                String inputJson = getIntent().getExtras().getString(EXTRA_INPUT_JSON);
                Bundle args = new Bundle();
                args.putString(EXTRA_INPUT_JSON, inputJson);
                locationHistoryMapFragment = new LocationHistoryMapFragment();
                locationHistoryMapFragment.setArguments(args);
                commitFragmentWithoutBackStack(locationHistoryMapFragment);
            }
        }else{
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    @Override
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            default:
            {
                break;
            }
        }
        // The toolbar home button acts like the back key; the call still falls through to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In demo mode every pause launches MainActivity. CLEAR_TOP finishes the activities above
        // an existing MainActivity in the task, which removes this screen when it sits above it.
        if (DemoUtils.isDemoMode(this)){
            Intent intent=new Intent(this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = getSupportActionBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides the framework method without calling super. The title reaches the toolbar only
        // when an action bar is installed; otherwise it is only stored.
        mTitle = title;
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mTitle);
        }
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        super.supportInvalidateOptionsMenu();
    }

    /**
     * Places the fragment in the detail container with no back-stack entry, so back leaves the
     * activity rather than showing an earlier fragment.
     */
    private void commitFragmentWithoutBackStack(Fragment fragment) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.track_location_detail_container);
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        if(currentFragment != null) {
            // Drops any fragment already in the container, such as one restored after recreation,
            // before the new one is added.
            fragTransaction.remove(currentFragment);
        }
        fragTransaction.replace(R.id.track_location_detail_container, fragment);
        // The commit goes through even after the activity state has been saved, but the change can
        // be lost if the activity is then recreated.
        fragTransaction.commitAllowingStateLoss();
        // As MainActivity does: RefreshLocationHistoryAsyncTask hands its list to the current
        // fragment, so the map must be it while shown here.
        ParentAppHelper.currentFragment = fragment;
    }

}
