package com.teldelin.parentapp.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.AlertHistoryFragment;
import com.teldelin.parentapp.fragment.BaseNotificationFragment;
import com.teldelin.parentapp.fragment.CommandHistoryFragment;
import com.teldelin.parentapp.fragment.DailyReportFragment;
import com.teldelin.parentapp.fragment.LocationHistoryMapFragment;
import com.teldelin.parentapp.util.NotificationAnalytics;
import com.teldelin.parentapp.vo.LocationGcmResponse;

/**
 * Shows one pushed item that a notification was tapped for: a command result, a daily report, an
 * alert, or a location update. Its manifest parent is MainActivity, so the notification's back
 * stack (TaskStackBuilder.addParentStack) returns into the app.
 */
public class NotificationDisplayActivity extends AppCompatActivity {

    public static final String NOTIFICATION_TYPE_KEY = "NOTIFICATION_TYPE_KEY";
    public static final String NOTIFICATION_TYPE_COMMAND = "NOTIFICATION_TYPE_COMMAND";
    public static final String NOTIFICATION_TYPE_DAILY_REPORT = "NOTIFICATION_TYPE_DAILY_REPORT";
    public static final String NOTIFICATION_TYPE_ALERT = "NOTIFICATION_TYPE_ALERT";

    public static final String EXTRA_INPUT_JSON = "input_json";
    public static final String EXTRA_PHONE_ID = "phone_id";
    public static final String EXTRA_LOCATION_UPDATE_RESPONSE_JSON = "locationUpdateResponseJSON";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_display);

        Toolbar toolbar = findViewById(R.id.notification_display_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.notification_display_title);
        }

        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            Fragment fragment = createContentFragment(getIntent() != null ? getIntent().getExtras() : null);
            if (fragment == null) {
                finish();
                return;
            }
            // Alert detail fragments push their follow-up screens into the same contentFrame.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A location update carries its push JSON under locationUpdateResponseJSON and no type; the
     * others carry the type, the push JSON under input_json and the kid phone id. The phone id is a
     * Long from DelayedResponseBR and a String from ParentServiceBCReceiver, and the notification
     * screens read it as text. Returns null when there is nothing to show.
     */
    private Fragment createContentFragment(Bundle extras) {
        if (extras == null) {
            return null;
        }

        String locationJson = extras.getString(EXTRA_LOCATION_UPDATE_RESPONSE_JSON);
        if (!TextUtils.isEmpty(locationJson)) {
            Gson gson = new Gson();
            LocationGcmResponse response = gson.fromJson(locationJson, LocationGcmResponse.class);
            Bundle args = new Bundle();
            // Without a location (a failed update) the map screen hides the map.
            if (response != null && response.getData() != null && response.getData().getLatestLocation() != null) {
                args.putString(EXTRA_INPUT_JSON, gson.toJson(response.getData().getLatestLocation()));
            }
            LocationHistoryMapFragment fragment = new LocationHistoryMapFragment();
            fragment.setArguments(args);
            NotificationAnalytics.logLocationTrackOpened(this);
            return fragment;
        }

        String type = extras.getString(NOTIFICATION_TYPE_KEY);
        Fragment fragment;
        if (NOTIFICATION_TYPE_COMMAND.equals(type)) {
            fragment = new CommandHistoryFragment();
        } else if (NOTIFICATION_TYPE_DAILY_REPORT.equals(type)) {
            fragment = new DailyReportFragment();
        } else if (NOTIFICATION_TYPE_ALERT.equals(type)) {
            fragment = new AlertHistoryFragment();
        } else {
            return null;
        }

        Object phoneId = extras.get(EXTRA_PHONE_ID);
        Bundle args = new Bundle();
        args.putString(BaseNotificationFragment.ARGUMENT_LAUNCHER_MODE_KEY, BaseNotificationFragment.LAUNCHER_MODE_NOTIFICATION);
        args.putString(BaseNotificationFragment.EXTRA_INPUT_PHONE_ID, phoneId != null ? String.valueOf(phoneId) : null);
        args.putString(BaseNotificationFragment.EXTRA_INPUT_JSON, extras.getString(EXTRA_INPUT_JSON));
        fragment.setArguments(args);
        return fragment;
    }
}
