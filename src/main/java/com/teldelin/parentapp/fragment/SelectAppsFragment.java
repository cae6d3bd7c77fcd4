/*
 * Builds the app restrictions screen for the selected child phone. onViewCreated does all the
 * work: it sets the title, reads the saved app control response through AppControlHelper to label
 * the mode, and uses ParentAppHelper.getDeviceStatus to decide which controls appear. The buttons
 * start background tasks that act on all apps of the selected phone, and
 * GetFromServerAllApplicationsSyncTask is started to fetch that phone's apps. updateUI later asks
 * the list's adapter to redraw. The other lifecycle overrides only pass through to the superclass.
 */
package com.teldelin.parentapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adapters.AppLimitAdapter;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.AppControlClearListSyncTask;
import com.teldelin.parentapp.asynctask.AppSelectOperateAllAsyncTask;
import com.teldelin.parentapp.asynctask.GetFromServerAllApplicationsSyncTask;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

@Deprecated
public class SelectAppsFragment extends BaseParentFragment {

    private static final String TAG = SelectAppsFragment.class.getSimpleName();
    private LinearLayout appsTitleArea;
    private TextView allowedOrBlocked;
    /**
     * Always bound in onViewCreated. Its click handler picks its action from the device status at
     * the moment of the click.
     */
    private Button clearList;
    /**
     * Bound only when the device status is 1, so it stays null for any other status.
     * buttonClearAllLimits below follows the same rule.
     */
    private Button buttonBlockAll;
    private Button buttonClearAllLimits;

    /**
     * The shared ParentAppHelper instance, fetched and given the current activity in
     * onViewCreated.
     */
    private ParentAppHelper appHelper;

    public SelectAppsFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onCreateContextMenu(
        ContextMenu menu,
        View v,
        ContextMenu.ContextMenuInfo menuInfo
    ) {

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_select_apps_layout,
            container,
            false
        );
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyOptionsMenu() {

        super.onDestroyOptionsMenu();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onViewCreated(
        @NonNull final View view,
        @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.app_restrictions_title));
        appHelper = ParentAppHelper.getInstance();
        // The shared helper gets the current activity before any other ParentAppHelper use in this
        // method.
        appHelper.setActivity(getActivity());

        allowedOrBlocked = view.findViewById(R.id.allowedOrBlocked);

        // AppControlHelper is given the activity before the saved response is read through it on
        // the next line.
        AppControlHelper.getInstance().setActivity(getActivity());
        RefreshAppControlResponse responseSaved = AppControlHelper.getInstance().loadAppControlResponse();
        AppControlData appControlData = null;
        // With no saved response, or a response without data, the label keeps the text from the
        // layout.
        if (responseSaved != null) {
            appControlData = responseSaved.getData();
        }
        if (appControlData != null) {
            // A block mode of exactly 2 shows the allowed text. Any other value, such as 1 or 3,
            // shows the blocked text.
            if (appControlData.getAppBlockMode().intValue() == 2) {
                allowedOrBlocked.setText(R.string.text_allowed);
            } else {
                allowedOrBlocked.setText(R.string.text_blocked);
            }
        }

        appsTitleArea = (LinearLayout) view.findViewById(R.id.appsTitleArea);
        // Status 1 hides the title area. The status is read again below, and again inside the
        // click handler.
        if (ParentAppHelper.getDeviceStatus(getActivity()) == 1) {
            appsTitleArea.setVisibility(View.GONE);
        }

        clearList = view.findViewById(R.id.clearList);
        clearList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With status 1 the click sends the allow_all command for every app. Otherwise it
                // runs the clear list task. Both get the selected phone id and a null third
                // argument.
                if (ParentAppHelper.getDeviceStatus(getActivity()) == 1) {
                    new AppSelectOperateAllAsyncTask(
                        getActivity(),
                        ParentAppHelper.getSelectedPhoneId(getActivity()),
                        null
                    ).execute("allow_all");
                } else {
                    new AppControlClearListSyncTask(
                        getActivity(),
                        ParentAppHelper.getSelectedPhoneId(getActivity()),
                        null
                    ).execute();
                }
                // The app control send status flag is set to true after either branch. It is keyed
                // by getPhoneId() rather than by the selected phone id used above.
                ParentAppHelper.saveSendStatusForPhone(
                    getActivity(),
                    getPhoneId(),
                    "_appControlSendStatus",
                    true
                );
            }
        });
        // Only status 1 relabels the clear button and shows the block-all and clear-limits
        // buttons, each wired to one of the helpers below.
        if (ParentAppHelper.getDeviceStatus(getActivity()) == 1) {
            clearList.setText(R.string.text_clear_list);
            buttonBlockAll = view.findViewById(R.id.buttonBlockAll);
            buttonBlockAll.setVisibility(View.VISIBLE);
            buttonBlockAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllAppsAsBlocked();
                }
            });
            buttonClearAllLimits = view.findViewById(R.id.buttonClearAllLimits);
            buttonClearAllLimits.setVisibility(View.VISIBLE);
            buttonClearAllLimits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearAllDailyLimits();
                }
            });
        }
        ListView listview = (ListView) view.findViewById(R.id.list);
        TextView emptyText = (TextView) view.findViewById(R.id.empty);
        // The ListView shows emptyText whenever its adapter is missing or has no items, which
        // covers the time before any app list arrives.
        listview.setEmptyView(emptyText);

        // A boxed Long as returned by the helper, passed unchanged to the fetch task.
        Long kidsPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

        // Only starts the fetch. This method sets no adapter on the list.
        new GetFromServerAllApplicationsSyncTask(
            getActivity(),
            kidsPhoneId,
            null
        ).execute();
    }

    /**
     * Sends the clear_all_daily_limits command to the operate-all task for the selected phone. It
     * is reachable only from the button shown under status 1.
     */
    private void clearAllDailyLimits() {
        new AppSelectOperateAllAsyncTask(
            getActivity(),
            ParentAppHelper.getSelectedPhoneId(getActivity()),
            null
        ).execute("clear_all_daily_limits");
    }


    /**
     * Same task as clearAllDailyLimits, with the block_all command.
     */
    private void setAllAppsAsBlocked() {
        new AppSelectOperateAllAsyncTask(
            getActivity(),
            ParentAppHelper.getSelectedPhoneId(getActivity()),
            null
        ).execute("block_all");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String command, String gcmId) {
    }

    /**
     * Looks the list up through the activity, not a stored field. It expects the list to already
     * hold an AppLimitAdapter set from elsewhere, since this class never sets one. The adapter
     * then redraws from its own data.
     */
    public void updateUI() {
        ListView listview = (ListView) getActivity().findViewById(R.id.list);
        AppLimitAdapter adapter = (AppLimitAdapter) listview.getAdapter();
        adapter.notifyDataSetChanged();
    }
}
