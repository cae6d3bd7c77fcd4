/*
 * Shows a warning built from R.string.warning_child_ios_not_accept_feature_tc_fmt, filled with the
 * selected item text. The text is formatted once, in onCreateView, so setSlectedItemString must be
 * called before the view is created. Later calls do not change the shown text, and if it is never
 * called the format receives an empty string.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldelin.parentapp.R;

public class ChildIosDeviceNotAcceptNewFunctionFragment extends BaseParentFragment {
    private static final String TAG = ChildIosDeviceNotAcceptNewFunctionFragment.class.getSimpleName();
    private String mSlectedItemString = "";

    public String getSlectedItemString() {
        return mSlectedItemString;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.child_fragment_ios_not_accept_new_functions, container, false);
        TextView tv = root.findViewById(R.id.warning_tv);
        tv.setText(getString(R.string.warning_child_ios_not_accept_feature_tc_fmt, mSlectedItemString));
        return root;
    }

    public void setSlectedItemString(String slectedItemString) {
        this.mSlectedItemString = slectedItemString;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String message, String commandId) {

    }
}
