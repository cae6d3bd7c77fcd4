/*
 * Shows and edits the list of contacts allowed while the selected kid phone is locked, kept inside
 * the locally stored lock settings. On view creation it sets the action bar title, binds views,
 * loads the list from storage and then wires the adapter, delete gestures and drag reordering, so
 * the list must exist before the adapter is built. Contacts are added through a manual-entry
 * dialog or a contact picker screen, and removed through a confirm dialog or a right-click action.
 * Each add or delete writes the whole list back into the stored lock setting and marks it as
 * needing to be sent. A delete that would remove the only admin is refused.
 */
package com.teldelin.parentapp.fragment;

import listeners.RecyclerLongPressListener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.listview.SwipeRecyclerView;
import com.teldelin.parentapp.util.LockSettingHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.LockContactsAllowed;
import com.teldelin.parentapp.vo.RefreshLockSettingResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.LockContactsRecyclerAdapter;

public class ParentAdminLockAllowedContactsFragment extends BaseParentFragment implements
        View.OnClickListener {

    private static final String TAG = ParentAdminLockAllowedContactsFragment.class
            .getSimpleName();
    private Button mBtnSelectFromContacts, mBtnEnterManually;
    private SwipeRecyclerView mSwipeRecyclerView;
    private TextView mTvNoData;
    private List<LockContactsAllowed> mLockContactsAllowedList;
    private LockContactsRecyclerAdapter mAdminLockedAdapter;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_locked_addmin_logs, container, false);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // must set it to true to display the menu
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is dropped with the fragment; onBackPressed and onViewCreated rebuild it
        // through loadLocalData.
        mLockContactsAllowedList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Long kids_phone_id = ParentAppHelper.getSelectedPhoneId(getActivity());
        String boundName = ParentAppHelper.getKidsPhoneName(getActivity(), kids_phone_id);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The title is the screen label followed by the selected kid phone's name in
                // parentheses, for example "Label (Tom's phone)".
                String actionBarTitle = getActivity().getString(R.string.zz20170426153418)
                        + " (" + boundName + ")";
                actionBar.setTitle(actionBarTitle);
            }
            if (ParentAppHelper.isSelectedPhoneSupported(getActivity())) {
                if (actionBar != null) {
                    String actionBarTitle = getActivity().getString(R.string.zz20170426153418) + " (" + boundName + ")";
                    actionBar.setTitle(actionBarTitle);
                }
            }
        }
        // Order matters: initView binds the views whose visibility loadLocalData toggles, and
        // loadLocalData creates the list that initData hands to the adapter.
        initView();
        loadLocalData();
        initData();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String messageType, String phoneId) {

    }

    private void initData() {
        mBtnSelectFromContacts.setOnClickListener(this);
        mBtnEnterManually.setOnClickListener(this);
        mSwipeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        // The adapter keeps this list reference, so later in-place adds, removes and swaps show up
        // after the matching notify call.
        mAdminLockedAdapter = new LockContactsRecyclerAdapter(
                mLockContactsAllowedList, getActivity());
        mSwipeRecyclerView.setAdapter(mAdminLockedAdapter);
        // A long press on an item asks for confirmation before deleting it.
        mSwipeRecyclerView.setOnItemLongClickListener(new SwipeRecyclerView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position) {
                deleteDialog(position);
            }
        });

        // 動手指上下移動排序
        mSwipeRecyclerView.addOnItemTouchListener(new RecyclerLongPressListener(mSwipeRecyclerView) {
            // Items at layout positions 0 and 1 never start a drag; any other item starts one
            // manually and vibrates for 70 ms as feedback.
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                //長按上下移動部分
                if ((vh.getLayoutPosition() == 0 || vh.getLayoutPosition() == 1)) {

                } else {
                    mItemTouchHelper.startDrag(vh);
                    //添加震動
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }
        });
        // The long-press listener above reads mItemTouchHelper only when a press happens, and by
        // then it has been assigned here.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // 拖动结束，恢复背景色
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // Undoes the light gray highlight set in onSelectedChanged once the drag ends.
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);


            }

            // 返回我们想要监听的触摸手势
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A grid layout allows dragging in all four directions; the linear layout set in
                // initData allows only up and down, with swiping off.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
                }

                // ItemTouchHelper.LEFT, ItemTouchHelper.RIGHT, 左右滑动，为空表示不监听, 0不监听
                // ItemTouchHelper.UP, ItemTouchHelper.DOWN, 上下滑动
                final int swipeFlags = 0;
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }

            // 监听拖动动作,数据交换
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                // Moves the item one step at a time so the items in between each shift by one
                // place. For example, moving from 2 to 5 swaps (2,3), (3,4) and (4,5): the item
                // ends at 5 and the old items 3 to 5 end at 2 to 4, matching what notifyItemMoved
                // shows.
                int formPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (formPosition < toPosition) {
                    for (int i = formPosition; i < toPosition; i++) {
                        Collections.swap(mLockContactsAllowedList, i, i + 1);
                    }
                } else {
                    for (int i = formPosition; i > toPosition; i--) {
                        Collections.swap(mLockContactsAllowedList, i, i - 1);
                    }
                }
                mAdminLockedAdapter.notifyItemMoved(formPosition, toPosition);
                return true; // 返回true，Item的位置才真正被改变
            }

            // 禁用长按拖动，拖动由 startDrag 触发
            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only through startDrag in the long-press listener, which is where
                // the first two positions are excluded.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // 选中拖动项时高亮
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Any active drag or swipe state highlights the item; the idle state leaves the
                // colour for clearView to reset.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);// 高亮被拖动项

                }
                super.onSelectedChanged(viewHolder, actionState);
            }

        });
        mItemTouchHelper.attachToRecyclerView(mSwipeRecyclerView);

        // The right-click action deletes at once with no dialog, but it still goes through the
        // last-admin check in deleteContactData.
        mSwipeRecyclerView.setRightClickListener(new SwipeRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(int position, String id) {
                deleteContactData(position);
            }
        });

    }

    /**
     * Returns without a dialog if the fragment is detached. Confirming deletes the position
     * captured when the dialog was opened.
     */
    private void deleteDialog(final int position) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(R.string.zz20160812101522);
        builder.setPositiveButton(R.string.yes_zz20141103153453, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteContactData(position);
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel_btn_name, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds a dialog with a name field, a number field and an admin switch; confirming appends a
     * new contact when both fields are non-empty.
     */
    private void enterManuallyDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.enter_manually_dialog, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.zz20160714121745));

        final SwitchMaterial isAdmin = view.findViewById(R.id.sm_is_admin);
        final EditText etName = (EditText) view.findViewById(R.id.et_contact_name);
        final EditText etPhoneNum = (EditText) view.findViewById(R.id.et_phone_num);

        etName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a field clears its hint text; the number field below does the same.
                etName.setHint("");
            }
        });

        etPhoneNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etPhoneNum.setHint("");
            }
        });

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard();
                String name = etName.getText().toString();
                String phoneNum = etPhoneNum.getText().toString();
                // The name is checked before the number, so a dialog with both empty shows only
                // the name toast, and nothing is added.
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.zz20140401143841));
                    return;
                }
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast(getString(R.string.zz20140906093040));
                    return;
                }
                // The new entry goes to the end of the list, with its admin flag taken from the
                // switch.
                LockContactsAllowed tempData = new LockContactsAllowed();
                tempData.setAdmin(isAdmin.isChecked());
                tempData.setName(name);
                tempData.setNumber(phoneNum);
                mLockContactsAllowedList.add(tempData);
                // A size of 1 means the list was empty before this add, so the empty-state text is
                // swapped for the list.
                if (mLockContactsAllowedList.size() == 1) {
                    mSwipeRecyclerView.setVisibility(View.VISIBLE);
                    mTvNoData.setVisibility(View.GONE);
                }
                saveChangeToLocal();
                mAdminLockedAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.button_not_now),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }


    /**
     * Views are looked up in the activity's view hierarchy rather than in the fragment's own view.
     */
    private void initView() {
        mBtnSelectFromContacts = (Button) getActivity()
                .findViewById(R.id.btn_select_contacts_list);
        mBtnEnterManually = (Button) getActivity().findViewById(R.id.btn_enter_manually);
        mSwipeRecyclerView = (SwipeRecyclerView) getActivity()
                .findViewById(R.id.rv_allowed_contacts);
        mTvNoData = (TextView) getActivity().findViewById(R.id.tv_no_data);
    }

    @Override
    public void onClick(View v) {
        // Manual entry opens the dialog; the contacts button opens the picker screen, and
        // onBackPressed reloads the list when the user comes back.
        int id = v.getId();
        switch (id) {
            case R.id.btn_enter_manually:
                enterManuallyDialog();
                break;
            case R.id.btn_select_contacts_list:
                SelectLocalContactsAllowFragment selectContactsFragment = new SelectLocalContactsAllowFragment();
                showLowerLevelFragment(selectContactsFragment);
                break;
        }
    }

    /**
     * Delete the contact at the position, unless it is the only admin
     *
     * @param position
     */
    private void deleteContactData(int position) {
        // The last-admin check runs first, so a refused delete neither changes nor saves anything.
        // A position past the end removes nothing but still saves and refreshes. For example, with
        // three contacts and one admin at 0, deleting 0 shows the notice while deleting 1
        // succeeds.
        if (isTheLastAdminContact(position)) {
            ifTheLastContactNoticeDialog();
            return;
        }
        if (mLockContactsAllowedList.size() > position) {
            mLockContactsAllowedList.remove(position);
        }
        if (mLockContactsAllowedList.size() == 0) {
            mSwipeRecyclerView.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
        saveChangeToLocal();
        mAdminLockedAdapter.notifyDataSetChanged();
    }

    /**
     * Whether the contact at the position is the only admin in the lock list
     *
     * @param position
     */
    private boolean isTheLastAdminContact(int position) {
        // A null or empty list has no admin to protect, so any delete is allowed.
        if (mLockContactsAllowedList == null || mLockContactsAllowedList.size() <= 0) {
            return false;
        }
        // Counts the admins, then decides. More than one admin allows the delete. Exactly one
        // blocks it only when that admin is at this position. Zero admins allows it. For example,
        // with admins at 0 and 2, deleting 0 works; the remaining admin then sits at 1, and
        // deleting it is blocked.
        int adminNumber = 0;
        for (LockContactsAllowed lockContactsAllowed : mLockContactsAllowedList) {
            if (lockContactsAllowed.isAdmin()) {
                adminNumber++;
            }
        }
        int size = mLockContactsAllowedList.size();
        if (adminNumber > 1) {
            return false;
        } else if (adminNumber == 1) {
            if (position < size && mLockContactsAllowedList.get(position).isAdmin()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Tells the user that the only admin contact cannot be removed; the dialog has a single
     * dismiss button.
     */
    private void ifTheLastContactNoticeDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(getString(R.string.zz20180313204323));
        builder.setMessage(getString(R.string.zz20180313204534));
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows a progress dialog while loading and closes it on every path past the detached check.
     * If the selected phone is the current kids phone, it takes the contact list from the stored
     * lock setting and toggles the list or the empty text by size.
     */
    private void loadLocalData() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        showProcessDialog();
        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(activity);
        // When the selected phone is not the current kids phone, the list is left as it was, or
        // made empty if it was null.
        if (!ParentAppHelper.isCurrentKidsPhone(activity, selectedPhoneId)) {
            if (mLockContactsAllowedList == null) {
                mLockContactsAllowedList = new ArrayList<LockContactsAllowed>();
            }
            dismissProcessDialog();
            return;
        }
        RefreshLockSettingResponse lockSettingResponse = LockSettingHelper.loadLockSettings(activity, selectedPhoneId);
        if (lockSettingResponse != null && lockSettingResponse.getData() != null) {
            // The field becomes the list object held by the loaded response, not a copy.
            mLockContactsAllowedList = lockSettingResponse.getData()
                    .getLockContactsAllowed();

        }
        if (mLockContactsAllowedList == null) {
            mLockContactsAllowedList = new ArrayList<LockContactsAllowed>();
        }
        if (mLockContactsAllowedList.size() > 0) {
            mSwipeRecyclerView.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
        } else {
            mSwipeRecyclerView.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
        dismissProcessDialog();
    }

    /**
     * Save the change(add or delete) to local saved
     */
    private void saveChangeToLocal() {
        // The singletons are given the current activity before loadSelectedLockSetting reads
        // through them.
        ParentAppHelper.getInstance().setActivity(getActivity());
        LockSettingHelper.getInstance().setActivity(getActivity());
        RefreshLockSettingResponse lockSettingResponse = LockSettingHelper.getInstance()
                .loadSelectedLockSetting();
        // With no stored lock setting, the in-memory change is shown but not persisted.
        if (lockSettingResponse == null
                || lockSettingResponse.getData() == null) {
            return;
        }
        if (mLockContactsAllowedList != null) {
            // Sets the _locksettingSendStatus kid flag to true and updates the lock settings
            // screen's Save button (still attached, hidden below this screen) from it.
            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_locksettingSendStatus", Boolean.TRUE);
            ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_locksettingSendStatus", R.id.lock_setting_btn_save);
            if (lockSettingResponse.getData().getLockContactsAllowed() == null) {
                lockSettingResponse.getData().setLockContactsAllowed(new ArrayList<LockContactsAllowed>());
            }
            // Replaces the stored contacts with the current list in its current order, then saves
            // the whole response.
            lockSettingResponse.getData().getLockContactsAllowed().clear();
            lockSettingResponse.getData().getLockContactsAllowed().addAll(mLockContactsAllowedList);

            LockSettingHelper.getInstance().saveLockSettingResponse(lockSettingResponse);
        }
    }

    /**
     * Reloads from storage and gives the adapter the current list reference, because loadLocalData
     * may have replaced it with a new object.
     */
    public void onBackPressed() {
        loadLocalData();
        if (mAdminLockedAdapter != null) {
            mAdminLockedAdapter.setItems(mLockContactsAllowedList);
            mAdminLockedAdapter.notifyDataSetChanged();
        }
    }
}
