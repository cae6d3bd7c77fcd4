/*
 * Shows a fixed layout for a device the app does not support, logging when its view is built.
 * Push-driven refresh requests are ignored.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;

public class UnsupportedDeviceFragment extends BaseParentFragment {
	private static final String TAG = "MainFragment.java";

	private Bundle savedInstanceState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {

		// Logged under the TAG constant as it stands, on each view creation.
		DebugLog.debug(TAG, " onCreateView");

		this.savedInstanceState = savedInstanceState;
		View rootView = inflater.inflate(
				R.layout.fragment_main_unsupported_device, container, false);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String phoneId, String notifyType) {
		// nothing
	}
}
