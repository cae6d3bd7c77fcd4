/*
 * Shows and edits the content-rating limits for the currently selected child phone: three deny
 * switches and two spinners for the highest allowed movie and TV show rating. onCreateView binds
 * the views, sets up the spinner adapters and listeners, then starts a fetch from the server
 * through RefreshContentRatingAsyncTask. populateDeviceFunctionUI copies the locally stored
 * restriction data into the views. The spinner listeners write the chosen numeric ratings into two
 * int fields, and updateContentRating reads those fields together with the switch states to build
 * the JSON sent to the server when Save is pressed.
 */
package com.teldelin.parentapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshContentRatingAsyncTask;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ContentRatingStore;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.ContentRatingResponse;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshContentRatingResponse;

public class ContentRatingFragment extends BaseParentFragment {
	private static final String TAG = "ContentRatingFragment";
    private SwitchMaterial mSmDenyMusicService;
    private SwitchMaterial mSmDenyBookstoreErotica;
    private SwitchMaterial mSmDenyExplicitContent;
    /**
     * These hold values taken from the rating values arrays, not spinner positions. They stay 0
     * until a spinner reports a selection, so saving before any selection event sends 0 for both
     * ratings.
     */
    private int mSelectedAppMaximumMovieRatingValue;
    private int mSelectedAppMaximumTvShowRatingValue;
	private Spinner mSpAppMaximumMovieRating;
	private Spinner mSpAppMaximumTvShowRating;
    private Button btnSave;

    public  ContentRatingFragment() {
    }

    /**
     * This must run before setupClickListeners and loadInitialData, because both dereference these
     * fields without null checks.
     */
    private void initViews(View view) {
    	mSmDenyBookstoreErotica = (SwitchMaterial) view.findViewById(R.id.mSmDenyBookstoreErotica);
        mSmDenyExplicitContent = (SwitchMaterial) view.findViewById(R.id.mSmDenyExplicitContent);
        mSmDenyMusicService = (SwitchMaterial) view.findViewById(R.id.mSmDenyMusicService);
        mSpAppMaximumMovieRating = (Spinner) view.findViewById(R.id.mSpAppMaximumMovieRating);
        mSpAppMaximumTvShowRating = (Spinner) view.findViewById(R.id.mSpAppMaximumTvShowRating);
        btnSave = (Button)view.findViewById(R.id.btnSave);
    }

    /**
     * Returns null when nothing is stored for the phone or the stored response has no data. The
     * caller then leaves the views unchanged.
     */
    private RefreshContentRatingResponse.RestrictionData loadDataNewWebFilterFromLocal(Long mSelectedPhoneId) {
    	// Load new web filter data from local
    	RefreshContentRatingResponse contentRatingResponse = ContentRatingStore.loadContentRating(getActivity(), mSelectedPhoneId);
		if (contentRatingResponse != null && contentRatingResponse.getData() != null) {
    		return contentRatingResponse.getData();
    	}
    	return null;
    }
    
    private void loadInitialData() {
        // Update web filter on view
    	RefreshContentRatingResponse.RestrictionData restrictionData = loadDataNewWebFilterFromLocal(ParentAppHelper.getSelectedPhoneId(getActivity()));
        // With no local data, the switches and spinners keep whatever state the layout or earlier
        // calls gave them.
        if (restrictionData != null) {
        	mSmDenyExplicitContent.setChecked(restrictionData.isDenyExplicitContent());
        	mSmDenyBookstoreErotica.setChecked(restrictionData.isDenyBookstoreErotica());
        	mSmDenyMusicService.setChecked(restrictionData.isDenyMusicService());
        	// Each stored rating is mapped back to a spinner row by searching the matching values
        	// array. The position-to-value mapping in the spinner listeners uses the same arrays,
        	// so restore and save agree.
        	setDefaultSelection(restrictionData.getMaximumMovieRating(), getResources().getIntArray(R.array.movie_rating_values), mSpAppMaximumMovieRating);
        	setDefaultSelection(restrictionData.getMaximumTVShowRating(), getResources().getIntArray(R.array.tv_show_rating_values), mSpAppMaximumTvShowRating);
        }
    }

    private void saveSettings() {
    	// Save settings
    	updateContentRating();
    }

    /**
     * Does a linear search for the stored value and falls back to row 0 when it is absent. For
     * example, with values [0, 100, 200], an expected 200 selects row 2, while 150 is not found
     * and selects row 0. A null or empty array, or a null spinner, leaves the selection untouched.
     */
    private void setDefaultSelection(int expectSelection, int[] displayData, Spinner sp) {
        if (displayData == null || displayData.length == 0 || sp == null) { return ; }
        int defaultRow = 0; // default first row
        for (int i = 0; i < displayData.length; i++) {
            if (displayData[i] == expectSelection) {
                defaultRow = i;
                break;
            }
        }
        final int selectedRow = defaultRow;
        // Posting delays setSelection until the spinner's queued work runs, after it has been laid
        // out with its adapter. Passing false skips the animation. When the selection changes, the
        // item-selected listener records the matching value in the field.
        sp.post(() -> sp.setSelection(selectedRow, false));
    }

