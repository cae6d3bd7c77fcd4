/*
 * Static helpers that build and show Material alert dialogs for a caller's context. The message
 * and confirm dialogs leave out the title when it is null or empty and swallow any exception from
 * show(). The list dialog inflates a layout and fills its ListView through an SmsContactAdapter.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

import java.util.List;

import app.adapters.SmsContactAdapter;

public abstract class DialogUtils {
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The OK button calls cancel(), which closes the dialog and fires any cancel listener.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Any exception from show() is dropped, so the caller gets no dialog and no error.
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * The caller's listener is the only OK handler and gets the dialog and the button id. An alert
     * button still closes the dialog after the listener returns.
     */
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener action) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, action);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * contacts is a raw List handed straight to the adapter. Unlike the two helpers above, show()
     * here has no try block around it.
     */
    public static void showListDialog(Activity activity, List contacts) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // The parent is null because the dialog hosts the view through setView.
        View contactListDialog = inflater.inflate(R.layout.contact_list_dialog, null);
        final ListView listView = contactListDialog.findViewById(R.id.listStuffs);
        SmsContactAdapter addressesAdapter = new SmsContactAdapter(activity, contacts);
        listView.setAdapter(addressesAdapter);

        new MaterialAlertDialogBuilder(activity)
                .setView(contactListDialog)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    dismissDialog(dialog, id);
                })
                .show();
    }
}
