/*
 * Shows the group's time slots in a list on the schedule step of the group wizard, and sends every
 * tap to the parent edit fragment's schedule screen. The list is rebuilt from the parent's shared
 * group on onStart and whenever updateUI runs. The parent calls updateUI after it stores newly
 * chosen slots. The list items, the empty area, the edit button and the empty-state text all go
 * through openTimeSchedules. This step has no input of its own, so saving does nothing here.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.adapters.TimeSlotAdapter;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.listview.AllowClickOnEmptyAreaListView;
import com.teldelin.parentapp.vo.TimeSlots;

import java.util.ArrayList;
import java.util.List;

public class AppControl3GroupAddGroupStep4 extends AppControl3GroupAddGroupBaseFragment {

    Button btnEditSchedule;
    AllowClickOnEmptyAreaListView timeList;
    TextView tvEmpty;

    private TimeSlotAdapter appControlTimeSlotsAdapter;

    /**
     * Reads the slots from the parent's group. With a non-empty list it builds a new adapter over
     * them. With a null or empty list it clears the adapter, so the list's empty view (tvEmpty)
     * shows instead.
     */
    private void loadAndSetUpActiveTimeSchedulesUI() {
        // All methods that modify the UI of activity/fragment/view must run on the
        // main UI thread. So if this method/function is not invoked on the main UI
        // thread, we do not allow its method body to be executed.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // This method is not invoked on main UI thread. So re-route it to be
            // run on main UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The re-posted call runs this same method again on the main thread, and the
                // return below stops the off-thread call from touching any views.
                loadAndSetUpActiveTimeSchedulesUI();
            });
            return;
        }

        if (!isAdded() || (getActivity() == null)) {
            // This fragment is not attached to an activity object
            // (i.e., no UI components can be modified). Bail out.
            return;
        }

        // timeList is only assigned in bindView, so a call that comes before the view is bound
        // does nothing.
        if (timeList == null) {
            return;
        }

        timeList.setVisibility(View.VISIBLE);
        timeList.setEmptyView(tvEmpty);
        List<TimeSlots> tsList = null;
        if (this.mAppControl3GroupEditFragment != null && this.mAppControl3GroupEditFragment.getAppControlAppGroup() != null) {
            tsList = this.mAppControl3GroupEditFragment.getAppControlAppGroup().getTimeSlots();
        }

        if (tsList != null && !tsList.isEmpty()) {
            // The adapter gets a copy of the slot list, so if the group's list object is later
            // replaced, the adapter does not see it until this method builds a new adapter.
            appControlTimeSlotsAdapter =
                    new TimeSlotAdapter(getActivity(),
                            this.mAppControl3GroupEditFragment,
                            this.mAppControl3GroupEditFragment.getAppControlAppGroup(),
                            new ArrayList<>(tsList));

            timeList.setAdapter(appControlTimeSlotsAdapter);
        } else {
            timeList.setAdapter(null);
        }

        // Force the ListView to refresh the list of Views to display.
        timeList.post(() -> {
            if (appControlTimeSlotsAdapter != null) {
                appControlTimeSlotsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showLegacyTimeSchedulesFragment() {
        mAppControl3GroupEditFragment.showLegacyTimeSchedulesFragment();
    }

    @Override
    protected void bindView(View v) {
        super.bindView(v);

        timeList = v.findViewById(R.id.timeList);
        btnEditSchedule = v.findViewById(R.id.btnEditSchedule);
        tvEmpty = v.findViewById(R.id.tvEmpty);

        // All four click handlers below call the same static helper, so any tap on this page opens
        // the schedule screen.
        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTimeSchedules(AppControl3GroupAddGroupStep4.this);
            }
        });
        // This fires for taps outside any row, so an empty or short list still opens the schedule
        // screen.
        timeList.setOnNoItemClickListener(new AllowClickOnEmptyAreaListView.NoItemClickListener() {
            @Override
            public void onNoItemClicked() {
                openTimeSchedules(AppControl3GroupAddGroupStep4.this);
            }
        });

        btnEditSchedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTimeSchedules(AppControl3GroupAddGroupStep4.this);
            }
        });

        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTimeSchedules(AppControl3GroupAddGroupStep4.this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        loadAndSetUpActiveTimeSchedulesUI();
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // Called by the parent after it stores changed slots in the group, so the list shows them
        // without waiting for onStart.
        loadAndSetUpActiveTimeSchedulesUI();
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.app_control_set_schedule_title;
    }

    @Override
    protected int getInstructionsStringResId() {
        return R.string.app_control_set_schedule_instructions;
    }

    @Override
    protected int getExtraInfoStringResId() {
        return R.string.app_control_set_schedule_extra_info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_control_3_group_add_group_step4;
    }

    /**
     * Nothing is copied here: the parent's updateGroupTimeSlots writes the chosen slots straight
     * into the shared group.
     */
    @Override
    public void saveThisGroup() {
        // Empty
    }

    /**
     * Relies on the parent reference that the edit fragment sets with
     * setmAppControl3GroupEditFragment when it creates this page.
     */
    static void openTimeSchedules(AppControl3GroupAddGroupStep4 fragment) {
        fragment.showLegacyTimeSchedulesFragment();
    }
}
