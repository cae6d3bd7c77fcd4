/*
 * Shows the static child_fragment_coming_soon layout and reacts to nothing: the GCM callback is
 * empty and onStop only calls super.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;

public class ComingSoonFragment extends BaseParentFragment {

    private static final String TAG = ComingSoonFragment.class.getSimpleName();
    // Saving current view state
    private Bundle savedInstanceState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.debug(TAG, " onCreateView");
        // The bundle is kept in a field and replaced on each view creation; it is null when the
        // fragment is created fresh rather than restored.
        this.savedInstanceState = savedInstanceState;
        View rootView = inflater.inflate(R.layout.child_fragment_coming_soon, container, false);
        return rootView;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String message, String commandId) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
