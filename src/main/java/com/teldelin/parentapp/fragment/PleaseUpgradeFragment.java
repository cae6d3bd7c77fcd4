/*
 * Shows the device-expiry detail layout. When the device status reported by ParentAppHelper is 1,
 * the title and tip texts are replaced with upgrade-request strings; for any other status the
 * layout's own texts stay as they are.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;

public class PleaseUpgradeFragment extends BaseParentFragment {

    private static final String TAG = PleaseUpgradeFragment.class.getSimpleName();
    private Bundle savedInstanceState;
    private TextView title;
    private TextView message;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        int deviceStatus = ParentAppHelper.getDeviceStatus(activity);
        // Only status 1 changes the texts; the title and tip views are looked up only on this
        // path.
        if (deviceStatus == 1) {

            title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.zzA20151229185612);

            message = (TextView) view.findViewById(R.id.tip);
            message.setText(R.string.zzA20160122093431);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DebugLog.debug(TAG, " onCreateView");

        this.savedInstanceState = savedInstanceState;

        return inflater.inflate(R.layout.fragment_device_expire_detail, container, false);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String messageType, String phoneId) {
    }

}
