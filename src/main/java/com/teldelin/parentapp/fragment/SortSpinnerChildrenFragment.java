/*
 * Lets the user reorder the children's entries by long-press dragging and save the new order.
 * onCreate takes the activity's spinner list, sets aside its last entry as the admin, and keeps a
 * snapshot of the rest. onViewCreated binds that list to a drag-enabled RecyclerView. The Save
 * button compares the list against the snapshot and, after confirmation, writes a rank per ID
 * through ListDataSaveUtil, sets a "user sorted" flag, and hands the list back to MainActivity
 * with the admin appended.
 */
package com.teldelin.parentapp.fragment;

import listeners.RecyclerLongPressListener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.util.ListDataSaveUtil;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters.KidsPhoneAdapter;
import adapters.KidsPhoneDragCallback;

public class SortSpinnerChildrenFragment extends BaseParentFragment implements View.OnClickListener, KidsPhoneDragCallback.DragFinishListener {

    private static final String		TAG = SortSpinnerChildrenFragment.class.getSimpleName();

    /**
     * Working list shown in the RecyclerView; the adapter gets this same instance, so drag
     * reordering is seen here.
     */
    private List<kidsPhoneId> mKidsPhoneIdData = new ArrayList<kidsPhoneId>();
    /**
     * Order as of opening or the last save; onClick compares against it to tell whether anything
     * moved.
     */
    private List<kidsPhoneId> mTheOldData = new ArrayList<kidsPhoneId>();
    /**
     * Stays null when the activity's list is empty, in which case nothing is removed.
     */
    private kidsPhoneId mAdmin = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKidsPhoneIdData = ((MainActivity) getActivity()).getSpinnerData();

        // the last entry is the admin, which is kept out of the sortable list
        if ((mKidsPhoneIdData != null) && (mKidsPhoneIdData.size() >= 1)) {
            mAdmin = mKidsPhoneIdData.get(mKidsPhoneIdData.size() - 1);
            mKidsPhoneIdData.remove(mAdmin);
        }

        // The snapshot is copied after the admin is removed, so both lists hold the same children
        // and compare without it.
        mTheOldData.addAll(mKidsPhoneIdData);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort_spinner_children, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.saveDraggedSortedData).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        KidsPhoneAdapter adapter = new KidsPhoneAdapter(R.layout.spinner_kids_phone_id_text_view, mKidsPhoneIdData);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // KidsPhoneDragCallback moves items in the adapter; ItemTouchHelper turns touch gestures
        // into calls on it.
        ItemTouchHelper.Callback callback = new KidsPhoneDragCallback(adapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new RecyclerLongPressListener(recyclerView) {
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // Dragging starts by hand on long press, and a 70 ms vibration marks the start.
                itemTouchHelper.startDrag(vh);
                Vibrate(getActivity(), 70);
            }
        });
    }

    /**
     * Needs a non-null activity, since it is used to look up the vibrator service.
     */
    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(milliseconds);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String messageType, String messageBody) {

    }

    @Override
    public void onFinishDrag() {
    }

    /**
     * Gives each child a descending rank and stores it under its ID: with three children, the
     * first on screen gets 3, the second 2 and the third 1.
     */
    private void saveDragSortedStatus() {
        HashMap<Long, Long> dragSortedList = ListDataSaveUtil.getDataList("SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", getActivity());
        Long sortedPosition = Long.valueOf(mKidsPhoneIdData.size());

        for (kidsPhoneId kidsPhoneIdData : mKidsPhoneIdData) {
            // Only IDs already present as keys in the stored map are updated; a child whose ID is
            // missing is not added.
            for (Map.Entry<Long, Long> entry : dragSortedList.entrySet()) {
                if (kidsPhoneIdData.getID().equals(entry.getKey())) {
                    entry.setValue(sortedPosition);
                }
            }
            sortedPosition--;
        }

        // The map is written back before the flag, so the flag is only set after the ranks are
        // saved.
        ListDataSaveUtil.setDataList(getActivity(), "SAVE_KIDS_DRAG_ORDER_LIST_NEW_KEY", dragSortedList);

        UserDragSorted(getActivity());
    }

    /**
     * Marks in the "parrentapp" preferences that a manual order now exists; a null context writes
     * nothing.
     */
    private void UserDragSorted(final Context context) {
		if (context == null) return;
		SharedPreferences prefs = context.getSharedPreferences("parrentapp", 0);

        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("SAVE_DRAG_SORT_LIST_KEY", true);
        prefEditor.apply();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.saveDraggedSortedData) {
            // List.equals compares element by element in order, so any moved child makes the lists
            // differ.
            if (mTheOldData.equals(mKidsPhoneIdData)) {
                showToast(getActivity().getString(R.string.noDataChangedToMessage));
            } else {
                showSaveDataDialog();
            }
        }
    }

    private void showSaveDataDialog() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());

        dialogBuilder
                .setTitle(getActivity().getString(R.string.save_drag_sort))
                .setMessage(getActivity().getString(R.string.save_drag_sort_message))
                .setPositiveButton(getActivity().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The snapshot is refreshed before saving, so pressing Save again
                                // without a drag shows the no-change message.
                                mTheOldData.clear();
                                mTheOldData.addAll(mKidsPhoneIdData);

                                saveDragSortedStatus();

                                // the activity's list includes the admin entry again
                                mTheOldData.add(mAdmin);

                                ((MainActivity) getActivity()).setAdapterData(mTheOldData);

                                // The admin is removed from the snapshot again so later
                                // comparisons still match mKidsPhoneIdData, which never holds the
                                // admin.
                                mTheOldData.remove(mAdmin);

                                dialog.dismiss();
                            }
                        }).setNegativeButton(getActivity().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });

        dialogBuilder.show();
    }

    @Override
    public void onDestroy() {
        // Drops the list references when the fragment is destroyed.
        mTheOldData = null;
        mKidsPhoneIdData = null;
        super.onDestroy();
    }
}
