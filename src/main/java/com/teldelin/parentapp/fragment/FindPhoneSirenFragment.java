/*
 * Lets the parent sound a siren on the selected child phone. A click on the siren button posts a
 * request for that phone through HttpPostHelper, and progress goes to the inherited command-status
 * handlers. The type code 510 links the parts: it fills the request and is the expected reply
 * code. It also selects the status-bar text in getStatusBarWitheName and the stored-message key in
 * getStoreRefKey. onViewCreated must run before any click, since it wires the button and sets the
 * title from the device status.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.SoundSirenAsyncTask;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.HttpPostHelper;

public class FindPhoneSirenFragment extends BaseParentFragment implements View.OnClickListener {

    private static final String TAG = "FindPhoneSirenFragment";

    private TextView tvTitle;

    private View buttonSoundSiren;

    /**
     * Sends only when a phone is selected. A null or non-positive id means no selection, so
     * nothing is posted and no feedback is shown.
     */
    private void sendSoundSirenCommand() {
        final Long currentPhoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (currentPhoneID != null && currentPhoneID > 0L) {
            SoundSirenAsyncTask.SoundSirenRequest request = new SoundSirenAsyncTask.SoundSirenRequest();
            // Stamps the request with the activity, code 510 and the phone id. The data payload is
            // attached empty.
            ParentAppHelper.fillRequestForPhone(getActivity(), request, 510, currentPhoneID);
            SoundSirenAsyncTask.SoundSirenData data = new SoundSirenAsyncTask.SoundSirenData();
            request.setData(data);
            // request is sent with command 110, the device answers with command 510
            HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
                    .url("/rest/parent/soundsiren").activity(getActivity())
                    .jobId(1000)
                    .phoneId(currentPhoneID)
                    .requestCommandCode(110)
                    .receiveCommandCode(510)
                    .lastGCMResponseStoreKey("_soundSirenGCMCommand_Msg")
                    .isShowPopupWhenTimeout(true)
                    .isShowErrorPopup(true)
                    .jsonRequest(AppUtils.toJson(request))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                        // On a timeout or an invalid child device, status code 510 for this phone
                        // goes to the shared base-class handler.
                        @Override
                        public void onTimeoutOrKidNotValid() {
                            commonHandleCommandStatus(currentPhoneID, 510);
                        }

                        @Override
                        public void onStatusChange(int jobId, Bundle data) {
                            // Job 1000 is the id set on this request's builder, so its updates
                            // show the request-sent message. getActivity() is checked because the
                            // callback can arrive after the fragment is detached. Any other job id
                            // falls back to the generic 510 handling.
                            if (jobId == 1000) {
                                if (getActivity() != null) {
                                    handleCommandStatus(0, currentPhoneID, getActivity().getString(R.string.notification_message_request_sent_to_child_phone), null, false, false);
                                }
                            } else {
                                commonHandleCommandStatus(currentPhoneID, 510);
                            }
                        }
                    }).build().execute();
        }
    }

    /**
     * Maps a command type code to status-bar text. Codes 920 and 510 each have a string; any other
     * code, or a detached fragment, gives null.
     */
    @Override
    protected String getStatusBarWitheName(int typeCode) {

        if (getActivity() != null) {
            if (typeCode == 920) {
                return getString(R.string.find_phone_change_phone_number_status_bar);
            }
            if (typeCode == 510) {
                return getString(R.string.find_phone_siren_status_bar);
            }

        }
        return null;
    }


    /**
     * Maps a type code to the key under which the last push reply is stored. 510 returns the same
     * key given to the builder in sendSoundSirenCommand, and unknown codes fall back to the
     * device-settings key.
     */
    @Override
    protected String getStoreRefKey(int typeCode) {
        if (typeCode == 920) {
            return "_changePhoneNumberGCMCommand_Msg";
        } else if (typeCode == 510) {
            return "_soundSirenGCMCommand_Msg";
        }
        return "_devicesettingGCMCommand_Msg";
    }


    /**
     * Only the siren button triggers a send. The null check covers a click arriving before
     * onViewCreated assigned the field.
     */
    public void onClick(View v) {
        if (buttonSoundSiren != null && v.equals(buttonSoundSiren)) {
            sendSoundSirenCommand();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.find_phone_siren, container, false);
    }

    /**
     * Looks up the selected phone again instead of reusing the one the request was sent for. It
     * then passes code 510 with the extra true flag to the base handler.
     */
    public void onSirenSuccess() {
        Long currentPhoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (currentPhoneID != null && currentPhoneID > 0L) {
            commonHandleCommandStatus(currentPhoneID, 510, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonSoundSiren = view.findViewById(R.id.send_sound_siren);
        buttonSoundSiren.setOnClickListener(this);
        tvTitle = view.findViewById(R.id.tvTitle);
        if (getActivity() != null) {
            // Status 0 and 1 each choose their own title string. Any other value keeps the title
            // the layout defines.
            int androidAppStatus = ParentAppHelper.getDeviceStatus(getActivity());
            if (androidAppStatus == 0) {
                tvTitle.setText(getActivity().getString(R.string.siren_title_amazon_free));
            } else if (androidAppStatus == 1) {
                tvTitle.setText(getActivity().getString(R.string.siren_title_google));
            }
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String msgJson, String commandCode) {

    }
}
