/*
 * Inflates the fragment_main layout as a BaseParentFragment and adds no other behavior.
 * refreshUIWhenDataReceiveFromGCM ignores its arguments, and onStop only defers to the superclass.
 * The Bundle passed to onCreateView is kept in a field and replaced each time the view is created.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;

public class MainFragment extends BaseParentFragment {
	private static final String TAG = "MainFragment";

	private Bundle savedInstanceState;

	public MainFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	         Bundle savedInstanceState) {
		DebugLog.debug(TAG, " onCreateView");
		this.savedInstanceState = savedInstanceState;
	    View view = inflater.inflate(R.layout.fragment_main, container, false);
	    return view;
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String childPROFILEId, String messageId)
	{
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
