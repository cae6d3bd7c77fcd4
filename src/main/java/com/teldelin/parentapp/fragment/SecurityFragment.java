/*
 * Inflates the security layout and keeps references to three buttons: siren, erase and delete kid
 * account. onClick tells these three apart with equals, but each branch is empty, so a click on
 * any of them does nothing.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teldelin.parentapp.R;

public class SecurityFragment extends BaseParentFragment implements View.OnClickListener{
	
	private static final String TAG = "DeviceSettingFragment";
	
	private Button siren;
	private Button erase;
	private Button delete;

	
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String commandCode, String commandText) {
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.fragment_security, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		siren = (Button) view.findViewById(R.id.btnSiren);
		erase = (Button) view.findViewById(R.id.btnErase);
		delete = (Button) view.findViewById(R.id.btnDeleteKidAccount);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onClick(View v) {		
		
		// Matching uses equals on the views stored in onViewCreated, so it only works after the
		// view has been created.
		if(v.equals(siren)){
			
		}else if(v.equals(erase)){
			
		}else if(v.equals(delete)){
			
		}		
	}
}
