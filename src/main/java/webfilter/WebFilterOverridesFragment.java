/*
 * Shows the selected phone's URL overrides as a list, with an allowed or blocked icon and a delete
 * button on each row. `onStart` resets the list, attaches an adapter that reads the fragment's
 * `overrides` field directly, and starts `FetchOverridesTask`. That task loads the web filter
 * through `WebFilterStore` off the UI thread, sorts allowed URLs first, and copies them into
 * `overrides` on the UI thread. A delete goes from the row button through the fragment found in
 * `R.id.fragment_container` to `onRemoveClicked`, which updates the store, the local list and the
 * phone's send status. Buttons open sibling fragments or rerun the fetch, and detaching always
 * notifies the hosting activity.
 */
package webfilter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.WFUrlRecordVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import commandcodes.CommandCodeMapper;

public class WebFilterOverridesFragment extends BaseParentFragment {

    private ListView listView;
    private TextView emptyView;
    private Button openCategoriesButton;
    private Button openUrlsButton;
    private Button refreshButton;
    private Button actionButton;
    /**
     * Shared with `OverrideAdapter` and `FetchOverridesTask`, so it is cleared and refilled in
     * place rather than replaced while an adapter uses it.
     */
    private List overrides;
    private OverrideAdapter adapter;
    /**
     * Selected phone id used by deletes and `loadOverrides`; it is refreshed in `onStart` and
     * `refreshGUI` only.
     */
    private Long userId;
    /**
     * The hosting activity, cast in `onAttach` and told about changes when this fragment detaches.
     */
    private WebFilterUrlsFragment.OnWebFilterUrlsChangedListener listener;



    /**
     * Puts allowed URLs ahead of all others, blocked ones included. Every other pair, including a
     * null cp, compares as equal.
     */
    public static Comparator urlComparator = new Comparator() {

        private int compareRecords(WFUrlRecordVO url1, WFUrlRecordVO url2) {

            int order = 0;
            // The codes are compared with `equals`, so a boxed `cp` of equal value counts
            // regardless of instance.
            Integer allowCode = CommandCodeMapper.allowCode;

            // Each side scores 1 when allowed and 0 otherwise. For url1 allowed and url2 blocked,
            // 0 - 1 = -1 puts url1 first. `Collections.sort` is stable, so records that compare
            // equal keep their fetched order.
            order = (allowCode.equals(url2.getCp()) ? 1 : 0) - (allowCode.equals(url1.getCp()) ? 1 : 0);

            return order;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareRecords((WFUrlRecordVO) o1, (WFUrlRecordVO) o2);
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; otherwise attaching fails with the rethrown
            // `ClassCastException`.
            listener = (WebFilterUrlsFragment.OnWebFilterUrlsChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View overridePage = inflater.inflate(R.layout.fragment_web_filter_overrides, container, false);

        TextView detailsTextView = (TextView) overridePage.findViewById(R.id.details_text_view);
        openUrlsButton = (Button) overridePage.findViewById(R.id.show_urls_button);

        openUrlsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showUrlsFragment();
            }
        });

        openCategoriesButton = (Button) overridePage.findViewById(R.id.open_categories_button);

        openCategoriesButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                openCategoriesFragment();
            }
        });

        refreshButton = (Button) overridePage.findViewById(R.id.refresh_urls_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Goes through `loadOverrides`, which calls the store before fetching again.
                loadOverrides();
            }
        });

        actionButton = (Button) overridePage.findViewById(R.id.action_button);

        listView = (ListView) overridePage.findViewById(R.id.override_list);
        emptyView = (TextView) overridePage.findViewById(R.id.url_list_empty_title);

        // The list shows `emptyView` whenever the adapter reports zero rows.
        listView.setEmptyView(emptyView);

        return overridePage;
    }


    private void showUrlsFragment() {
        showLowerLevelFragment(new WebFilterUrlsFragment());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String type,String message)
    {

    }

    @Override
    public void onDetach() {
        // Fires on every detach, whether or not anything was removed.
        if (listener != null) {
            listener.onWebFilterURLsChanged();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        userId = ParentAppHelper.getSelectedPhoneId(getActivity());

        // A new list and adapter are created on each start, before the fetch, because
        // `OverrideAdapter` reads `overrides` as soon as it is attached.
        overrides = new ArrayList();

        adapter = new OverrideAdapter(getActivity());
        listView.setAdapter(adapter);

        // This local shadows the field; it holds the same id just read into `userId`.
        Long userId = ParentAppHelper.getSelectedPhoneId(getActivity());
        new FetchOverridesTask(getActivity(), userId).execute(new Void[0]);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The action bar title combines the custom URLs string with the selected phone's name.
        String phName = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));


        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getActivity().getString(R.string.parent_custom_urls_txt) + " (" + phName + ")");
            }
        }
    }

    /**
     * Starts a fetch for the currently selected phone but leaves the `userId` field unchanged,
     * unlike `refreshGUI`.
     */
    public void refreshData() {
        Long userId = ParentAppHelper.getSelectedPhoneId(getActivity());
        new FetchOverridesTask(getActivity(), userId).execute(new Void[0]);
    }

    public void openCategoriesFragment() {
        showLowerLevelFragment(new WebFilterFragment2());
    }

    /**
     * Compares URLs by string equality and removes every entry with that URL, not just the first.
     * The removal goes through the iterator, so the list can shrink during the loop.
     */
    private void removeLocally(WFUrlRecordVO urlRecord) {
        for (Iterator itr = overrides.iterator(); itr.hasNext();) {
            WFUrlRecordVO existingRecord = (WFUrlRecordVO) itr.next();
            if (existingRecord.getUrl().equals(urlRecord.getUrl())) {
                itr.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /* ACTION HANDLERS */

    public void onRemoveClicked(View view) {
        // The record arrives as the tag that `getView` put on the delete button. The store is
        // updated before the local list, and then TRUE is saved under the "_webfilterSendStatus"
        // key for this phone.
        WFUrlRecordVO urlRecord = (WFUrlRecordVO) ((ImageButton) view).getTag();
        WebFilterStore.removeUrlFromWebFilter(getActivity(), userId, urlRecord);
        removeLocally(urlRecord);
        ParentAppHelper.saveSendStatusForPhone(getActivity(), userId, "_webfilterSendStatus", Boolean.TRUE);
    }

    /* PRIVATE METHODS */

    private void loadOverrides() {

        // Passes null as the last argument to `filterUrlOverrides` before the list is fetched
        // again.
        WebFilterStore.filterUrlOverrides(getActivity(), userId, null);



        new FetchOverridesTask(getActivity(), userId).execute(new Void[0]);

    }

    public void refreshGUI(){

        // Reads the selected phone again first, so the fetch and later deletes target the current
        // phone.
        userId = ParentAppHelper.getSelectedPhoneId(getActivity());
        new FetchOverridesTask(getActivity(), userId).execute(new Void[0]);
    }

    /* ASYNC TASKS */

    private class FetchOverridesTask extends AsyncTask {

        /**
         * Its own copies of the phone id and context, taken when the task is built, so a later
         * change to the fragment's `userId` does not affect a running fetch.
         */
        private Long userId;
        private ProgressDialog progressDialog;
        private Context context;

        public FetchOverridesTask(Context context, Long userId) {
            this.userId = userId;
            this.context = context;
        }

        /**
         * Runs on the background thread through `doInBackground`.
         */
        protected List fetchOverrides(Void... params) {

            RefreshWebFilterResponse urlRecord = WebFilterStore.getWebFilter(context, userId);

            List urls = new ArrayList();
            // Any missing layer of the response gives an empty list. Otherwise the response's own
            // override list is sorted in place and returned.
            if (urlRecord != null && urlRecord.getData() != null && urlRecord.getData().getUrlOverrides() != null && urlComparator != null) {
                urls = (List) urlRecord.getData().getUrlOverrides();
                Collections.sort(urls, urlComparator);
            }
            return urls;
        }

        protected void applyResult(List urls) {

            // Android's `dismiss` can throw `IllegalArgumentException` when the dialog's window is
            // no longer attached, for example after the activity went away; that case is ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
                progressDialog = null;
            }

            // Normally set by `onStart`; this guard covers a result that arrives while the field
            // is still null.
            if(overrides == null)
            {

                overrides =new ArrayList();
            }

            // Clear and refill keep the adapter's reference to the same list instance.
            overrides.clear();
            overrides.addAll(urls);

            // The adapter is refreshed only while the fragment still has an activity.
            if(adapter != null && getActivity() != null)
            {
                adapter.notifyDataSetChanged();
            }

            // The refresh button shows only when at least one override exists; it is made
            // invisible, not gone, so the layout keeps its space.
            if( !overrides.isEmpty()) {

               if(refreshButton !=null) refreshButton.setVisibility(View.VISIBLE);
            } else {

                if(refreshButton !=null) refreshButton.setVisibility(View.INVISIBLE);
            }

        }

        protected void onPreExecute() {
            // The dialog cannot be cancelled by touch or back, so it blocks input until
            // `applyResult` dismisses it on the UI thread.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchOverrides((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyResult((List) o);
        }
    }

    /**
     * Row adapter over the outer `overrides` list; the position doubles as the item id.
     */
    private class OverrideAdapter extends BaseAdapter {

        private FragmentActivity activity;
        private View currentView;

        public OverrideAdapter(FragmentActivity activity) {
            this.activity = activity;
        }

        public int getCount() {
            return overrides.size();
        }

        public Object getItem(int position) {
            return overrides.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Resolves the fragment now in `R.id.fragment_container` and forwards the click only when
         * that fragment is a `WebFilterOverridesFragment`; otherwise the click does nothing.
         */
        private void forwardRemoveClick(View view) {
            FragmentManager manager = activity.getSupportFragmentManager();
            Fragment container = manager.findFragmentById(R.id.fragment_container);
            if (container instanceof WebFilterOverridesFragment) {
                ((WebFilterOverridesFragment) container).onRemoveClicked(view);
            }
        }

        public View getView(int position, View view, ViewGroup parent) {

            // Each call inflates a new row and does not reuse the recycled view that is passed in.
            // `currentView` ends up holding the row built last.
            final WFUrlRecordVO urlRecord = (WFUrlRecordVO) overrides.get(position);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
            currentView = inflater.inflate(R.layout.view_web_filter_override, null);

            TextView urlText = (TextView) currentView.findViewById(R.id.urlText);
            urlText.setText(urlRecord.getUrl());

            ImageView statusImage = (ImageView) currentView.findViewById(R.id.statusImageView);

            // A `cp` that is neither the allow code nor the block code leaves the layout's default
            // image.
            if (CommandCodeMapper.allowCode.equals(urlRecord.getCp())) {
                statusImage.setImageResource(R.drawable.settings_allow);
            }
            else if (CommandCodeMapper.blockCode.equals(urlRecord.getCp())) {
                statusImage.setImageResource(R.drawable.settings_block);
            }

            ImageButton deleteButton = (ImageButton) currentView.findViewById(R.id.deleteButton);
            // The tag carries the record to `onRemoveClicked`.
            deleteButton.setTag(urlRecord);
            deleteButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    forwardRemoveClick(view);
                }
            });

            return currentView;
        }
    }

}
