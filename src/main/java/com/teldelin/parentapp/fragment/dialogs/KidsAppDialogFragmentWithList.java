package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.ChildDeviceAppUpdateInfo;

import java.util.ArrayList;

/**
 * Dialog that lists child-device apps from the "listItems" argument. Each row's info button opens
 * a separate text dialog about that app.
 */
public class KidsAppDialogFragmentWithList extends DialogFragment {

    public KidsAppDialogFragmentWithList() {

    }

    /**
     * All values travel in the arguments bundle, so they survive the fragment being recreated. A
     * null list leaves the list view without an adapter.
     */
    public static KidsAppDialogFragmentWithList newInstance(String title, String message, ArrayList<ChildDeviceAppUpdateInfo> list) {
        KidsAppDialogFragmentWithList frag = new KidsAppDialogFragmentWithList();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putParcelableArrayList("listItems", list);
        frag.setArguments(args);
        return frag;
    }

    private void showUpdateAppInfoText(FragmentActivity activity, String title, String status, String text) {
        KidAppInfoDialogFragmentWithTextView txtFragment = KidAppInfoDialogFragmentWithTextView.newInstance(title, status, text);
        txtFragment.show(activity.getSupportFragmentManager(), "TextDialogFrag");
    }

    /**
     * The status line shows the app's latest version. A null or empty info text is replaced by the
     * about_app_none string, so the info dialog never shows a blank body.
     */
    private void showInfo(FragmentActivity activity, ChildDeviceAppUpdateInfo app) {
        String title = activity.getResources().getString(R.string.about_app);
        String status = app.getLatestAppVersion();
        String text = app.getAppInfoText();
        if(text == null || text.length() < 1) {
            text = getActivity().getResources().getString(R.string.about_app_none);
        }

        showUpdateAppInfoText(activity, title, status, text);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity());
        // The listener is empty because pressing an AlertDialog button already dismisses the
        // dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });


        Bundle args = getArguments();

        View view = getActivity().getLayoutInflater().inflate(R.layout.kids_app_dialog, null);

        TextView title = (TextView)view.findViewById(R.id.titleText);
        title.setText(args.getString("title"));
        TextView message = (TextView)view.findViewById(R.id.messageText);
        message.setText(args.getString("message"));

        ListView kidsAppList = (ListView)view.findViewById(R.id.kids_app_listview);
        ArrayList<ChildDeviceAppUpdateInfo> listItems = args.getParcelableArrayList("listItems");
        // Without a list, the dialog still shows the title and message above an empty list view.
        if(listItems != null) {
            KidsAppInfoAdapter adapter = new KidsAppInfoAdapter(getActivity(), listItems);
            kidsAppList.setAdapter(adapter);
        }

        builder.setView(view);

        AlertDialog dialog = builder.create();

        return dialog;
    }

    /**
     * Adapter over the passed list. Row ids are simply positions.
     */
    private class KidsAppInfoAdapter extends BaseAdapter {

        FragmentActivity activity;
        ArrayList<ChildDeviceAppUpdateInfo> listItems;
        private final LayoutInflater inflator;

        public KidsAppInfoAdapter(FragmentActivity activity, @NonNull ArrayList<ChildDeviceAppUpdateInfo> items) {
            this.activity = activity;
            listItems = items;
            inflator = LayoutInflater.from(this.activity);
        }

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return listItems.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file. When the View is inflated, the
         * parent View (GridView, ListView...) will apply layout parameters defined in the XML file to
         * the View.
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this view
         *                    is non-null and of an appropriate type before using. If it is not possible
         *                    to convert this view to display the correct data, this method can create a new
         *                    view. Heterogeneous lists can specify their number of view types, so that
         *                    this View is always of the right type (see {@link #getViewTypeCount()} and
         *                    {@link #getItemViewType(int)}).
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A reused view already carries its ViewHolder tag, so child
            // lookups run only for freshly inflated rows.
            if(convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                        // Passing the parent with attachToRoot false applies the XML layout params
                        // without adding the row to the list itself.
                        convertView = inflator.inflate(R.layout.kids_app_item, parent, false);
                        holder = new ViewHolder();
                        convertView.setTag(holder);

                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.status = (TextView)convertView.findViewById(R.id.status);
                holder.info = (ImageButton)convertView.findViewById(R.id.help_button);
            }

            ChildDeviceAppUpdateInfo app = listItems.get(position);
            holder.name.setText(app.getName());
            // Every row shows the same kids_app_thirdparty status string. With no activity the
            // status keeps whatever text the recycled row had.
            if(activity != null) {
                holder.status.setText(activity.getResources().getString(R.string.kids_app_thirdparty));
            }
            // The item is stored on the button's tag at every bind, so a recycled row's listener
            // reads the app now shown in that row.
            holder.info.setTag(listItems.get(position));
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChildDeviceAppUpdateInfo clickedApp = (ChildDeviceAppUpdateInfo) view.getTag();
                    showInfo(activity, clickedApp);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView name;
            public TextView status;
            public ImageButton info;
        }

    }
}
