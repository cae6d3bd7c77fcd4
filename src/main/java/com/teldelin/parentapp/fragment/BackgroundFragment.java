/*
 * Shows the fixed tab_background_ui layout, holds no state and ignores pushed command data.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelin.parentapp.R;

public class BackgroundFragment extends BaseParentFragment {

    private static final String TAG = BackgroundFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_background_ui, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String command, String data) {

    }
}
