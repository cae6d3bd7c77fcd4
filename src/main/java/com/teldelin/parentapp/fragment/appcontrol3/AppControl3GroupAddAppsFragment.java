/*
 * Lists the selected phone's apps for adding to or removing from one app group, which arrives in
 * the arguments under "groupPackage". onStart and refreshUIAppList show the group name and start
 * GetFromServerAllApplicationsSyncTask with that group. The Select all and Clear list buttons
 * start tasks keyed by the group's id. Those buttons, or a click the adapter reports through
 * GroupAddListener, set changesMade, and onStop then notifies the host activity, which must
 * implement AppGroupAppsChangedListener.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.AppGroupAddAllAppsAsyncTask3;
import com.teldelin.parentapp.asynctask.AppGroupDeleteAppsAsyncTask3;
import com.teldelin.parentapp.asynctask.GetFromServerAllApplicationsSyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;

import java.util.List;

import app.adapters.AppControlAdapter;

public class AppControl3GroupAddAppsFragment extends BaseParentFragment implements OnClickListener, AppControlAdapter.GroupAddListener {
    private static final String TAG = AppControl3GroupAddAppsFragment.class.getSimpleName();

    private List<AppControlAppGroup> appControlAppGroupList;
    private AppControlAppGroup appControlAppGroup;
    private RecyclerView appsList;
    private LinearLayout appsListArea;
    /**
     * Nothing here resets this flag, so once it is true every later onStop notifies the host.
     */
    private boolean changesMade = false;
    private TextView groupName;
    private AppGroupAppsChangedListener mCallback;
    private Button buttonClearList;
    private Button buttonSelectAll;

    /**
     * Marks a change, sets the phone's send status flag to true and starts the add-all task with
     * the group and its id. appControlAppGroup must be non-null here, since its id is read.
     */
    private void addAllAppsToGroup() {
        this.changesMade = true;
        // we click on all apps, and set this flag
        Long kid_id = ParentAppHelper.getSelectedPhoneId(getActivity());
        ParentAppHelper.saveSendStatusForPhone(getActivity(), kid_id, "_appControlSendStatus", true);
        AppGroupAddAllAppsAsyncTask3 task = new AppGroupAddAllAppsAsyncTask3(getActivity(), kid_id, appControlAppGroup);
        task.execute(new String[]{appControlAppGroup.getId()});
    }

    /**
     * Works like addAllAppsToGroup, except that the delete task gets only the phone id and the
     * group id, not the group object.
     */
    private void removeAllAppsFromGroup() {
        this.changesMade = true;
        Long kid_id = ParentAppHelper.getSelectedPhoneId(getActivity());
        ParentAppHelper.saveSendStatusForPhone(getActivity(), kid_id, "_appControlSendStatus", true);
        AppGroupDeleteAppsAsyncTask3 task = new AppGroupDeleteAppsAsyncTask3(getActivity(), kid_id);
        task.execute(new String[]{appControlAppGroup.getId()});
    }

    /**
     * The name is shown only when both the group and its name are non-null. The app list is
     * requested either way, and a null group is passed on to the task as it is.
     */
    private void setUpUI() {
        if (appControlAppGroup != null) {
            if (appControlAppGroup.getName() != null) {
                groupName.setText(appControlAppGroup.getName());
            }
        }
        showAllAppsList();

    }

    private void showAllAppsList() {
        if (this.appsList != null && this.appsList.getVisibility() == View.GONE) {
            this.appsList.setVisibility(View.VISIBLE);
        }
        // The task gets the group as well as the phone id, and this method attaches no adapter
        // itself.
        Long kid_id = ParentAppHelper.getSelectedPhoneId(getActivity());
        GetFromServerAllApplicationsSyncTask readTask = new GetFromServerAllApplicationsSyncTask(getActivity(), kid_id, appControlAppGroup);
        readTask.execute(new String[0]);
    }

    /**
     * Casting at attach time makes a host that lacks AppGroupAppsChangedListener fail at once with
     * a clear message, instead of later in onStop.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mCallback = (AppGroupAppsChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AppGroupAppsChangedListener");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == buttonClearList) {
            removeAllAppsFromGroup();
        }
        if (view == buttonSelectAll) {
            addAllAppsToGroup();
        }
    }

    /**
     * Adapter clicks only set the flag; the host hears of them in onStop.
     */
    @Override
    public void onClickInAppSelectorAdapter3_Group_Add_Apps() {
        changesMade = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The group is read as a Serializable under "groupPackage" and stays null when no
            // arguments were given.
            appControlAppGroup = (AppControlAppGroup) bundle.getSerializable("groupPackage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_control3_group_add_apps, container, false);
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
        setUpUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The host is notified at most once per stop, and only after some change has been
        // recorded.
        if (changesMade) {
            mCallback.onAppGroupAppsChangedListener();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String kidsName = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The title reads as the app control menu name followed by the phone's name in
                // parentheses.
                actionBar.setTitle(getActivity().getString(R.string.menu_appcontrol) + " (" + kidsName + ")");
            }
        }
        this.groupName = (TextView) view.findViewById(R.id.tv_group_name);
        this.appsList = (RecyclerView) view.findViewById(R.id.applist_group);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        this.appsList.setLayoutManager(linearLayoutManager);
        this.appsList.setHasFixedSize(false);


        TextView noAppsText = (TextView) view.findViewById(R.id.textView_no_apps);
        this.buttonSelectAll = (Button) view.findViewById(R.id.buttonAddAllToGroup);
        this.buttonSelectAll.setOnClickListener(AppControl3GroupAddAppsFragment.this);
        this.buttonClearList = (Button) view.findViewById(R.id.buttonClearList);
        this.buttonClearList.setOnClickListener(AppControl3GroupAddAppsFragment.this);
    }

    /**
     * Public way back into the same path onStart takes, which requests the app list again.
     */
    public void refreshUIAppList() {
        setUpUI();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String tag, String msKidPhoneID) {
    }

    public interface AppGroupAppsChangedListener {
        void onAppGroupAppsChangedListener();
    }
}
