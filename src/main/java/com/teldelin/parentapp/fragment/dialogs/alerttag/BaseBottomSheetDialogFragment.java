/*
 * Base for bottom sheet dialog fragments. A subclass supplies a layout id, which setupDialog
 * inflates into the dialog. The subclass then gets bindView and bindEvent, in that order, to find
 * its views and wire listeners onto contentView. Any view that registers the fragment itself as
 * click listener dismisses the sheet.
 */
package com.teldelin.parentapp.fragment.dialogs.alerttag;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public  abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; it is null until setupDialog runs, so subclasses should only
     * touch it from bindView or bindEvent.
     */
    protected View contentView;
    public abstract int  getLayout();
    public abstract void bindView();
    public abstract void bindEvent();


    /**
     * Looks up the platform status_bar_height dimension by name and returns its pixel size, or 0
     * when no such resource id is found.
     */
    public int getStatusBarHeight(View v) {
        int result = 0;
        int resourceId = v.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = v.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        contentView = View.inflate(getContext(), getLayout(), null);
        dialog.setContentView(contentView);

        // bindView runs first so that the fields it assigns are ready when bindEvent wires them.
        bindView();
        bindEvent();
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
}
