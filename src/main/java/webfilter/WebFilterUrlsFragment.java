/*
 * Lists the selected phone's web filter URLs and lets the parent allow, block or clear each one.
 * `onStart` resets the list and its adapter, clears the `changed` flag and starts
 * `RefreshWebHistoryAsyncTask`; the rows stay empty until `setUrls` copies a source list in. Each
 * allow or block tap updates the record, writes it through `WebFilterStore.setUrlCategory`, saves
 * TRUE under the phone's "_webfilterSendStatus" key and redraws the list. On detach, the hosting
 * activity's listener is notified only when such a change happened. The select-all checkbox is
 * derived from a stored filter mode and the current records.
 */
package webfilter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshWebHistoryAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.WFUrlRecordVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import commandcodes.CommandCodeMapper;

public class WebFilterUrlsFragment extends BaseParentFragment {

    /**
     * Replaced with a new empty list in each `onStart` and read directly by `UrlAdapter`.
     */
    private List         urls;
    private ListView     listView;
    private TextView     emptyView;
    private UrlAdapter   adapter;
    private String       viewTag;
    private Long         userId;
    /**
     * Reset in `onStart`, set by `saveChanges`, and read in `onDetach` to decide whether to
     * notify.
     */
    private boolean      changed;
    /**
     * With both values at 0, `setUrls` scrolls the list back to the top.
     */
    private int          listOffset   = 0;
    private int          listPosition = 0;
    private CheckBox     selectAllBox;
    private OnWebFilterUrlsChangedListener listener;


    /**
     * In mode 1 only `isAllAllowed` can turn false, and in mode 2 only `isAllBlocked` can, so the
     * AND below reflects one test. For example, in mode 1 with codes [allow, null] the box is
     * unchecked, and with [allow, allow] it is checked. In any other mode both stay true, so the
     * box is checked. An empty list leaves the box as it was.
     */
    private void updateSelectAll(List urls) {

        // Mode 0 passed to `getSharedPreferences` is `MODE_PRIVATE`; a missing "webFilterMode"
        // reads as 0.
        SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", 0);
        final int webFilterMode = prefs.getInt("webFilterMode", 0);
        boolean isAllAllowed = true;
        boolean isAllBlocked = true;

        // mode 1 checks that every URL is allowed, mode 2 that every URL is blocked
        for (Iterator iterator = urls.iterator(); iterator.hasNext();) {
            WFUrlRecordVO urlRecord = (WFUrlRecordVO) iterator.next();
            if (webFilterMode == 1) {
                if (!CommandCodeMapper.allowCode.equals(urlRecord.getCp())) {
                    isAllAllowed = false;
                }
            } else if (webFilterMode == 2) {
                if (!CommandCodeMapper.blockCode.equals(urlRecord.getCp())) {
                    isAllBlocked = false;
                }
            }
        }

        if (urls.size() > 0) {
            if (isAllAllowed && isAllBlocked) {
                selectAllBox.setChecked(true);
            } else {
                selectAllBox.setChecked(false);
            }
        }
    }

    /**
     * Needs `onStart` to have created `urls` and `adapter` and the view to exist. The source is
     * copied into the existing list, so later changes to `source` do not show until the next call.
     */
    public void setUrls(List source) {
        urls.clear();
        urls.addAll(source);
        listView.setClickable(true);
        listView.setSelectionFromTop(listPosition, listOffset);
        adapter.notifyDataSetChanged();
        updateSelectAll(source);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String type,String message)
    {


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement `OnWebFilterUrlsChangedListener`, or attaching
            // fails with the rethrown exception.
            listener = (OnWebFilterUrlsChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_web_filter_urls, container, false);
        listView = (ListView) v.findViewById(R.id.url_list);
        emptyView = (TextView) v.findViewById(R.id.url_list_empty_title);
        listView.setEmptyView(emptyView);
        selectAllBox = (CheckBox) v.findViewById(R.id.checkbox_select_all);
        // Holds the layout root's tag, which is null unless the layout sets one.
        viewTag = (String) v.getTag();
        return v;
    }

