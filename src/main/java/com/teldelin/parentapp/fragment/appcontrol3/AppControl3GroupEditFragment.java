/*
 * Hosts a paged wizard that creates or edits one app-control group and then stores it in the saved
 * group list. onViewCreated chooses the group: from the "groupPackage" argument when arguments
 * exist, otherwise a new empty one. The "step" argument chooses the pages: all four pages, or just
 * one. Each page gets a reference back to this fragment and edits the shared appControlAppGroup.
 * Every page change calls setupButton to reset the buttons and dots. doSave checks and saves every
 * page, merges the group by id into the stored list, and marks the settings as pending to send.
 * The schedule page opens the time-schedule screen through showLegacyTimeSchedulesFragment. That
 * method takes a snapshot of the slots, and updateGroupTimeSlots later compares the new choice
 * against it.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.TimeSchedulesFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.viewpager.CustomViewPager;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.AppControlAppGroupList;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.UITimeSlots;

import java.util.ArrayList;
import java.util.List;

public class AppControl3GroupEditFragment extends BaseParentFragment {

    private static final String TAG = AppControl3GroupEditFragment.class.getSimpleName();

    private AppControlAppGroup appControlAppGroup;
    private RefreshAppControlResponse appControlResponse;
    private AppGroupEditChangeListener mCallback;

    private AppControl3AddGroupPagerAdapater mAdapter;
    private CustomViewPager viewPager;
    private LinearLayout llIndicator;
    private ImageView slideIndicator0, slideIndicator1, slideIndicator2, slideIndicator3;

    private View btnDone, btnBack, btnNext;

    /**
     * True when the fragment has no arguments, meaning a new group. It hides the Done button so
     * that a new group can only be saved from the last page.
     */
    private boolean isCreateNewGroup = true;
    /**
     * The page list given to the pager adapter. Its order sets the page indexes that setupButton
     * and the page listener depend on.
     */
    private ArrayList<Fragment> alFragment;

    private AppControl3GroupAddGroupStep1 step1Fragment;
    private AppControl3GroupAddGroupStep2 step2Fragment;
    private AppControl3GroupAddGroupStep3 step3Fragment;
    private AppControl3GroupAddGroupStep4 step4Fragment;

    /**
     * Copy of the group's slots, taken when the schedule screen opens. updateGroupTimeSlots
     * compares against it and then clears it to null.
     */
    private List<TimeSlots> oldSlots;

    /**
     * Adds the pages in order, steps 1 to 4 at indexes 0 to 3. Needs alFragment to have been
     * created first, which onViewCreated does before calling this.
     */
    private void addAllStepFragment() {
        step1Fragment = new AppControl3GroupAddGroupStep1();
        step1Fragment.setmAppControl3GroupEditFragment(this);
        step2Fragment = new AppControl3GroupAddGroupStep2();
        step2Fragment.setmAppControl3GroupEditFragment(this);
        step3Fragment = new AppControl3GroupAddGroupStep3();
        step3Fragment.setmAppControl3GroupEditFragment(this);
        step4Fragment = new AppControl3GroupAddGroupStep4();
        step4Fragment.setmAppControl3GroupEditFragment(this);
        alFragment.add(step1Fragment);
        alFragment.add(step2Fragment);
        alFragment.add(step3Fragment);
        alFragment.add(step4Fragment);
    }

    /**
     * The id is the current time in milliseconds written as a decimal string, and both usage
     * limits start at -1. The empty slot list means the schedule page shows its empty view, and
     * the slot comparison gets a non-null list.
     */
    private AppControlAppGroup createEmptyAppControlAppGroup() {
        AppControlAppGroup rtn = new AppControlAppGroup();
        rtn.setId("" + System.currentTimeMillis());
        rtn.setName(null);
        rtn.setWeekEndUsageLimit(Integer.valueOf(-1));
        rtn.setWeekDayUsageLimit(Integer.valueOf(-1));
        List<TimeSlots> slots = (List<TimeSlots>) new ArrayList<TimeSlots>();
        rtn.setTimeSlots(slots);
        return rtn;
    }

    /**
     * Sets a default layout first, then changes it for the first and last page, and then for the
     * "step" argument. Example: editing a group with no "step" argument on page 2 of 4 shows Back,
     * Next and Done. On page 3, the last one, Next reads "save" and Done is hidden.
     */
    private void setupButton() {
        btnNext.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        ((MaterialButton) btnNext).setText(getActivity().getString(R.string.next));
        if (isCreateNewGroup) {
            btnDone.setVisibility(View.GONE);
        } else {
            btnDone.setVisibility(View.VISIBLE);
        }
        // When there is only one page, index 0 matches this first branch, so the save label is
        // never set. The single-page "step" case below hides Next anyway.
        if (viewPager.getCurrentItem() == 0) {
            btnBack.setVisibility(View.GONE);
        } else if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
            ((MaterialButton) btnNext).setText(getActivity().getString(R.string.save));
            btnDone.setVisibility(View.GONE);
        }
        llIndicator.setVisibility(View.VISIBLE);
        // Must come after the page-based choices above, because it overrides them. A step above -1
        // means a single-page edit, which shows only Done. A step of -1 is the full wizard without
        // Done.
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("step")) {
                int step = b.getInt("step");
                if (step > -1) {
                    btnBack.setVisibility(View.GONE);
                    btnNext.setVisibility(View.GONE);
                    btnDone.setVisibility(View.VISIBLE);
                    llIndicator.setVisibility(View.GONE);
                } else if (step == -1) {
                    btnDone.setVisibility(View.GONE);
                }
            }
        }
        //boolean show indicate or not
        if (llIndicator.getVisibility() == View.VISIBLE) {
            viewPager.setPagingEnabled(true);
            slideIndicator0.setImageResource(R.drawable.point_inactive);
            slideIndicator1.setImageResource(R.drawable.point_inactive);
            slideIndicator2.setImageResource(R.drawable.point_inactive);
            slideIndicator3.setImageResource(R.drawable.point_inactive);

            if (viewPager.getCurrentItem() == 0) {
                slideIndicator0.setImageResource(R.drawable.point_active);
            } else if (viewPager.getCurrentItem() == 1) {
                slideIndicator1.setImageResource(R.drawable.point_active);
            } else if (viewPager.getCurrentItem() == 2) {
                slideIndicator2.setImageResource(R.drawable.point_active);
            } else if (viewPager.getCurrentItem() == 3) {
                slideIndicator3.setImageResource(R.drawable.point_active);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement AppGroupEditChangeListener, because doSave reports
            // through it. A failed cast is thrown again with a message that names the activity.
            mCallback = (AppGroupEditChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AppGroupEditChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_control_3_add_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Load current kid's name
        Long kid = ParentAppHelper.getSelectedPhoneId(getActivity());
        String kidName = ParentAppHelper.getKidsPhoneName(getActivity(), kid);

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // Update action bar title with current kid's name
                actionBar.setTitle(getActivity().getString(R.string.app_control_app_name) + " ("
                        + kidName + ")");
            }
        }

        //check the app control response local save
        this.appControlResponse = AppControlHelper.getInstance().loadAppControlResponse();

        Bundle b = getArguments();
        alFragment = new ArrayList<>();

        // Any arguments bundle counts as edit mode, and then the group is read from
        // "groupPackage". Without arguments a new empty group is created.
        if (b != null) {
            this.appControlAppGroup = (AppControlAppGroup) b
                    .getSerializable("groupPackage");
            isCreateNewGroup = false;
        } else {
            this.appControlAppGroup = createEmptyAppControlAppGroup();
            isCreateNewGroup = true;
        }

        // Page choice: a missing "step", or -1, gives all four pages. A value from 1 to 4 gives
        // only that one page. Any other value, such as 0 or 5, adds no pages.
        if (b != null) {
            if (b.containsKey("step")) {
                int step = b.getInt("step");
                if (step == -1) {
                    addAllStepFragment();
                } else if (step == 1) {
                    step1Fragment = new AppControl3GroupAddGroupStep1();
                    step1Fragment.setmAppControl3GroupEditFragment(this);
                    alFragment.add(step1Fragment);
                } else if (step == 2) {
                    step2Fragment = new AppControl3GroupAddGroupStep2();
                    step2Fragment.setmAppControl3GroupEditFragment(this);
                    alFragment.add(step2Fragment);
                } else if (step == 3) {
                    step3Fragment = new AppControl3GroupAddGroupStep3();
                    step3Fragment.setmAppControl3GroupEditFragment(this);
                    alFragment.add(step3Fragment);
                } else if (step == 4) {
                    step4Fragment = new AppControl3GroupAddGroupStep4();
                    step4Fragment.setmAppControl3GroupEditFragment(this);
                    alFragment.add(step4Fragment);
                }
            } else {
                addAllStepFragment();
            }
        } else {
            addAllStepFragment();
        }

        btnBack = view.findViewById(R.id.btnBack);
        btnNext = view.findViewById(R.id.btnNext);
        btnDone = view.findViewById(R.id.btnDone);
        viewPager = view.findViewById(R.id.viewPager);
        llIndicator = view.findViewById(R.id.llIndicator);
        slideIndicator0 = view.findViewById(R.id.slideIndicator0);
        slideIndicator1 = view.findViewById(R.id.slideIndicator1);
        slideIndicator2 = view.findViewById(R.id.slideIndicator2);
        slideIndicator3 = view.findViewById(R.id.slideIndicator3);

        mAdapter = new AppControl3AddGroupPagerAdapater(getChildFragmentManager(), this, alFragment);
        // Swiping starts off. setupButton turns it back on only when the page dots are visible.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reaching page 1 checks page 0 first. If the check fails, the pager goes back to
                // page 0, which calls this listener again for position 0 and so resets the
                // buttons. The count check skips this for a single-page pager.
                if (viewPager.getAdapter().instantiateItem(viewPager, position) instanceof AppControl3GroupAddGroupBaseFragment) {
                    if (position == 1) {
                        if (viewPager.getAdapter().getCount() > 1) {
                            AppControl3GroupAddGroupBaseFragment fragment = (AppControl3GroupAddGroupBaseFragment) viewPager
                                    .getAdapter().instantiateItem(viewPager, 0);
                            if (fragment.verifyInput()) {
                                fragment.saveThisGroup();
                                // Hide keyboard for all data entered in Step 1 Fragment.
                                hideKeyboard();

                                setupButton();
                            } else {
                                viewPager.setCurrentItem(0, true);
                            }
                            return;
                        }
                    }

                    setupButton();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Empty
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Empty
            }
        });

        // Back saves the current page without checking it, so half-entered data is kept when the
        // user steps backward.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // save data first
                AppControl3GroupAddGroupBaseFragment fragment = (AppControl3GroupAddGroupBaseFragment) viewPager
                        .getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                fragment.saveThisGroup();
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });

        // Next checks and saves the current page and stops if the check fails. On the last page it
        // saves the whole group instead of moving on.
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (viewPager.getAdapter().instantiateItem(viewPager,
                        viewPager.getCurrentItem()) instanceof AppControl3GroupAddGroupBaseFragment) {
                    AppControl3GroupAddGroupBaseFragment fragment = (AppControl3GroupAddGroupBaseFragment) viewPager
                            .getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (fragment.verifyInput()) {
                        fragment.saveThisGroup();
                    } else {
                        // Return immediately.
                        return;
                    }
                }

                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    doSave(false);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doSave(false);
            }
        });

        //setup the button ui
        setupButton();

        // For a single-step edit, a progress dialog shows for 500 ms and then the pager moves to
        // index step - 1. Example: a step of 3 moves to index 2.
        if (b != null) {
            if (b.containsKey("step")) {
                int step = b.getInt("step");
                if (step > -1) {
                    showProcessDialog();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            viewPager.setCurrentItem(step - 1, true);
                            dismissProcessDialog();
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Checks and saves every page in order. On the first failure it returns before anything is
     * stored. After that, it merges the group into the stored list, saves it, and calls the
     * listener. The isFromRecycle flag only decides whether the screen is closed with
     * onBackPressed.
     */
    public void doSave(boolean isFromRecycle) {
        for (int j = 0; j < viewPager.getAdapter().getCount(); j++) {
            AppControl3GroupAddGroupBaseFragment fragment = (AppControl3GroupAddGroupBaseFragment) viewPager
                    .getAdapter().instantiateItem(viewPager, j);

            if (fragment.verifyInput()) {
                fragment.saveThisGroup();
            } else {
                // Return immediately on the very first validation failure.
                return;
            }
        }

        // save the app-group
        //first read the existing list of app groups
        AppControlAppGroupList appControlAppGroups = ParentAppHelper
                .getAppControlAppGroups(getActivity());
        boolean isEdit = false;
        List<AppControlAppGroup> oldAllAppControlAppGroup = null;

        if (appControlAppGroups != null) {
            oldAllAppControlAppGroup = appControlAppGroups.getAllAppControlAppGroups();
            // update the whole list
            if (oldAllAppControlAppGroup != null) {

                // Every stored group with the same id gets the name, both usage limits and the
                // slots from this group. Its other fields stay as they are.
                for (AppControlAppGroup editAppControlAppGroup : oldAllAppControlAppGroup) {
                    if (editAppControlAppGroup.getId() != null && editAppControlAppGroup.getId().equals(this.appControlAppGroup.getId())) {
                        // update func in id match
                        editAppControlAppGroup.setWeekEndUsageLimit(this.appControlAppGroup
                                .getWeekEndUsageLimit());
                        editAppControlAppGroup.setWeekDayUsageLimit(this.appControlAppGroup
                                .getWeekDayUsageLimit());
                        editAppControlAppGroup.setName(this.appControlAppGroup.getName());
                        editAppControlAppGroup
                                .setTimeSlots(this.appControlAppGroup.getTimeSlots());

                        isEdit = true;
                    }
                }
            }
        } else {
            // No stored list yet, so a new container is created. The null check below then gives
            // it an empty list to add to.
            appControlAppGroups = new AppControlAppGroupList();
        }
        if (oldAllAppControlAppGroup == null) {
            oldAllAppControlAppGroup = new ArrayList<AppControlAppGroup>();
        }

        // A group that matched no stored id is added at the end. A new group's time-based id
        // normally matches nothing, so it is added here.
        if (!isEdit) {
            oldAllAppControlAppGroup.add(this.appControlAppGroup);
        }
        appControlAppGroups.setAllAppControlAppGroups(oldAllAppControlAppGroup);

        ParentAppHelper.saveAppControlAppGroups(getActivity(), appControlAppGroups);
        AppControlHelper.getInstance().setActivity(getActivity());
        AppControlHelper.getInstance().saveAppControlResponse(appControlResponse);

        // mark the app control settings as pending to send
        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // Marks this phone's app-control settings under the "_appControlSendStatus" key as pending
        // to send.
        ParentAppHelper.saveSendStatusForPhone(getActivity(), selectedPhoneId,
                "_appControlSendStatus", Boolean.TRUE);
        if (!isFromRecycle) {
            // back to the previous screen.
            getActivity().onBackPressed();
        }
        // The host activity is told about the change 200 ms later, after the back navigation above
        // has been requested.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mCallback.onAppGroupEditChangeListener();
            }
        }, 200);
    }

    /**
     * Implemented by the host activity (checked in onAttach). doSave calls it after every save
     * that passes all checks.
     */
    public interface AppGroupEditChangeListener {

        public void onAppGroupEditChangeListener();
    }

    public AppControlAppGroup getAppControlAppGroup() {
        return appControlAppGroup;
    }

    public RefreshAppControlResponse getAppControlResponse() {
        return appControlResponse;
    }

    public synchronized void setAppControlResponse(RefreshAppControlResponse appControlResponse) {
        this.appControlResponse = appControlResponse;
    }

    public void onClickInAppControl3TimeSlotsAdapter_Recycler_Switch() {
    }

    public void updateAppGroupEditUIOnAppsChangesMade() {
    }

    /**
     * Copies the current slots into oldSlots, then opens the schedule screen with SOURCE_TYPE 3.
     * That screen gets all slots from the stored response, when there is one, and the group's
     * selected slots, when they are non-null. The copy is a new list holding the same elements, so
     * a later replaced list is noticed, while changes made to the same element objects are not
     * seen by the copy.
     */
    public void showLegacyTimeSchedulesFragment() {
        // Remember the current slots so changes can be detected later.
        oldSlots = null;
        oldSlots = new ArrayList<TimeSlots>();
        if (this.appControlAppGroup.getTimeSlots() != null) {
            oldSlots.addAll(this.appControlAppGroup.getTimeSlots());
        }

        UITimeSlots uiTs = new UITimeSlots();
        AppControlHelper.getInstance().setActivity(getActivity());

        RefreshAppControlResponse response = this.getAppControlResponse();
        List<TimeSlots> allTimeSlots = null;
        List<TimeSlots> selectedTimeSlots = null;
        if (response != null) {
            allTimeSlots = response.getAlltimeSlots();
            uiTs.setAllTimeSlots(allTimeSlots);
        }
        if (this.getAppControlAppGroup().getTimeSlots() != null) {
            selectedTimeSlots = this.getAppControlAppGroup().getTimeSlots();
            uiTs.setSelectedTimeSlots(selectedTimeSlots);
        }

        TimeSchedulesFragment tsFrag = new TimeSchedulesFragment();
        tsFrag.setSlots(uiTs);
        Bundle bundle = new Bundle();
        bundle.putInt("SOURCE_TYPE", 3);
        tsFrag.setArguments(bundle);
        showLowerLevelFragment(tsFrag);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String messageType, String sourceId) {
    }

    /**
     * Reads the chosen slots from the ParentAppHelper singleton. If they differ from the snapshot,
     * it stores them in the group and refreshes the schedule page. oldSlots is always cleared at
     * the end. So a second call without reopening the schedule screen compares against null, which
     * counts as the same, and changes nothing.
     */
    public void updateGroupTimeSlots() {
        ParentAppHelper ph = ParentAppHelper.getInstance();
        ph.setActivity(getActivity());
        if (ph.getTimeSlots() != null) {
            UITimeSlots timeSlots = ph.getTimeSlots();
            if ((timeSlots != null) && (timeSlots.getSelectedTimeSlots() != null)) {
                List<TimeSlots> selectedTimeSlots = timeSlots.getSelectedTimeSlots();

                if (!timeSlotsAreSame(this.oldSlots, selectedTimeSlots)) {
                    // Store the new time slots only if they differ from the
                    // slots held before the schedule screen was opened.
                    this.appControlAppGroup.setTimeSlots(selectedTimeSlots);

                    // Refresh the schedule step immediately.
                    if ((viewPager != null) && (viewPager.getAdapter() != null)) {
                        // The schedule page is found by its type and not by its index, because it
                        // is index 3 in the full wizard but index 0 when the "step" argument is 4.
                        for (int j = 0; j < viewPager.getAdapter().getCount(); j++) {
                            if (viewPager.getAdapter().instantiateItem(viewPager,
                                    j) instanceof AppControl3GroupAddGroupStep4) {
                                ((AppControl3GroupAddGroupStep4) viewPager.getAdapter().instantiateItem(viewPager,
                                        j)).updateUI();
                                break;
                            }
                        }
                    }

                } // if time slots changed from last saved state.
            }
        }

        // All done.
        this.oldSlots = null;
    }

    // Returns true if both timeslot lists contain the same time slots, or if
    // the first list is null. False otherwise.
    private boolean timeSlotsAreSame(List<TimeSlots> tsList1, List<TimeSlots> tsList2) {
        if (tsList1 == null && tsList2 == null) {
            // Both are null. Treat them the same.
            return true;
        }

        if (tsList1 == null) {
            // No earlier slots recorded. Treat them the same.
            return true;
        }

        if (tsList2 == null) {
            // Different.
            return false;
        }

        // Lists of different lengths never match. Two empty lists get past this check, give
        // numMatch 0, which equals size 0, and so count as the same.
        if (tsList1.size() != tsList2.size()) {
            return false;
        }

        int numMatch = 0;
        if (tsList1.size() == tsList2.size()) {
            // Counts matching pairs over every combination, so order does not matter. Example:
            // [A,B] against [B,A] gives 2 matches for size 2, which is true. [A,B] against [A,C]
            // gives 1 match, which is false.
            for (TimeSlots t1 : tsList1) {
                for (TimeSlots t2 : tsList2) {
                    if (TimeSlotUtils.isSameTimeSlot(t1, t2)) {
                        numMatch++;
                    }
                }
            }
            if (numMatch == tsList1.size()) {
                return true;
            }
        }

        return false;
    }

    /**
     * These package-level static accessors let other classes in this package reach the listener
     * and the pager, and rebuild the buttons, without making the fields public.
     */
    static AppGroupEditChangeListener getEditChangeListener(AppControl3GroupEditFragment fragment) {
        return fragment.mCallback;
    }

    static CustomViewPager getViewPager(AppControl3GroupEditFragment fragment) {
        return fragment.viewPager;
    }

    static void refreshButtons(AppControl3GroupEditFragment fragment) {
        fragment.setupButton();
    }
}