    private void setupClickListeners() {
    	btnSave.setOnClickListener(v -> saveSettings());
    	
    	// Content Rating Tab
    	mSmDenyBookstoreErotica.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
    	});
    	mSmDenyExplicitContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
    	});
    	mSmDenyMusicService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
    	});
    	// Config spinner for App Maximum Movie Rating
    	ArrayAdapter<CharSequence> mAdapter;
    	// The adapter shows labels from the string array, while the listener reads the parallel
    	// values array by the same position. Both arrays must have the same length and order, or a
    	// position can map to the wrong value or go out of bounds.
    	mAdapter = ArrayAdapter.createFromResource(getActivity(), 
    			R.array.movie_rating_string, 
    			android.R.layout.simple_spinner_item);
    	
    	mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mSpAppMaximumMovieRating.setAdapter(mAdapter);
    	mSpAppMaximumMovieRating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int[] rates = getResources().getIntArray(R.array.movie_rating_values);
				// For example, choosing row 1 stores the second entry of movie_rating_values, so
				// the field always holds a value and never a position.
				mSelectedAppMaximumMovieRatingValue = rates[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
    		
    	});
    	mAdapter = ArrayAdapter.createFromResource(getActivity(), 
    			R.array.tv_show_rating_string, 
    			android.R.layout.simple_spinner_item);
    	mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mSpAppMaximumTvShowRating.setAdapter(mAdapter);
    	mSpAppMaximumTvShowRating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int[] rates = getResources().getIntArray(R.array.tv_show_rating_values);
				mSelectedAppMaximumTvShowRatingValue = rates[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
    		
    	});
    }
    
    /**
     * Nothing is sent when no phone is selected or its id is not positive.
     */
    private void updateContentRating() {
    	final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (phoneId != null && phoneId > 0) {
	    	ContentRatingResponse contentRatingResponse = new ContentRatingResponse();
	    	ContentRatingResponse.Data data = new ContentRatingResponse.Data();
			data.setDenyMusicService(mSmDenyMusicService.isChecked());
			data.setDenyBookstoreErotica(mSmDenyBookstoreErotica.isChecked());
			data.setDenyExplicitContent(mSmDenyExplicitContent.isChecked());
			data.setMaximumMovieRating(mSelectedAppMaximumMovieRatingValue);
			data.setMaximumTVShowRating(mSelectedAppMaximumTvShowRatingValue);
			// The same code is passed to the helper below as both the request and receive command
			// code.
			contentRatingResponse.setCode("812");
			contentRatingResponse.setPhoneId(phoneId + "");
			SharedPreferences pref = getActivity().getSharedPreferences(
					"parrentapp", Context.MODE_PRIVATE);
			// A stored id of 0 (the default) means none is saved, and then the parent phone id is
			// left out of the payload.
			Long parentPhoneId = pref.getLong("parentPhoneId", 0);
			if (parentPhoneId > 0) {
				contentRatingResponse.setParentPhoneId(parentPhoneId+"");
			}
			contentRatingResponse.setData(data);

			// Posts the JSON asynchronously. The store key given here is the same one whose send
			// status is cleared in the 1001 branch.
			HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                    .url("/rest/fc/updateContentRating")
                    .activity(getActivity())
                    .jobId(1000)
                    .phoneId(phoneId)
                    .requestCommandCode(812)
                    .receiveCommandCode(812)
                    .lastGCMResponseStoreKey("_newContentRatingGCMCommandId")
                    .isShowPopupWhenTimeout(true)
                    .isShowErrorPopup(true)
                    .jsonRequest(AppUtils.toJson(contentRatingResponse))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {

                        @Override
                        public void onStatusChange(int status, Bundle extraData) {
                            // Status 1000 shows the waiting-for-server status and a progress
                            // dialog. Every other status shows a connection error toast, dismisses
                            // the dialog and runs the shared status handling.
                            if (status == 1000) {
                                // Update UI
                                if (isAdded()) {
                                    handleCommandStatus(0, phoneId,
                                            getString(R.string.txt_waiting_for_update_filter_from_server),
                                            null, false, false);
                                }
                                showProcessDialog();
                            } else {
                                if (isAdded()) {
                                    showToast(getString(R.string.msg_cannot_connect_to_server));
                                }
                                dismissProcessDialog();
                                // Only status 1001 also clears the saved send flag for this phone
                                // and hides the action button.
                                if (status == 1001) {
                                    ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_newContentRatingGCMCommandId", Boolean.FALSE);
                                    ParentAppHelper.hideActionButton(getActivity());
                                }
                                commonHandleCommandStatus(phoneId, 812);
                            }
                        }

                        @Override
                        public void onTimeoutOrKidNotValid() {
                            // The timeout and invalid-kid path runs the same shared status
                            // handling as the failure branch.
                            commonHandleCommandStatus(phoneId, 812);
                        }
                    }).build().execute();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_content_rating, container, false);
        // The views must be bound before listeners are attached, and the adapters must be in place
        // before refreshGUI starts loading data.
        initViews(view);
        setupClickListeners();
        refreshGUI();
        return view;
    }

    public void populateDeviceFunctionUI() {
        loadInitialData();
    }

    public void refreshGUI() {
        // The selected phone id is passed to the task unchecked, even when it is null.
        Long selectedPhone = ParentAppHelper.getSelectedPhoneId(getActivity());
        // Get content rating
        RefreshContentRatingAsyncTask mRefreshContentRatingAsyncTask = new RefreshContentRatingAsyncTask(getActivity(), selectedPhone, true);
        mRefreshContentRatingAsyncTask.execute();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String commandId, String kidTagId) {
        // No need refresh UI for this fragment
    }
}
