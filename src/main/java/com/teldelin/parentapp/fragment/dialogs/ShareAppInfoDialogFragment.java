/*
 * Shows a list of share options, lets the user pick one and passes the choice to the hosting
 * activity. onAttach requires that activity to implement ShareAppInfoListener; newInstance packs
 * the options, trigger, content and image into the arguments, and onCreateDialog unpacks them,
 * preselects the first option and logs a Show event. Tapping a row updates selectedType, and OK
 * calls launchShare, which logs the chosen type, calls back into the activity and dismisses. The
 * adapter reads the same options list the click handler indexes, so row positions map straight
 * onto options.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.adapter.BasicRowCheckable;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.vo.ShareOptions;

import java.util.ArrayList;
import java.util.List;

public class ShareAppInfoDialogFragment extends DialogFragment {
    private static final String TAG = "ShareAppInfoDialogFragment";

    private List<ShareOptions> options;
    private ListView shareOptionsList;
    private ShareOptionsAdapter shareOptionsAdapter;
    private Button button;
    private TextView errorText;

    private ShareAppInfoListener shareAppInfoCallback;
    
    /**
     * Boxed so null can mean nothing chosen; onCreateDialog sets it to the first option's type,
     * and the OK button checks it before sharing.
     */
    private Integer selectedType;
    private int shareTrigger;
    private int content;
    private Long image;

    public static ShareAppInfoDialogFragment newInstance(Context context, ArrayList<ShareOptions> options, int trigger, int content) {
        // Looks up the prompt image through ShareAppHelper and delegates to the overload below.
        return newInstance(options, trigger, content, ShareAppHelper.getSharePromptImage(context));
    }

    public static ShareAppInfoDialogFragment newInstance(ArrayList<ShareOptions> options, int trigger, int content, Long image) {
        ShareAppInfoDialogFragment frag = new ShareAppInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareOptions", options);
        bundle.putInt("trigger", trigger);
        bundle.putInt("content", content);
        // putLong unboxes image, so a null image throws here.
        bundle.putLong("image", image);
        frag.setArguments(bundle);
        return frag;
    }
    
    public interface ShareAppInfoListener {
        void onShareAppInfo(int selectedType, int trigger, int content);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast with a clearer message when the host activity cannot receive the
            // callback.
            shareAppInfoCallback = (ShareAppInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ShareAppInfoListener");
        }
    }

    private void launchShare(int trigger, int content) {
        Tracker tracker = MyApplication.getTracker();
        // Type 0 is logged as sms_email and any other type as facebook; trigger 0 as main_menu and
        // any other as prompted.
        String typeStr = selectedType == 0 ? "sms_email" : "facebook";
        String triggerStr = trigger == 0 ? "main_menu" : "prompted";
        tracker.send(new HitBuilders.EventBuilder().setCategory("Show_Invite_Friends").setAction(typeStr).setLabel(triggerStr).setValue(1).build());

        // selectedType is unboxed here; the only caller, the OK button, has checked it is
        // non-null.
        shareAppInfoCallback.onShareAppInfo(selectedType, trigger, content);

        try {
            // This can throw an exception if the dialog was already dismissed.
            dismiss();
        } catch (IllegalArgumentException e) {
            // NOP
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();

        if(args != null) {
            // Without arguments options stays null and the read of index 0 below fails; the list
            // must also hold at least one entry.
            options = (List<ShareOptions>)args.getSerializable("shareOptions");
            shareTrigger = args.getInt("trigger");
            content = args.getInt("content");
            image = args.getLong("image");
        }

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_app_info, null);
        shareOptionsList = (ListView)view.findViewById(R.id.share_options_list);

        button = (Button)view.findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error text appears only if no type is chosen; row taps hide it again.
                if(selectedType != null) {
                    launchShare(shareTrigger, content);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        shareOptionsAdapter = new ShareOptionsAdapter(getActivity());
        shareOptionsList.setAdapter(shareOptionsAdapter);
        // These listeners use errorText, which is assigned a few lines later; that works because
        // they only fire after the dialog is shown.
        shareOptionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                errorText.setVisibility(View.INVISIBLE);
                selectedType = options.get(position).type;
            }
        });

        // Checks the first row and sets selectedType to match, so OK works without a tap.
        shareOptionsList.setItemChecked(0, true);
        selectedType = options.get(0).type;

        errorText = (TextView)view.findViewById(R.id.error_msg);
        errorText.setVisibility(View.INVISIBLE);

        builder.setView(view);

        Tracker tracker = MyApplication.getTracker();
        // Here trigger 1 maps to prompted and any other nonzero value to an empty label, unlike
        // launchShare; for example trigger 2 is logged as "" on show but as prompted on share.
        String triggerstr = shareTrigger == 0 ? "main_menu" : shareTrigger == 1 ? "prompted" : "";
        tracker.send(new HitBuilders.EventBuilder().setCategory("Show_Invite_Friends").setAction("Show").setLabel(triggerstr).setValue(1).build());

        return builder.create();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Renders one checkable row per share option, reading the fragment's options list directly.
     */
    private class ShareOptionsAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;

        public  ShareOptionsAdapter(Context context) {
            this.context = context;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                // Inflated with a null parent, so the root's layout parameters from XML are not
                // applied.
                convertView = mInflater.inflate(R.layout.list_item, null);

                // Creates a ViewHolder and stores a reference to the child view
                // we want to bind data to.
                holder = new ViewHolder();
                holder.basicRowCheckable = (BasicRowCheckable) convertView.findViewById(R.id.device_item);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the row view.
                holder = (ViewHolder)convertView.getTag();
            }

            holder.basicRowCheckable.setText(options.get(position).name);

            return convertView;
        }
    }

    private class ViewHolder {
        BasicRowCheckable basicRowCheckable;
    }
}
