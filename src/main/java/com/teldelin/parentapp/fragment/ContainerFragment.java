/*
 * Hosts one child fragment, given through newInstance(Fragment), and places it into
 * R.id.childFragmentContainer once its own view exists. The child is held only in the public field
 * myFragment, not in the arguments. An instance made through the empty constructor or
 * newInstance(), or re-created by the system, therefore has no child: it logs this and shows an
 * empty container. The child is added with the activity's platform FragmentManager, and the
 * fragment registers for options-menu callbacks in onCreate.
 */
package com.teldelin.parentapp.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;

/**
 * A container Fragment that hosts a single child fragment.
 */
public class ContainerFragment extends BaseParentFragment {

    private static final String TAG = ContainerFragment.class.getSimpleName();
    public Fragment myFragment;

    /**
     * The empty public constructor lets the system re-create the fragment; a re-created instance
     * has myFragment null.
     */
    public ContainerFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment ContainerFragment.
     */
    public static ContainerFragment newInstance() {
        ContainerFragment fragment = new ContainerFragment();
        return fragment;
    }

    public static ContainerFragment newInstance(Fragment _childFragment) {
        ContainerFragment fragment = new ContainerFragment();
        fragment.myFragment = _childFragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.child_fragment_generic_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a child, the method logs and returns, leaving the container empty.
        if (myFragment == null) {
            DebugLog.info(TAG, "myFragment is not initialized properly.");
            return;
        }

        // add child fragment
        final FragmentManager fragmentManager = getActivity().getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.childFragmentContainer, myFragment);
            ft.commitAllowingStateLoss();
        } else {
            DebugLog.info(TAG, "FragmentManager is null");
        }

    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String message, String commandId) {

    }

}
