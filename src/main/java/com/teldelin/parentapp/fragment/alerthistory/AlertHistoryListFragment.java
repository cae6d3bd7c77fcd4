/*
 * Shows the selected phone's alert history as a paged list; the selected row is shown by the
 * inherited place-holder logic and marked read. On view creation it registers a local tag
 * receiver, may offer a feedback reminder, builds the adapter over alAdminAlertVo and wires the
 * click and scroll handlers. onStart then calls updateUI, which resets paging and runs
 * GetAlertHistoryAsyncTask for page 0. Scrolling to the last row advances currentPage, and
 * lastPage and lastLoadedPage, shared by startAsyncTask and the task callback, stop queries past
 * the final page. The delete dialog stores its choice in deleteOption, and
 * historyDeletionConfirmation reloads from page 0.
 */
package com.teldelin.parentapp.fragment.alerthistory;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.DeleteAlertHistoryMoreThan30DaysTask;
import com.teldelin.parentapp.asynctask.DeleteAlertHistoryTask;
import com.teldelin.parentapp.asynctask.GetPriorityAlertAsyncTask;
import com.teldelin.parentapp.fragment.priorityalertfeedback.RequestUserTagAlertHistoryListFragment;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.DBManager;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.DemoAlertItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import app.adapters.AlertListAdapter;

public class AlertHistoryListFragment extends NotificaitonAlertFragment {

    /**
     * Zero-based page index of the next query; updateUI and historyDeletionConfirmation reset it
     * to 0 and the scroll listener increments it.
     */
    int currentPage;

    ListView listView;
            
    AlertListAdapter mAdapter;

    /**
     * Backing list shared with mAdapter: page 0 results replace its contents and later pages are
     * appended, so its indexes match list positions.
     */
    ArrayList<AdminAlertVo> alAdminAlertVo;

    /**
     * Position of the last clicked row. The tag receiver and the page-0 reselection read it, and
     * it falls back to 0 when page 0 has fewer rows.
     */
    int selectedPosition = 0;

    View btnDelete;

    /**
     * Handles the local "ON_SELECTED_TAG" broadcast, which is registered in onViewCreated and
     * unregistered in onDestroy, by refreshing the tag of the row at selectedPosition.
     */
    private BroadcastReceiver mOnSelectedTagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Handler handler = new Handler();

            // The update runs 500 ms later on a Handler made on the receiving thread. Any
            // exception inside it, for example from a position past the adapter's end or a null
            // activity, is caught and dropped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        try {
                            AdminAlertVo vo = mAdapter.getItem(selectedPosition);

                            if (vo != null) {
                                // The saved tag is applied to vo before getAlertTagText and
                                // notifyDataSetChanged, both of which read vo afterwards.
                                AlertTagUtils.applySavedFeedbackTag(getActivity(), vo);

                                String tag = AlertTagUtils.getAlertTagText(context, vo);

                                // The text view is looked up through the whole activity's view
                                // tree rather than this fragment's root view.
                                ParentAppHelper.setTextSafe((TextView) getActivity().findViewById(R.id.txtTagType)
                                        , tag);
                            }

