/*
 * Shows the fixed no-child-devices layout with no listeners or data; the class is marked
 * deprecated.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;

@Deprecated
public class NoKidsDevicesFragment extends BaseParentFragment {
    private final static String TAG = "MainFragment.java";
    private Bundle savedInstanceState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Logs each view creation under TAG.
        DebugLog.debug(TAG, " onCreateView");
        this.savedInstanceState = savedInstanceState;

        View mainFragmentView = inflater.inflate(R.layout.fragment_no_kids_devices,
                container, false);

        return mainFragmentView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Incoming GCM commands are ignored here; nothing on this screen depends on them.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String gcmCmd, String gcmData) {
    }

}
