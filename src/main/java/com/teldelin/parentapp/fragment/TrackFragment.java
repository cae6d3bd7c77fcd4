package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshTrackSyncTask;
import com.teldelin.parentapp.asynctask.UpdateTrackSyncTask;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;

/**
 * Location-update schedules of the selected phone: the list (TrackLocationAdapter, drawn by
 * TrackLocationHelper), "update by text", Add (AddTrackFragment) and Send (UpdateTrackSyncTask,
 * command 140).
 */
public class TrackFragment extends BaseParentFragment {
	private static final String TAG = "TrackFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_track, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle(R.string.track_screen_title);
		TrackLocationHelper.getInstance().setActivity(getActivity());

		view.findViewById(R.id.btnAddTrack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLowerLevelFragment(new AddTrackFragment());
			}
		});

		View.OnClickListener sendListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTrack();
			}
		};
		view.findViewById(R.id.send_track).setOnClickListener(sendListener);
		view.findViewById(R.id.commandStatusImgView).setOnClickListener(sendListener);

		final CheckBox showText = (CheckBox) view.findViewById(R.id.showText);
		showText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUpdateByTextChecked(showText.isChecked());
			}
		});

		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		// The first load passes false. refreshGUI passes true.
		new RefreshTrackSyncTask(getActivity(), phoneId, false).execute();
	}

	/**
	 * Stores the new "update by text" choice and marks the schedules as not yet sent.
	 */
	private void onUpdateByTextChecked(boolean checked) {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		RefreshTrackLocationResponse response = TrackLocationHelper.loadTrackData(getActivity(), phoneId);
		if (response != null) {
			boolean current = response.getTrackUpdateByText() != null && response.getTrackUpdateByText();
			if (current != checked) {
				response.setTrackUpdateByText(checked);
				TrackLocationHelper.saveTrackData(getActivity(), phoneId, response);
				markUnsent(phoneId);
			}
		}
	}

	private void markUnsent(Long phoneId) {
		ParentAppHelper.getInstance().setActivity(getActivity());
		ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_trackSendStatus", Boolean.TRUE);
		updateSendButtons(phoneId);
		TrackLocationHelper.getInstance().setActivity(getActivity());
		TrackLocationHelper.getInstance().handleCommandStatus(phoneId, false);
	}

	private void updateSendButtons(Long phoneId) {
		ParentAppHelper.updateButtonState(getActivity(), phoneId, "_trackSendStatus", R.id.send_track);
		ParentAppHelper.updateButtonState(getActivity(), phoneId, "_trackSendStatus", R.id.commandStatusImgView);
	}

	private void sendTrack() {
		DebugLog.debug(TAG, " sendTrack");
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (phoneId != null && phoneId > 0) {
			displayCommandStatusAsSending();
			new UpdateTrackSyncTask(getActivity(), phoneId).execute();
		}
	}

	/**
	 * After a 140 answer: reloads the schedules from the server.
	 */
	public void refreshGUI() {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		new RefreshTrackSyncTask(getActivity(), phoneId, true, true, true).execute();
	}

	/**
	 * On return from AddTrackFragment: redraws the stored list and the send state.
	 */
	public void backPressesRefreshUI() {
		if (getActivity() == null) {
			return;
		}
		getActivity().setTitle(R.string.track_screen_title);
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		TrackLocationHelper.getInstance().setActivity(getActivity());
		TrackLocationHelper.getInstance().refreshTrackView();
		updateSendButtons(phoneId);
		TrackLocationHelper.getInstance().handleCommandStatus(phoneId, false);
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String json, String action) {
	}

	@Override
	protected String getStoreRefKey(int commandCode) {
		// Must stay equal to the key UpdateTrackSyncTask stores its result under.
		return "_trackGCMCommand_Msg";
	}
}
