/*
 * Base for the alert-detail fragments: it inflates the subclass's layout, binds the shared header
 * views, and on every onStart re-parses the alert JSON and the notification flag from the fragment
 * arguments. It then renders the alert type, device title, bottom remark and report time.
 * Subclasses supply getLayoutId and extend bindView and updateUI, calling super first so the
 * shared views and selectedAdminAlertVo are ready. Outside a notification, the device title, time
 * and remark are hidden. Without a parsable alert, it shows an unknown-alert message and hides the
 * detail area.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

import app.report.ReportHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.kidsPhoneId;

public abstract class BaseAlertTypeFragment extends BaseParentFragment {
    public static final String EXTRA_INPUT_JSON = "input_json";
    public static final String EXTRA_IS_NOTIFICATION = "is_notification";
    /**
     * Kept from onViewCreated because onStart needs a root view to pass to updateUI.
     */
    protected View mView;
    protected boolean isNotification = false;
    /**
     * Re-parsed from the arguments on each updateUI; null when the JSON is absent or empty.
     */
    protected AdminAlertVo selectedAdminAlertVo;

    protected TextView tvPriorityAlertType;
    protected TextView tvDeviceTitle;
    protected LinearLayout llBottomRemark;
    protected TextView tvAlertReportLastTime;
    protected TextView tvNoAlertDetails;
    protected View subAlertDetail;

    /**
     * Parses the JSON anew on each call; a missing key or an empty string gives null.
     */
    public AdminAlertVo getAdminAlertVo() {
        String inputJson = null;
        if (getArguments() != null && getArguments().containsKey(EXTRA_INPUT_JSON)) {
            inputJson = getArguments().getString(EXTRA_INPUT_JSON);
        }
        if (!TextUtils.isEmpty(inputJson)) {
            return  AppUtils.fromJson(inputJson, AdminAlertVo.class);
        }
        return  null;
    }

    public boolean getIsNotification() {
        if (getArguments() != null && getArguments().containsKey(EXTRA_IS_NOTIFICATION)) {
            return getArguments().getBoolean(EXTRA_IS_NOTIFICATION, false);
        }
        return  false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        mView = rootView;
        bindView(rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the screen is rebuilt each time the fragment becomes visible
        // again.
        updateUI(mView);

    }

    public abstract int getLayoutId();

    /**
     * Later code null-checks tvAlertReportLastTime, llBottomRemark and subAlertDetail, but uses
     * tvPriorityAlertType, tvDeviceTitle and tvNoAlertDetails unchecked. A subclass layout
     * therefore needs those three ids.
     */
    public void bindView(final View rootView) {
        tvPriorityAlertType = (TextView) rootView.findViewById(R.id.tvPriorityAlertType);
        tvDeviceTitle = (TextView) rootView.findViewById(R.id.tvDeviceTitle);
        llBottomRemark = (LinearLayout) rootView.findViewById(R.id.llBottomRemark);
        tvAlertReportLastTime = (TextView) rootView.findViewById(R.id.tvAlertReportLastTime);
        tvNoAlertDetails = (TextView) rootView.findViewById(R.id.tvNoAlertDetails);
        subAlertDetail = rootView.findViewById(R.id.sub_alert_report_detail);
    }
    /**
     * Subclasses can override this to hide the remark when the fragment is shown from a
     * notification; by default it is shown.
     */
    public boolean isShowBottomRemark(){
        return true;
    }

    public void updateUI(View rootView) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        selectedAdminAlertVo = getAdminAlertVo();

        isNotification = getIsNotification();


        //If not notification, then remove device info, remove remark and remove last report time
        if(!isNotification){
            tvDeviceTitle.setVisibility(View.GONE);
            if(tvAlertReportLastTime != null) {
                tvAlertReportLastTime.setVisibility(View.GONE);
            }
            if(llBottomRemark!=null){
                llBottomRemark.setVisibility(View.GONE);
            }
        }

        //If invalid alert material, then we can't do anything
        if(selectedAdminAlertVo == null){
            tvPriorityAlertType.setText(R.string.alert_type_unknown_alert);
            tvDeviceTitle.setText(R.string.alert_dialog_no_item);
            tvNoAlertDetails.setVisibility(View.VISIBLE);
            if(subAlertDetail != null) {
                subAlertDetail.setVisibility(View.GONE);
            }
            return;
        }else{
            // Alert type 21 gets its own title when the phone's app code is 195. Any other code,
            // or no phone id, falls back to the generic alert text.
            if (selectedAdminAlertVo.getAlertType() == 21) {
                if (selectedAdminAlertVo.getPhoneId() != null && ParentAppHelper.getAppCode(getActivity(), selectedAdminAlertVo.getPhoneId()) != null && ParentAppHelper.getAppCode(getActivity(), selectedAdminAlertVo.getPhoneId()) == 195) {
                    tvPriorityAlertType.setText(R.string.text_delete_this_device);
                } else {
                    tvPriorityAlertType.setText(AlertHelper.getAlertText(getActivity(), selectedAdminAlertVo.getAlertType(), selectedAdminAlertVo.getContent()));
                }
            } else {
                tvPriorityAlertType.setText(AlertHelper.getAlertText(getActivity(), selectedAdminAlertVo.getAlertType(), selectedAdminAlertVo.getContent()));
            }
        }

        // The device label uses the child's name, or the phone number when the name is empty; an
        // unknown phone leaves it empty. Device type 1 picks the device wording, and anything else
        // the phone wording.
        if(isNotification){
            String deviceName = "";
            Integer deviceType = null;
            kidsPhoneId kid = ParentAppHelper.findKidsPhoneById(getActivity(), selectedAdminAlertVo.getPhoneId());
            if(kid != null){
                if (AppUtils.isEmpty(kid.getName())) {
                    deviceName = kid.getPhoneNumber();
                } else {
                    deviceName = kid.getName();
                }
                deviceType = kid.getDeviceType();
            }

            if(deviceType!=null && deviceType == 1){
                tvDeviceTitle.setText(getActivity().getResources().getString(R.string.text_device_notication_display, deviceName));
            }else{
                tvDeviceTitle.setText(getActivity().getResources().getString(R.string.text_phone_notication_display, deviceName));
            }

            if(llBottomRemark!=null) {
                llBottomRemark.setVisibility(isShowBottomRemark() ? View.VISIBLE : View.GONE);
            }
            // The time row appears only when the alert has a time.
            if(selectedAdminAlertVo.getTime()!= null && tvAlertReportLastTime != null) {
                tvAlertReportLastTime.setVisibility(View.VISIBLE);
                tvAlertReportLastTime.setText(ReportHelper.formatDateTimeAt(selectedAdminAlertVo.getTime()));
            }else{
                if(tvAlertReportLastTime != null) {
                    tvAlertReportLastTime.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Left empty, so GCM data does not refresh these fragments unless a subclass overrides this
     * method.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String storeRefKey, String storeRefValue) {


    }
}
