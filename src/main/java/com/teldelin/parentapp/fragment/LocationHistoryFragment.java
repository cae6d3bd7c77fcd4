/*
 * Lists the location history of the selected child phone and lets the parent delete it. Rows come
 * from locationHistoryList, which setLocationHistoryList replaces before notifying
 * LocationHistoryAdapter. onStart and refreshGUI both reload through startBaseAsyncTask, with
 * newBaseAsyncTask supplying the refresh task. Tapping a row opens LocationUpdateDisplayActivity
 * with that entry as JSON. The delete button opens a dialog whose choice maps to a day count. For
 * device type 10, the app mode decides whether a suggestion panel replaces the list.
 */
package com.teldelin.parentapp.fragment;

import app.report.ReportHelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.LocationUpdateDisplayActivity;
import com.teldelin.parentapp.asynctask.BaseAsyncTask;
import com.teldelin.parentapp.asynctask.DeleteLocationHistoryTask;
import com.teldelin.parentapp.asynctask.RefreshLocationHistoryAsyncTask;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.LatestLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryFragment extends BaseNotificationFragment {

    private static final String TAG = "LocationHistoryFragment";

    /**
     * Starts empty so the adapter reports zero rows before any data is set. setLocationHistoryList
     * replaces it as a whole.
     */
    private List<LatestLocation> locationHistoryList = new ArrayList<LatestLocation>();
    public ListView locationHistoryListView;
    public LocationHistoryAdapter locationHistoryAdapter;
    private View buttonDelete;

    private View llNormal;
    private View rlSuggestDesc;

    /**
     * Index of the option picked in the delete dialog; -1 means nothing was picked.
     */
    private int deleteOption = -1;

    /**
     * Maps the dialog index to days: 0 gives 0, 1 gives 7, 2 gives 30. Any other index keeps -1,
     * and no task is created.
     */
    private void deleteHistoryForSelectedOption() {
        int daysToDelete = -1;
        switch (deleteOption) {
            case 0:
                daysToDelete = 0;
                break;
            case 1:
                daysToDelete = 7;
                break;
            case 2:
                daysToDelete = 30;
                break;
        }
        if (daysToDelete >= 0) {
            // The task gets the activity, the selected phone id and the day count.
            new DeleteLocationHistoryTask(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), daysToDelete);
        }
    }

    private void showHistoryDeleteDialog() {
        // Reset so a choice from an earlier dialog isn't reused when OK is pressed without
        // picking.
        deleteOption = -1;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(getResources().getString(R.string.delete_location_history_title));
        // A checked index of -1 opens the list with no option selected.
        builder.setSingleChoiceItems(R.array.delete_location_options, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteOption = which;
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK with no option picked does nothing.
                if (deleteOption >= 0) {
                    deleteHistoryForSelectedOption();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

    /**
     * After new child info arrives, device type 10 in app mode 0 or 2 switches from the suggestion
     * panel back to the normal list. llNormal is only looked up in onViewCreated for device type
     * 10, so the null check skips the switch for other devices.
     */
    @Override
    protected void doUpdateUIAfterNewKidInfo() {
        int deviceType = ParentAppHelper.getDeviceType(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
        if (deviceType == 10) {
            int deviceAppMode = ParentAppHelper.getDeviceAppMode(getActivity());
            if (deviceAppMode == 0 || deviceAppMode == 2) {
                if (llNormal != null) {
                    llNormal.setVisibility(View.VISIBLE);
                    rlSuggestDesc.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * @return the locationHistoryAdapter
     */
    public LocationHistoryAdapter getLocationHistoryAdapter() {
        return locationHistoryAdapter;
    }

    /**
     * @return the line items
     */
    public List<LatestLocation> getLocationHistoryList() {
        return locationHistoryList;
    }


    /**
     * Builds the toast as confirmation text, days, then the days label; for example, 7 gives
     * "<confirmation> 7 <days>". It then reloads the list.
     */
    public void historyDeletionConfirmation(int days) {
        Toast.makeText(getActivity(), getString(R.string.confirm_delete_location_info) + " " + days + " " + getString(R.string.days), Toast.LENGTH_SHORT).show();
        refreshGUI();
    }

    /**
     * Supplies the task that reloads history for getPhoneId(), passing false as its third
     * argument.
     */
    @Override
    public BaseAsyncTask<?, ?> newBaseAsyncTask(Activity activity) {
        BaseAsyncTask<?, ?> res = new RefreshLocationHistoryAsyncTask(activity, getPhoneId(), false);
        return res;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base-class view is discarded and replaced by this fragment's own layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.location_history_list, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start sets the title and reloads the history.
        getActivity().setTitle(R.string.tangerine_history_title);
        startBaseAsyncTask();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // For device type 10 in app mode 1, the list is hidden behind a suggestion panel. That
        // panel's button opens a two-button dialog offering SMS and email.
        int deviceType = ParentAppHelper.getDeviceType(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
        if (deviceType == 10) {
            llNormal = view.findViewById(R.id.llNormal);
            rlSuggestDesc = view.findViewById(R.id.rlSuggestDesc);
            int iOSAppStatus = ParentAppHelper.getDeviceAppMode(getActivity());
            if (iOSAppStatus == 1) {
                // show the suggestion view instead of the history list
                llNormal.setVisibility(View.GONE);
                rlSuggestDesc.setVisibility(View.VISIBLE);
                TextView tvSuggestDesc = (TextView) view.findViewById(R.id.tvSuggestDesc);
                tvSuggestDesc.setText(getActivity().getString(R.string.location_unsupported_kid_not_installed_message));
                View btnViewMobleApps = view.findViewById(R.id.btnViewMobleApps);
                btnViewMobleApps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParentAppHelper.showTwoButtonDialog(getActivity(),
                                getActivity().getString(R.string.location_unsupported_kid_not_installed_dialog_message),
                                new String[]{getActivity().getString(R.string.menu_install_app_info_SMS), getActivity().getString(R.string.menu_install_app_info_email)},
                                true);
                    }
                });
            }
        }
        // The list is wired for every device type, even when the suggestion panel hides it.
        locationHistoryListView = (ListView) view.findViewById(R.id.locationhistorylist);
        locationHistoryAdapter = new LocationHistoryAdapter(getActivity());
        locationHistoryListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        locationHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's holder carries the LatestLocation bound in getView, so a tap opens the
                // entry drawn in that row.
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null && holder.latestLocation != null) {
                    Intent intent = new Intent(getActivity(), LocationUpdateDisplayActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra(LocationUpdateDisplayActivity.DETAIL_TYPE_KEY, LocationUpdateDisplayActivity.DETAIL_TYPE_LOCATION_MAP);
                    // The entry travels as Gson JSON under "input_json", along with the map detail
                    // type.
                    intent.putExtra("input_json", gson.toJson(holder.latestLocation));
                    startActivity(intent);
                }
            }
        });
        locationHistoryListView.setAdapter(locationHistoryAdapter);
        TextView tvEmpty = (TextView) view.findViewById(R.id.pageTitle);
        // The page title view doubles as the empty view, shown while the list has no rows.
        locationHistoryListView.setEmptyView(tvEmpty);
        buttonDelete = view.findViewById(R.id.buttonDelete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHistoryDeleteDialog();
            }
        });

    }

    /**
     * Reloads with the same task that onStart uses.
     */
    public void refreshGUI() {
        startBaseAsyncTask();
    }

    /**
     * @param locationHistoryAdapter the locationHistoryAdapter to set
     */
    public void setLocationHistoryAdapter(LocationHistoryAdapter locationHistoryAdapter) {
        this.locationHistoryAdapter = locationHistoryAdapter;
    }

    /**
     * @param locationHistoryList the locationHistoryList to set
     */
    public void setLocationHistoryList(List<LatestLocation> locationHistoryList) {
        // Swaps the list the adapter reads and redraws the rows. The adapter must already exist,
        // which onViewCreated ensures.
        this.locationHistoryList = locationHistoryList;
        this.locationHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String msgJson, String commandCode) {
    }

    /**
     * Caches each row's view lookups plus the entry currently bound to that row.
     */
    private class ViewHolder {
        public TextView locationHistoryDateTV;
        public TextView locationHistoryAddressTV;
        public TextView locationHistoryAccuracyTV;
        public TextView locationHistorySpeedTV;
        public TextView locationType;
        public LatestLocation latestLocation;
    }

    /**
     * Reads the fragment's locationHistoryList field on every call, so a replaced list shows up on
     * the next notify.
     */
    public class LocationHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LocationHistoryAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return locationHistoryList.size();
        }

        public Object getItem(int position) {
            return locationHistoryList.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id, so an entry's id changes when the list is reloaded.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row already carries its holder as the tag, so view lookups happen only
            // when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.location_history_line_detail, parent, false);
                holder = new ViewHolder();
                // connect local vars to the xml screen display fields
                holder.locationHistoryDateTV = convertView.findViewById(R.id.locationHistoryDateTV);
                holder.locationHistoryAddressTV = convertView.findViewById(R.id.locationHistoryAddressTV);
                holder.locationHistoryAccuracyTV = convertView.findViewById(R.id.locationHistoryAccuracyTV);
                holder.locationHistorySpeedTV = convertView.findViewById(R.id.locationHistorySpeedTV);
                holder.locationType = convertView.findViewById(R.id.tv_location_type);
                convertView.setTag(holder);
            }

            LatestLocation locatestLocation = (LatestLocation) getItem(position);
            holder.latestLocation = locatestLocation;
            holder.locationHistoryDateTV.setText(ReportHelper.formatDateTime12(locatestLocation.getLocatedAt()));

            String address = locatestLocation.getAddress();
            // A null or empty address shows the unknown-location string.
            if (address == null || address.isEmpty()) {
                address = getString(R.string.location_unknown);
            }
            holder.locationHistoryAddressTV.setText(address);
            // Negative accuracy or speed is shown as "-".
            if (locatestLocation.getAccuracy() < 0) {
                holder.locationHistoryAccuracyTV.setText("-");
            } else {
                holder.locationHistoryAccuracyTV.setText(String.valueOf(locatestLocation.getAccuracy()));
            }
            if (locatestLocation.getSpeed() < 0) {
                holder.locationHistorySpeedTV.setText("-");
            } else {
                // Speed is truncated to a whole number; for example, 3.9 shows as 3.
                holder.locationHistorySpeedTV.setText(String.valueOf(locatestLocation.getSpeed().intValue()));
            }
            // Entries that store track info show "Track" or "On Demand". All other entries show
            // "Not Known".
            if (locatestLocation.isStoresTrack()) {
                if (locatestLocation.isTrack()) {
                    holder.locationType.setText("Track");
                } else {
                    holder.locationType.setText("On Demand");
                }
            } else {
                holder.locationType.setText("Not Known");
            }
            return convertView;
        }
    }

    public void backPressesRefreshUI() {

    }
}
