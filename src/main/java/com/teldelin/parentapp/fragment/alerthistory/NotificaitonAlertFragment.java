/*
 * A base fragment that inflates the layout from getLayoutId and calls the bindView hook once the
 * view exists. On every onStart it calls updateUI to fill R.id.place_holder with a child fragment
 * for one alert. showAlertIntoFragment chooses that child from the alert and passes it
 * isNotification, and updateUI decodes the alert from the "input_json" argument. Subclasses
 * override getLayoutId, bindView, isNotification, updateUI and showAlertIntoFragment to reuse this
 * rendering.
 */
package com.teldelin.parentapp.fragment.alerthistory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.AlertType20Fragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.AlertType21GenericFragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.AlertType22Fragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.AlertType22WithFeedbackFragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.AlertType3Fragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.AlertType7Fragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.AlertTypeOtherFragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.BaseAlertTypeFragment;
import com.teldelin.parentapp.fragment.alerthistory.subalerttype.NoAlertTypeFragment;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.AdminAlertVo;

public class NotificaitonAlertFragment extends BaseParentFragment {

    public NotificaitonAlertFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view returned by the superclass is ignored. The layout from getLayoutId is inflated
        // without being attached, and the fragment framework adds it to container.
        View rootView = inflater.inflate(getLayoutId(), container, false);

        return rootView;
    }

    @Override
    public void onStart() {
        // The alert is rendered on start when the place holder does not show one yet.
        super.onStart();
        updateUI();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView runs after the superclass setup, so overriding classes can look up views in the
        // inflated layout.
        bindView(view);
    }

    public void bindView(View view) {

    }

    public void showAlertIntoFragment(AdminAlertVo mAdminAlertVo) {

        // Nothing changes unless the fragment is added and its activity is not finishing.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        BaseAlertTypeFragment fragment;

        String childFragmentTag;

        if (mAdminAlertVo == null) {
            childFragmentTag = "";
            fragment = NoAlertTypeFragment.newInstance(isNotification());
        } else {
            // The child receives the alert as a JSON string.
            String alert = AppUtils.toJson(mAdminAlertVo);

            // isValidAlert is checked before any type, so an alert it accepts uses the feedback
            // view whatever its alertType. Otherwise types 3, 22, 20, 21 and 7 each have their own
            // view, and every other type uses AlertTypeOtherFragment.
            if (AlertTagUtils.isValidAlert(mAdminAlertVo)) {
                childFragmentTag = "AlertType22WithFeedbackFragment";
                fragment = AlertType22WithFeedbackFragment.newInstance(alert, isNotification());
            } else if (mAdminAlertVo.getAlertType() == 3) {
                childFragmentTag = "AlertType3Fragment";
                fragment = AlertType3Fragment.newInstance(alert, isNotification());
            } else if (mAdminAlertVo.getAlertType() == 22) {
                childFragmentTag = "AlertType22Fragment";
                fragment = AlertType22Fragment.newInstance(alert, isNotification());
            } else if (mAdminAlertVo.getAlertType() == 20) {
                childFragmentTag = "AlertType20Fragment";
                fragment = AlertType20Fragment.newInstance(alert, isNotification());
            } else if (mAdminAlertVo.getAlertType() == 21) {
                childFragmentTag = "AlertType21GenericFragment";
                fragment = AlertType21GenericFragment.newInstance(alert, isNotification());
            } else if (mAdminAlertVo.getAlertType() == 7) {
                childFragmentTag = "AlertType7Fragment";
                fragment = AlertType7Fragment.newInstance(alert, isNotification());
            } else {
                childFragmentTag = "AlertTypeOtherFragment";
                fragment = AlertTypeOtherFragment.newInstance(alert, isNotification());
            }
        }

        // remove an existing fragment with the same tag before replacing it
        Fragment oldFragment = getChildFragmentManager().findFragmentByTag(childFragmentTag);
        if (oldFragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(oldFragment);
            ft.commitAllowingStateLoss();
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Replacing swaps out whatever fills place_holder. Each shown alert adds an unnamed entry
        // to the child back stack. commitAllowingStateLoss lets this run even after the activity
        // has saved its state.
        fragmentTransaction.replace(R.id.place_holder, fragment, childFragmentTag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Reads "input_json" from the arguments. A missing, empty or unparsable value shows the empty
     * view. Nothing is rendered while the place holder already shows an alert.
     */
    public void updateUI() {
        if (getChildFragmentManager().findFragmentById(R.id.place_holder) != null) {
            return;
        }
        String alertJson = null;
        if (getArguments() != null) {
            if (getArguments().containsKey("input_json")) {
                alertJson = getArguments().getString("input_json");
            }
        }

        if (!TextUtils.isEmpty(alertJson)) {
            AdminAlertVo mAdminAlertVo
                    = AppUtils.fromJson(alertJson, AdminAlertVo.class);
            if (mAdminAlertVo != null) {
                showAlertIntoFragment(mAdminAlertVo);
            } else {
                showAlertIntoFragment(null);
            }
        } else {
            showAlertIntoFragment(null);
        }
    }

    /**
     * Pushed data is ignored here.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String phoneid, String memberid) {
    }

    /**
     * The returned layout must hold R.id.place_holder, which showAlertIntoFragment fills.
     */
    public int getLayoutId () {
        return R.layout.fragment_notification_alert;
    }

    /**
     * Passed to every child alert fragment; true by default, while the history list returns false.
     */
    public boolean isNotification() {
        return true;
    }
}
