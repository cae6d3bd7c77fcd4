package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.LocationHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.KidLocationRequest;
import com.teldelin.parentapp.vo.LatestLocation;
import com.teldelin.parentapp.vo.LocationGcmResponse;
import com.teldelin.parentapp.vo.LocationType;

import java.text.DateFormat;
import java.util.Date;

/**
 * "Locate now": shows the selected phone's latest known location on a map and asks the kid app for
 * a new one (getInformation type 1, command 500; the kid answers with push 320, after which
 * refreshGUIWithCommandResponse redraws the pin).
 */
public class LocationFragment extends BaseParentFragment implements OnMapReadyCallback {
	private static final String TAG = "LocationFragment";

	private GoogleMap googleMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_location, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle(R.string.locate_now_title);

		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		getChildFragmentManager().beginTransaction().replace(R.id.location_map_container, mapFragment).commitAllowingStateLoss();
		mapFragment.getMapAsync(this);

		Button locateButton = (Button) view.findViewById(R.id.btnLocateNow);
		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocation();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshLocationView();
		commonHandleCommandStatus(getPhoneId(), 320);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		this.googleMap = map;
		refreshLocationView();
	}

	/**
	 * Sends getInformation type 1 for the selected phone. Nothing is sent without a positive phone id.
	 */
	private void requestLocation() {
		final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (phoneId == null || phoneId <= 0) {
			return;
		}
		KidLocationRequest kidLocationRequest = new KidLocationRequest();
		kidLocationRequest.setCommandCode(500);
		kidLocationRequest.setPhoneId(phoneId);
		Long parentPhoneId = getActivity().getSharedPreferences("parrentapp", 0).getLong("parentPhoneId", 0L);
		if (parentPhoneId > 0) {
			kidLocationRequest.setParentPhoneId(parentPhoneId);
		}
		kidLocationRequest.setCommandId(0L);
		LocationType locationType = new LocationType();
		locationType.setType(1);
		kidLocationRequest.setData(locationType);

		HttpPostHelper.Builder.start(BaseGCMResponseData.class)
				.url("/rest/parent/getInformation")
				.activity(getActivity())
				.jobId(1000)
				.phoneId(phoneId)
				.requestCommandCode(500).receiveCommandCode(320).lastGCMResponseStoreKey("_locationgcm_Msg")
				.jsonRequest(AppUtils.toJson(kidLocationRequest))
				.isShowPopupWhenTimeout(true)
				.isShowErrorPopup(true)
				.httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
					@Override
					public void onStatusChange(int resultCode, Bundle bundle) {
						if (resultCode == 1000) {
							if (getActivity() != null) {
								handleCommandStatus(0, phoneId, getString(R.string.locating), null, false, false);
								showProcessDialog();
							}
						} else {
							dismissProcessDialog();
							commonHandleCommandStatus(phoneId, 320);
						}
					}

					@Override
					public void onTimeoutOrKidNotValid() {
						commonHandleCommandStatus(phoneId, 320);
					}
				})
				.build()
				.execute();
	}

	/**
	 * Called when the kid's location answer (320) or its status arrives for the selected phone.
	 */
	public void refreshGUIWithCommandResponse() {
		if (getActivity() == null || getView() == null) {
			return;
		}
		refreshLocationView();
		commonHandleCommandStatus(ParentAppHelper.getSelectedPhoneId(getActivity()), 320);
	}

	/**
	 * The last answer's location if it carries one, else the newest stored fix of the location table.
	 */
	private LatestLocation loadLatestLocation(Long phoneId) {
		LocationGcmResponse response = LocationHelper.loadLocationGcmResponse(getActivity(), phoneId);
		if (response != null && response.getData() != null && response.getData().getLatestLocation() != null
				&& response.getData().getLatestLocation().getLatitude() != null
				&& response.getData().getLatestLocation().getLongitude() != null) {
			return response.getData().getLatestLocation();
		}
		return LocationHelper.getLatestLocation(getActivity(), phoneId);
	}

	private void refreshLocationView() {
		if (getActivity() == null || getView() == null) {
			return;
		}
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (phoneId == null) {
			return;
		}
		LatestLocation location = loadLatestLocation(phoneId);
		TextView locationInfo = (TextView) getView().findViewById(R.id.tvLocationInfo);
		if (location == null) {
			locationInfo.setText(R.string.no_location_yet);
			return;
		}
		Long time = location.getLocatedAt() != null ? location.getLocatedAt() : location.getCreateAt();
		String when = time != null ? DateFormat.getDateTimeInstance().format(new Date(time)) : "";
		String address = location.getAddress() != null ? location.getAddress()
				: location.getLatitude() + ", " + location.getLongitude();
		locationInfo.setText(getString(R.string.location_found_at, address, when));
		DebugLog.debug(TAG, " refreshLocationView " + address);

		if (googleMap != null) {
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			googleMap.clear();
			googleMap.addMarker(new MarkerOptions().position(latLng).title(ParentAppHelper.getKidsPhoneName(getActivity(), phoneId)));
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
		}
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String json, String action) {
	}

	@Override
	protected String getStoreRefKey(int commandCode) {
		// Same key the request and the 320 answer are stored under.
		return "_locationgcm_Msg";
	}
}
