/*
 * Runs the geo-zone screen. Each onStart sets the title, wires the buttons, disables save and
 * launches RefreshGeoZoneSyncTask. A save click launches UpdateGeoZoneSyncTask and disables the
 * button again. Nothing in this class enables the button.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshGeoZoneSyncTask;
import com.teldelin.parentapp.asynctask.UpdateGeoZoneSyncTask;

public class GeoZoneFragment extends BaseParentFragment {

    /**
     * Finds the button through getView() on every call, so it must only run while the fragment has
     * a view.
     */
    private void sendButtonEnable(boolean isEnable) {
        Button saveButton = getView().findViewById(R.id.saveButton);
        saveButton.setEnabled(isEnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.geo_zone_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            getActivity().setTitle(R.string.tangerine_parent_main_menu_geofence_title);
        }

        // Listeners are attached in onStart, so they are set again each time the fragment
        // restarts.
        Button addGeoFence = getView().findViewById(R.id.addGeoFence);

        addGeoFence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Button saveButton = getView().findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new SaveGeoZoneListner());
        // The save button starts disabled before the refresh task is launched.
        sendButtonEnable(false);
        new RefreshGeoZoneSyncTask(getActivity()).execute();
    }


    @Override
    public void refreshUIWhenDataReceiveFromGCM(String msgJson, String commandCode) {

    }

    /**
     * Starts the update task, then disables the button so repeated taps don't launch more updates.
     */
    public class SaveGeoZoneListner implements View.OnClickListener {
        public void onClick(View v) {
            new UpdateGeoZoneSyncTask(getActivity()).execute();
            sendButtonEnable(false);
        }
    }
}