    @Override
    public void onDetach() {
        if (changed) {
            listener.onWebFilterURLsChanged();
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        userId = ParentAppHelper.getSelectedPhoneId(getActivity());
        urls = new ArrayList();
        adapter = new UrlAdapter();
        listView.setAdapter(adapter);
        changed = false;
        // The new empty list stays empty until `setUrls` is called with data.
        new RefreshWebHistoryAsyncTask(getActivity(), userId).execute(new Boolean[0]);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String phName = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));


        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getActivity().getString(R.string.parent_custom_urls_txt) + " (" + phName + ")");
            }
        }

    }

    /**
     * Implemented by the hosting activity; the URLs fragment calls it on detach after a change,
     * and the overrides fragment calls it on every detach.
     */
    public interface OnWebFilterUrlsChangedListener {

        public void onWebFilterURLsChanged();

    }

    private class UrlAdapter extends BaseAdapter {

        private final String TAG = UrlAdapter.class.getSimpleName();

        /**
         * Runs after every allow or block toggle. The redraw lets the row switch buttons and
         * labels for the record's new `cp`.
         */
        private void saveChanges() {
            changed = true;
            ParentAppHelper.saveSendStatusForPhone(getActivity(), userId, "_webfilterSendStatus", Boolean.TRUE);
            adapter.notifyDataSetChanged();
        }

        public UrlAdapter() {

        }

        public int getCount() {
            return urls.size();
        }

        public Object getItem(int position) {
            return urls.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            final WFUrlRecordVO urlRecord = (WFUrlRecordVO) urls.get(position);

            // A holder and its three listeners are created only for a newly inflated row. Recycled
            // rows keep their listeners, which read the record from the button tags when clicked;
            // that is why both tags are set again on every bind.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
                convertView = inflater.inflate(R.layout.view_web_filter_url, null);

                final ViewHolder holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.urlView = (TextView) convertView.findViewById(R.id.url);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
                holder.hintView = (TextView) convertView.findViewById(R.id.hint);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);

                holder.allowButton = (Button) convertView.findViewById(R.id.button_allow);
                holder.allowButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The record is read from the tag instead of the captured `urlRecord`,
                        // because the row may since have been rebound to another position.
                        WFUrlRecordVO urlRecord = (WFUrlRecordVO) holder.allowButton.getTag();
                        if (urlRecord == null) {
                            return;
                        }

                        Integer allowCode = CommandCodeMapper.allowCode;

                        // Toggles between allowed and no setting: an allowed URL goes back to
                        // null, and anything else becomes allowed, including a blocked one.
                        if (allowCode.equals(urlRecord.getCp())) {

                            urlRecord.setCp(null);
                            WebFilterStore.setUrlCategory(getActivity(), userId, urlRecord.getUrl(), null);

                        } else {
                            urlRecord.setCp(allowCode);
                            WebFilterStore.setUrlCategory(getActivity(), userId, urlRecord.getUrl(), allowCode);
                        }

                        saveChanges();
                    }
                });

                holder.blockButton = (Button) convertView.findViewById(R.id.button_block);
                holder.blockButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        WFUrlRecordVO urlRecord = (WFUrlRecordVO) holder.blockButton.getTag();
                        if (urlRecord == null) {
                            return;
                        }

                        Integer blockCode = CommandCodeMapper.blockCode;

                        // Same toggle for blocking: a blocked URL goes back to null, and anything
                        // else becomes blocked.
                        if (blockCode.equals(urlRecord.getCp())) {

                            urlRecord.setCp(null);
                            WebFilterStore.setUrlCategory(getActivity(), userId, urlRecord.getUrl(), null);

                        } else {
                            urlRecord.setCp(blockCode);
                            WebFilterStore.setUrlCategory(getActivity(), userId, urlRecord.getUrl(), blockCode);
                        }

                        saveChanges();
                    }
                });

                holder.removeButton = (Button) convertView.findViewById(R.id.button_remove);
                holder.removeButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Reads the record from the block button's tag, since this button gets no
                        // tag of its own. Unless `cp` is the block code object, the URL opens
                        // through a browsable `ACTION_VIEW` intent.
                        WFUrlRecordVO urlRecord = (WFUrlRecordVO) holder.blockButton.getTag();

                        if (urlRecord.getCp() != CommandCodeMapper.blockCode) {
                            Intent urlIntent = new Intent();
                            urlIntent.setAction(Intent.ACTION_VIEW);
                            urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            Uri url = Uri.parse(urlRecord.getUrl());

                            urlIntent.setData(url);
                            try{
                               getActivity().startActivity(urlIntent);
                            }
                            catch(ActivityNotFoundException e)
                            {
                                // Shown when no installed app can handle the URL.
                                Toast.makeText(getActivity(),getActivity().getString(R.string.alert_status_unknow), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                // The holder is stored as the row's tag so the recycled branch and the shared code
                // below can retrieve it.
                convertView.setTag(holder);
                holder.allowButton.setTag(urlRecord);
                holder.blockButton.setTag(urlRecord);

            } else {
                final ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.allowButton.setTag(urlRecord);
                holder.blockButton.setTag(urlRecord);
            }

            // Fields are reset on every bind because recycled rows still carry the previous
            // record's visibility and labels.
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.titleView.setVisibility(View.GONE);
            holder.hintView.setVisibility(View.INVISIBLE);
            holder.subtitleView.setVisibility(View.GONE);
            holder.urlView.setText(urlRecord.getUrl());

            // Three states: blocked shows only the block button, labelled unblock; allowed shows
            // only the allow button, labelled disallow; neither shows both buttons with their
            // plain allow and block labels. The hidden button uses `INVISIBLE`, so the row layout
            // keeps its space.
            if (CommandCodeMapper.blockCode.equals(urlRecord.getCp())) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.settings_block);
                holder.blockButton.setText(R.string.web_filter_unblock_title);
                holder.blockButton.setVisibility(View.VISIBLE);
                holder.allowButton.setVisibility(View.INVISIBLE);

            } else if (CommandCodeMapper.allowCode.equals(urlRecord.getCp())) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.settings_allow);
                holder.allowButton.setText(R.string.web_filter_disallow_title);
                holder.allowButton.setVisibility(View.VISIBLE);
                holder.blockButton.setVisibility(View.INVISIBLE);

            } else {
                // Rows with no setting hide the status icon but keep its space.
                holder.statusIcon.setVisibility(View.INVISIBLE);

                holder.allowButton.setVisibility(View.VISIBLE);
                holder.allowButton.setText(R.string.web_filter_allow_title);

                holder.blockButton.setVisibility(View.VISIBLE);
                holder.blockButton.setText(R.string.web_filter_block_title);

            }

    return convertView;
}

/**
 * Caches one row's view lookups so a recycled row skips repeated `findViewById` calls.
 */
private class ViewHolder {

    TextView titleView;

    TextView urlView;

    TextView subtitleView;

    TextView hintView;

    ImageView statusIcon;

    Button allowButton;

    Button blockButton;

    /**
     * Only its click listener is set; it gets no tag and is not shown, hidden or relabelled in
     * `getView`.
     */
    Button removeButton;

}

    }

}
