package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.View;

import com.teldelin.parentapp.R;

/**
 * The web filter screen of a tablet whose kid app has no web filter yet: the coming-soon
 * placeholder under the web filter title. Back on it asks whether to exit, as on the other
 * top-level screens.
 */
public class TabletWebFilterComingSoonFragment extends ComingSoonFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.common_toolbar_mode_web_filter);
    }
}