                            mAdapter.notifyDataSetChanged();
                        } catch (Exception ignored) {

                        }
                    }
                }
            }, 500);

        }
    };

    /**
     * Child alert fragments built by showAlertIntoFragment receive false from here, where the base
     * class passes true.
     */
    @Override
    public boolean isNotification() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alert_history_list;
    }

    /**
     * The base onViewCreated calls this, so listView is assigned before this class's onViewCreated
     * sets the adapter after its super call.
     */
    @Override
    public void bindView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);

        // delete button
        btnDelete = rootView.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistoryDeleteDialog();
            }
        });
    }

    /**
     * deleteOption is reset to -1 and no item starts checked, so pressing Yes without a choice
     * does nothing. The single-choice callback only records the index, and the positive button
     * acts on it.
     */
    private void showHistoryDeleteDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(getResources().getString(R.string.select_the_date_range));
        deleteOption = -1;

        builder.setSingleChoiceItems(R.array.delete_alert_history_options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOption = which;
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteOption >= 0) {
                    deleteHistoryForSelectedOption();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Index chosen in the delete dialog, or -1 when none is chosen. Options 0, 1 and 2 map to
     * dayAgo 0, 7 and 30.
     */
    private int deleteOption = -1;
    /**
     * Any index outside 0..2 leaves dayAgo at -1 and no task is made. For example, the second
     * option gives which = 1, so dayAgo = 7, and the task gets the selected phone id and 7.
     */
    private void deleteHistoryForSelectedOption() {

        int dayAgo = -1;
        switch (deleteOption) {
            case 0:
                dayAgo = 0;
                break;
            case 1:
                dayAgo = 7;
                break;
            case 2:
                dayAgo = 30;
                break;
        }
        if (dayAgo >= 0) {
            new DeleteAlertHistoryTask(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), dayAgo);
        }
    }


    /**
     * The toast reads the "deleted" string, the count, then the "tags" string. Clearing lastPage
     * as well as currentPage lets the end of the list be found again from fresh results.
     */
    public void historyDeletionConfirmation(int oldTagCount) {
        Toast.makeText(getActivity(), getString(R.string.deleted) + " " + oldTagCount + " " + getString(R.string.tags), Toast.LENGTH_SHORT).show();
        // reset and execute list query again
        currentPage = 0;
        lastPage = -1;
        startAsyncTask();
    }

    /**
     * Any exception from the broadcast manager while unregistering is ignored, so destruction
     * always reaches super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (mOnSelectedTagReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOnSelectedTagReceiver);
            } catch (Exception e) {
                // ignore
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(false);
    }

    /**
     * setPhoneId runs before super.onViewCreated, so the id is set before the base setup and
     * bindView run; bindView assigns listView, which is used below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        setPhoneId(ParentAppHelper.getSelectedPhoneId(getActivity()));

        super.onViewCreated(view, savedInstanceState);
        

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOnSelectedTagReceiver, new IntentFilter("ON_SELECTED_TAG"));
        }

        if (getActivity() != null) {
            final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
            // Loads page 0 of priority alerts and shows the reminder only when that page is
            // non-empty and demo mode is off. Confirming it adds
            // RequestUserTagAlertHistoryListFragment with those alerts over R.id.container and
            // puts it on the back stack.
            if (AlertTagUtils.shouldShowFeedbackReminder(getActivity(), phoneId)) {
                new GetPriorityAlertAsyncTask(getActivity(), phoneId, 0, new GetPriorityAlertAsyncTask.OnCompletedListener() {
                    @Override
                    public void onCompleted(final ArrayList<AdminAlertVo> result) {
                        if (result.size() > 0) {

                            if (!DemoUtils.isDemoMode(getActivity())) {
                                AlertTagUtils.showFeedbackReminderDialog(phoneId, getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        RequestUserTagAlertHistoryListFragment fragment
                                                = RequestUserTagAlertHistoryListFragment.newInstance(result);

                                        // The dialog click can arrive after the fragment has
                                        // detached, so the activity is checked again here.
                                        if (getActivity() != null) {
                                            FragmentManager fm = getActivity().getSupportFragmentManager();
                                            FragmentTransaction ft = fm.beginTransaction();
                                            ft.add(R.id.container, fragment, RequestUserTagAlertHistoryListFragment.class.getSimpleName());
                                            ft.addToBackStack(RequestUserTagAlertHistoryListFragment.class.getSimpleName());
                                            ft.commitAllowingStateLoss();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }).execute();
            }
        }
        
        
        // The list and adapter are created here, before onStart calls updateUI, so the first
        // query's callback finds both in place.
        currentPage = 0;

        alAdminAlertVo = new ArrayList<>();

        mAdapter = new AlertListAdapter(getActivity(), alAdminAlertVo);
        listView.setAdapter(mAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                selectedPosition = pos;
                // Showing the row also marks it read, through the showAlertIntoFragment override.
                showAlertIntoFragment(mAdapter.getItem(selectedPosition));

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Loads the next page once scrolling stops with the final row visible. With 20
                // rows loaded, a last visible position of 19 equals size - 1, so currentPage goes
                // from 0 to 1.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() == alAdminAlertVo.size() - 1) {
                        currentPage++;
                        startAsyncTask();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                
            }
        });
        
        new DeleteAlertHistoryMoreThan30DaysTask(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));

    }

    /**
     * Returns a value in [min, max] with both ends included: randomNo(0, 4) is nextInt(5) + 0, so
     * 0 to 4. When max < min, the bound is zero or negative and nextInt throws
     * IllegalArgumentException.
     */
    public int randomNo(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Page whose results the last callback stored, or -1 before any.
     */
    int lastLoadedPage = -1;
    /**
     * Page that returned fewer rows than the page size, which marks the end of the history; -1
     * while that page is unknown.
     */
    int lastPage = -1;

    /**
     * Runs one page query for currentPage unless the end is already known. For example, if page 3
     * came back short, lastPage is 3 and a scroll to page 4 returns before querying.
     */
    private void startAsyncTask() {

        // On pages after the first, the row at selectedPosition is shown again first, or the empty
        // view when the list is empty or the position is out of range.
        if (currentPage > 0 && currentPage >= lastLoadedPage) {
            AdminAlertVo vo = null;
            if (alAdminAlertVo != null && !alAdminAlertVo.isEmpty()
                    && selectedPosition < alAdminAlertVo.size()) {
                vo = alAdminAlertVo.get(selectedPosition);
            }
            showAlertIntoFragment(vo);
        }

        if (currentPage > lastPage && lastPage > -1) {
            return;
        }

        GetAlertHistoryAsyncTask mGetAlertHistoryAsyncTask = new GetAlertHistoryAsyncTask(getActivity(), getPhoneId(), currentPage,
                new GetAlertHistoryAsyncTask.OnStatusListener() {

                    @Override
                    public void onStart() {
                        showProcessDialog();
                    }

                    @Override
                    public void onCompleted(ArrayList<AdminAlertVo> vos, int pageCount) {
                        // The callback stops here when the fragment is no longer added or its
                        // activity is finishing.
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }

                        dismissProcessDialog();

                        // currentPage is read when the task completes, so this stores the value
                        // the field holds at that moment.
                        lastLoadedPage = currentPage;

                        if (currentPage == 0) {
                            // clear only once the new data has arrived, so the list
                            // doesn't go empty while the task is running
                            alAdminAlertVo.clear();
                        }

                        if (vos.size() > 0) {
                            alAdminAlertVo.addAll(vos);
                        }
                        // A page shorter than pageCount is the last one. With a page size of 20,
                        // 12 rows on page 2 set lastPage to 2. An exactly full final page leaves
                        // lastPage at -1, so the next scroll runs one more query that returns no
                        // rows and then marks the end.
                        if (vos.size() < pageCount) {
                            lastPage = currentPage;
                        }

                        mAdapter.notifyDataSetChanged();

                        // Only the first page restores the selection. If vos has no row at
                        // selectedPosition, for example 5 when 3 rows arrived, get throws
                        // IndexOutOfBoundsException and row 0 is selected instead.
                        if (currentPage == 0) {
                            if (vos.isEmpty()) {
                                AdminAlertVo selectedVo = null;
                                showAlertIntoFragment(selectedVo);
                            } else {
                                try {
                                    AdminAlertVo selectedVo = vos.get(selectedPosition);
                                    showAlertIntoFragment(selectedVo);
                                    listView.setItemChecked(selectedPosition, true);
                                } catch (Exception e) {
                                    selectedPosition = 0;
                                    AdminAlertVo selectedVo = vos.get(selectedPosition);
                                    showAlertIntoFragment(selectedVo);
                                    listView.setItemChecked(selectedPosition, true);
                                }
                            }
                        }
                    }
                });
        
        mGetAlertHistoryAsyncTask.execute();


    }

    /**
     * Renders through the base class, then marks the alert read by its id and phone id. A null
     * alert shows the empty view and marks nothing.
     */
    @Override
    public void showAlertIntoFragment(AdminAlertVo mAdminAlertVo) {
        super.showAlertIntoFragment(mAdminAlertVo);
        if (mAdminAlertVo != null && getActivity() != null) {
            AlertHelper.markAlertRead(getActivity(), mAdminAlertVo.getId(), mAdminAlertVo.getPhoneId());
        }
    }

    /**
     * The superclass first shows the alert from the arguments, or the empty view, while the place
     * holder shows none. The list query then runs from page 0, on every onStart.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        currentPage = 0;
        lastPage = -1;
        startAsyncTask();
    }

    /**
     * Writes 150 rows to alertTable for the selected phone, with ids 0 to 149 and type and content
     * copied from randomly picked demo alerts. Rows 0-119 are stamped now. Rows 120-139 get now
     * minus 604,800,000 ms (7 × 86,400,000, seven days). Rows 140-149 get now minus 2,592,000,000
     * ms (thirty days), because the later put overrides the earlier one.
     */
    public void testAlertFeedBack() {

        ArrayList<DemoAlertItem> demoAlerts
                = DemoUtils.getDemoAlerts(getActivity(),
                String.valueOf(ParentAppHelper.getSelectedPhoneId(getActivity())));

        Date now = new Date();

        DBManager dm = null;

        try {
            dm = DBManager.getInstance(getActivity());

            for (int i = 0; i < 150; i++) {
                ContentValues values = new ContentValues();
                values.put("_id", i);
                values.put("phoneId",
                        ParentAppHelper.getSelectedPhoneId(getActivity()));
                values.put("time", new Date().getTime());

                if (i >= 120) {
                    values.put("time", new Date(now.getTime() - 604800000).getTime());
                }

                if (i >= 140) {
                    values.put("time", new Date(now.getTime() - 2592000000l).getTime());
                }


                int i1 = randomNo(0, demoAlerts.size() - 1);

                Integer alertType = demoAlerts.get(i1).getAlertType();
                switch (alertType) {
                    case 3:
                        break;
                }
                values.put("alertType", alertType);
                values.put("content", AppUtils.toJson(demoAlerts.get(i1).getContent()));
                // CONFLICT_REPLACE makes a rerun overwrite the same ids instead of failing on
                // them.
                dm.insert("alertTable",
                        null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

        } finally {
            // The database is closed even when an insert throws.
            if (dm != null) {
                dm.closeDatabase();
            }
        }
    }

}
