/*
 * Lists alerts passed to newInstance, loads further pages when scrolled to the end, and opens a
 * detail screen for a tapped alert. A tap records the alert in selectedVo and adds
 * RequestUserTagAlertHistoryDetailFragment above the list on the back stack. An idle scroll at the
 * last row requests the next page through GetPriorityAlertAsyncTask and appends any results. The
 * ON_SELECTED_TAG receiver then saves a feedback record for selectedVo and refreshes the rows. It
 * handles tags from the detail's submit and from the tag chooser.
 */
package com.teldelin.parentapp.fragment.priorityalertfeedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapters.AlertListAdapter;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.GetPriorityAlertAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.table.UpdateSMSFeedbackRecordBatchTable;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AdminAlertVo;

import java.util.ArrayList;

public class RequestUserTagAlertHistoryListFragment extends BaseParentFragment {
    Long phoneId;
    ListView lvAlertHistory;
    private ArrayList<AdminAlertVo> alAdminAlertVo;
    private AlertListAdapter alertHistoryAdapter;
    private int selectedPosition;
    private AdminAlertVo selectedVo;
    /**
     * Starts at 0, so the first scroll to the end requests page 1. Example: with 20 rows and row
     * 19 last visible, 19 == 20 - 1 triggers page 1.
     */
    private int currentPage = 0;

    public static RequestUserTagAlertHistoryListFragment newInstance(ArrayList<AdminAlertVo> adminAlertVos) {
        RequestUserTagAlertHistoryListFragment fragment = new RequestUserTagAlertHistoryListFragment();
        fragment.alAdminAlertVo = adminAlertVos;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_user_tag_alert_history_countainer, container, false);
    }

    @Override
    public void onDestroy() {
        if (mOnSelectedTagReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOnSelectedTagReceiver);
            } catch (Exception e) {}
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

        lvAlertHistory = (ListView) view.findViewById(R.id.lvIncomingAlert);
        // A null list becomes an empty one, so both the adapter and the scroll check always have a
        // list to use.
        if (alAdminAlertVo == null) {
            alAdminAlertVo = new ArrayList<>();
        }
        alertHistoryAdapter = new AlertListAdapter(getActivity(), alAdminAlertVo);
        lvAlertHistory.setAdapter(alertHistoryAdapter);
        lvAlertHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                selectedPosition = position;
                // The tapped row is kept in selectedVo so the receiver knows which alert a later
                // tag belongs to.
                selectedVo = alertHistoryAdapter.getItem(selectedPosition);

                if (selectedVo != null) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The detail is added rather than replacing the list, and is put on the back
                    // stack, so its popBackStack returns to this list.
                    transaction.add(R.id.containerView, RequestUserTagAlertHistoryDetailFragment.newInstance(selectedVo));
                    transaction.addToBackStack(RequestUserTagAlertHistoryDetailFragment.class.getSimpleName());
                    transaction.commitAllowingStateLoss();
                }
            }
        });
        lvAlertHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // load the next page once the list has been scrolled to its last item
                    if (lvAlertHistory.getLastVisiblePosition()
                            == alAdminAlertVo.size() - 1) {
                        // The page counter advances before the task runs, so a page that returns
                        // no results is still counted and the next end-of-list scroll asks for the
                        // page after it.
                        currentPage++;
                        new GetPriorityAlertAsyncTask(getActivity(), phoneId, currentPage,
                                new GetPriorityAlertAsyncTask.OnCompletedListener() {
                                    @Override
                                    public void onCompleted(ArrayList<AdminAlertVo> results) {
                                        // Empty results leave the list unchanged; otherwise new
                                        // rows are appended and the adapter is told to redraw.
                                        if (results.size() > 0) {
                                            alAdminAlertVo.addAll(results);
                                            alertHistoryAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }).execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOnSelectedTagReceiver, new IntentFilter("ON_SELECTED_TAG"));
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String phoneID, String payload) {
    }

    private BroadcastReceiver mOnSelectedTagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before any row is tapped, selectedVo is null and every broadcast is ignored.
            if (selectedVo != null && getActivity() != null) {
                AlertTagType alertTagType = (AlertTagType) intent.getExtras().getSerializable("alertTagType");

                if (alertTagType != null) {
                    // Feedback is recorded only for alerts with message details, and the broadcast
                    // then asks for the saved batch to be posted.
                    if (!TextUtils.isEmpty(AlertTagUtils.getMessageDetails(selectedVo))) {
                        UpdateSMSFeedbackRecordBatchTable updateSMSFeedbackRecordBatchTable = AlertTagUtils.buildFeedbackRecord(
                                getActivity(), alertTagType, selectedVo);

                        AlertTagUtils.saveFeedbackRecordAsync(context, updateSMSFeedbackRecordBatchTable);

                        Intent intentRequestFeedback = new Intent();
                        intentRequestFeedback.setAction("REQUEST_POST_SMS_ALERT_TAG_BATCH_RECEIVER");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentRequestFeedback);
                    }

                    // Runs for every non-null tag, so the list redraws even when no record was
                    // saved.
                    alertHistoryAdapter.notifyDataSetChanged();
                }
            }
        }
    };


}
