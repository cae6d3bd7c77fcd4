/*
 * PIN dialog used from the first-time access screen: after the base click handling, the done
 * button marks changes and tries savePIN, and on success notifies the registered listener before
 * dismissing; on a failed save the dialog stays open.
 */
package com.teldelin.parentapp.fragment.admin;

import android.view.View;

import com.teldelin.parentapp.fragment.PINCreateDialogFragment;

public class BottomPinDialogFragment extends PINCreateDialogFragment {

    public static BottomPinDialogFragment newInstance() {
        return new BottomPinDialogFragment();
    }

    @Override
    protected boolean isPINCreateDialogFragment() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(buttonDone)) {
            changesMade = true;
            if(savePIN()){
                // The listener is optional; with none set the dialog still dismisses after a
                // successful save.
                if(onSaveSuccessListener != null){
                    onSaveSuccessListener.OnSaveSuccessed();
                }
                dismiss();
            }
        }
    }

    public void setOnSaveSuccessListener(OnSaveSuccessListener listener) {
        this.onSaveSuccessListener = listener;
    }

    private OnSaveSuccessListener onSaveSuccessListener;
    public interface OnSaveSuccessListener {
        void OnSaveSuccessed();
    }
}
