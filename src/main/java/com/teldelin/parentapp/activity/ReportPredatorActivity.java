package com.teldelin.parentapp.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.ReportPredatorFragment;

/**
 * Activity to act as a wrapper for the ReportPredatorFragment
 */
public class ReportPredatorActivity extends AppCompatActivity {

    /**
     * On create override used to initialize the ReportPredatorFragment
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the transaction below, because it supplies the container
        // that the fragment replaces.
        setContentView(R.layout.activity_report_predator);

        // Get intent extras
        if ( getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("input_json")) {

            // Instantiate fragment
            ReportPredatorFragment reportPredatorFragment = ReportPredatorFragment.newInstance(getIntent().getExtras().getString("input_json"));

            // Change content
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.report_predator_container, reportPredatorFragment)
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * On pause override used to override animation
     */
    @Override
    public void onPause() {
        super.onPause();
        // Zero for both resources turns off the transition animation for this switch.
        overridePendingTransition(0,0);
    }
}
