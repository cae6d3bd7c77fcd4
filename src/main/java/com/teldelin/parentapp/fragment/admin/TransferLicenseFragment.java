/*
 * Two-step license-transfer screen held in a pager that can't be swiped, so its buttons are the
 * only way between steps. onViewCreated binds the buttons, builds both step fragments, gives step
 * two a reference back to this fragment, sets the right button to "Next" and attaches
 * TransferLicensePageAdpater. updateRightButton swaps that button's label and click handler, which
 * advances one page only while in "next" mode; Cancel goes back through the activity. onStart sets
 * the action-bar title.
 */
package com.teldelin.parentapp.fragment.admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.viewpager.CustomViewPager;

import java.util.ArrayList;

@Deprecated
public class TransferLicenseFragment extends BaseParentFragment {

    private TransferLicenseStep1Fragment step1Fragment;
    private TransferLicenseStep2Fragment step2Fragment;
    private CustomViewPager viewPager;
    private TransferLicensePageAdpater mAdapter;
    private ArrayList<Fragment> alFragment;
    private MaterialButton btnCancel;
    private MaterialButton btnNextOrTransfer;
    protected View mView;
    OnTransferClicked mOnTransferClicked;

    /**
     * Static accessors used from the anonymous handlers in updateRightButton to reach the button
     * and pager of a given instance.
     */
    static MaterialButton getNextOrTransferButton(TransferLicenseFragment fragment) {
        return fragment.btnNextOrTransfer;
    }

    static CustomViewPager getViewPager(TransferLicenseFragment fragment) {
        return fragment.viewPager;
    }

    public void bindView(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnNextOrTransfer = view.findViewById(R.id.btn_nextortransfer);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_transferlicense, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateUI(mView);
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        bindView(view);
        step1Fragment = new TransferLicenseStep1Fragment();
        step2Fragment = new TransferLicenseStep2Fragment();

        // Step two is given this fragment so it can call back, for example to switch the right
        // button with updateRightButton.
        step2Fragment.setmTransferLicenseFragment(this);

        alFragment = new ArrayList<>();
        alFragment.add(step1Fragment);
        alFragment.add(step2Fragment);

        // Runs after bindView, so the button exists; the pager starts on step one, which goes with
        // the "Next" label.
        updateRightButton(true);

        mAdapter = new TransferLicensePageAdpater(getChildFragmentManager(), this, alFragment);
        // Swiping is turned off, so pages change only through setCurrentItem calls such as the one
        // in the Next handler.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(mAdapter);
    }

    public void setmOnTransferClicked(OnTransferClicked onTransferClicked) {
        this.mOnTransferClicked = onTransferClicked;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String cmd, String data) {
    }

    /**
     * Passing true shows "Next" and moves the pager forward one page on click; passing false shows
     * "Transfer", and the handler set here then does nothing.
     */
    public void updateRightButton(final boolean next) {

        if (getActivity() != null) {
            if (btnNextOrTransfer != null) {
                // The label is set on the UI thread, so this method may be called from another
                // thread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getNextOrTransferButton(TransferLicenseFragment.this).setText(getActivity().getString(next ? R.string.next : R.string.transfer));
                    }
                });

                btnNextOrTransfer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (next) {
                            getViewPager(TransferLicenseFragment.this).setCurrentItem(getViewPager(TransferLicenseFragment.this).getCurrentItem() + 1, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * The view argument is not used; only the action-bar title is set, and only while the fragment
     * is attached to a running activity.
     */
    public void updateUI(View view) {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(getActivity().getString(R.string.fragment_transferlicense_title));
                }
            }
        }
    }

    public interface OnTransferClicked {
        void onTransferClicked();
    }
}
