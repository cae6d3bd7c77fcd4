/*
 * Shows the terms of service and the privacy policy as two groups in an expandable list, and
 * records whether the user accepts or declines them. onCreateView reads the launch mode,
 * defaulting to "register", and for "renew_consent" first shows an information dialog. onStart
 * measures the screen and its bars into static fields, which the static adapter later reads
 * through getChildMaxHeight to size each document. Each document is shown either in a WebView
 * loading its online page or, when no WebView is installed, as text parsed from a bundled HTML
 * asset. In register mode, accepting opens RegistrationFragment; in renew_consent mode, accept and
 * decline go through sendToServerAndStore and are announced by local broadcasts.
 */
package com.teldelin.parentapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.PrivacyConsentAsyncTask;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.MessageHasher;
import com.teldelin.parentapp.util.ParentAppHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;


public class TermsAndConditionsFragment extends BaseParentFragment {

    private static final String TAG = "TermsAndConditionsFragment";
    private Button buttonAccept, buttonDecline;
    private ExpandableListView listView;
    /**
     * These static heights are shared with the static adapter. onStart fills the screen, toolbar,
     * status-bar and bottom-bar values, while getGroupView sets groupItemHeight each time it binds
     * a header. All of them stay 0 until those calls run.
     */
    private static int displayMetricsHeight = 0;
    private static int toolBarHeight = 0;
    private static int statusBarHeight = 0;
    private static int bottomViewHeight = 0;
    private static int groupItemHeight = 0;
    /**
     * Set in onCreateView and read by the adapter through isUseWebView. It must be set before any
     * child view is bound, because it chooses both the layout that is inflated and the holder
     * fields that are filled.
     */
    private static boolean useWebView;
    /**
     * Holds either "register" or "renew_consent". The accept and decline listeners branch on it
     * without regard to case.
     */
    private String launchMode = "";
    /**
     * The two tables below run in parallel: row i of the URL table and row i of the file table
     * describe the same document, and each row holds one child. gotLocalHtmlFromUrl and
     * getChildView both depend on the indexes lining up.
     */
    public static final String[][] TERMS_LIST_URL_CONTENT = new String[][]{{"https://family.teldelin.com/statics/terms.html"},
                                                                                    {"https://family.teldelin.com/statics/privacy.html"}};
    public static final String[][] TERMS_LIST_FILE_CONTENT = new String[][]{{"TermsOfService-2022-11-23.html"},
                                                                                     {"Privacy2024.05.17-v1.html"}};

    /**
     * Finishes the hosting activity. Nothing happens when the fragment is no longer attached.
     */
    private void closeApp() {
        if(getActivity() != null)
            getActivity().finish();
    }

    /**
     * Swaps the container's content without adding a back-stack entry, so pressing back does not
     * return to the terms screen. It returns quietly if there is no fragment manager.
     */
    private void commitFragmentWithoutBackStack(final Fragment fragment) {
        DebugLog.debug(TAG, " commitFragment");
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;

        Fragment preFragment = fm.findFragmentById(R.id.fragment_container);
        FragmentTransaction transaction = fm.beginTransaction();

        // remove old fragment
        if (preFragment != null) {
            transaction.remove(preFragment);
        }

        // put the new fragment in place
        transaction.replace(R.id.fragment_container, fragment);

        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state, but the change may be lost if that state is restored later.
        transaction.commitAllowingStateLoss();

        // refresh current fragment
        ParentAppHelper.currentFragment = fragment;
    }

    /**
     * Static reference to the last inflated root view. getStatusBarHeight reads resources through
     * it, and onStart measures the bottom bar from it, so both need onCreateView to have run
     * first.
     */
    private static View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle !=null && bundle.containsKey("launchMode")) {
            this.launchMode = bundle.getString("launchMode");
        }else{
            this.launchMode = "register";
        }

        // The null check covers an argument bundle that holds the key with a null value.
        if(this.launchMode != null && this.launchMode.equalsIgnoreCase("renew_consent")){
            InfoDialog cfmDlg = new InfoDialog();
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("title", getString(R.string.str_privacy_updated_note));
            dialogArgs.putString("message", getString(R.string.str_privacy_info_message));
            cfmDlg.setArguments(dialogArgs);
            // Shown through the child fragment manager, so the dialog is tied to this fragment
            // rather than to the activity.
            cfmDlg.show(getChildFragmentManager(), "PP_TERMS_UPDATE");
        }

        useWebView = ParentAppHelper.isWebViewInstalled(getActivity());

        mView = inflater.inflate(R.layout.parent_fragment_terms_cond, container, false);

        return mView;
    }

    @Override
    public boolean isVisiableDemoFloatingButton() {
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();

        // calculate height of: displayMetricsHeight, toolBarHeight, statusBarHeight, bottomViewHeight
        displayMetricsHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar size attribute to a dimension resource, which the next
        // line converts to whole pixels.
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        toolBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
        // The bottom bar may not be laid out yet in onStart, so it is measured directly by
        // getViewHeight instead of read from getHeight.
        bottomViewHeight = getViewHeight(mView.findViewById(R.id.rl_bottom));
        statusBarHeight = getStatusBarHeight();

        // expandGroup for listView
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.expandGroup(0, true);
            }
        }, 250);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String type, String txId) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonAccept = (Button)view.findViewById(R.id.btn_accept);
        buttonAccept.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // In renew_consent mode, acceptance is sent and stored by recordAcceptance, then
                // broadcast locally for whichever receiver is listening. In register mode, the
                // flow moves on to registration and only the local flag is set.
                if(getLaunchMode().equalsIgnoreCase("renew_consent")){
                    if(getActivity() != null){
                        recordAcceptance(getActivity());
                        Intent msgIntent = new Intent();
                        msgIntent.setAction("PRIVACY_ACCEPTED_INTENT_ACTION");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);
                    }
                }else{
                    Fragment fragment = new RegistrationFragment();
                    final Bundle bundle = new Bundle();
                    // Passes the launch mode on, so RegistrationFragment sees the same mode.
                    bundle.putCharSequence("launchMode", getLaunchMode());
                    fragment.setArguments(bundle);
                    replaceFragment(fragment);

                    // set flag accepted consent
                    if(getActivity() != null){
                        // Uses the same preference file and key that sendToServerAndStore writes,
                        // so both paths leave the same flag.
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("EU_GDPR_CONSENT_ACCEPTED_KEY", true);
                        editor.apply();
                    }
                }
            }
        });
        buttonDecline = (Button)view.findViewById(R.id.btn_decline);
        buttonDecline.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // In renew_consent mode, declining first asks for confirmation through
                // CancelDialog. In register mode, it closes the app at once.
                if(getLaunchMode().equalsIgnoreCase("renew_consent")){
                    CancelDialog cfmDlg = new CancelDialog();
                    Bundle dialogArgs = new Bundle();
                    dialogArgs.putString("title", getString(R.string.title_cancel));
                    dialogArgs.putString("message", getString(R.string.str_privacy_check_cancel));
                    cfmDlg.setArguments(dialogArgs);
                    cfmDlg.show(getChildFragmentManager(), "TERMS DECLINED");
                }else{
                    exitApp();
                }
            }
        });

        listView   = (ExpandableListView)view.findViewById(R.id.elv_list);
        listView.setDividerHeight(0);

        String[] groups = new String[]{getString(R.string.str_terms_conditional),
                                       getString(R.string.str_privacy_disclosure)};

        // The adapter keeps the list itself so it can collapse sibling groups and switch the
        // list's touch interception while a WebView is scrolled.
        IndicatorExpandableListAdapter adapter  = new IndicatorExpandableListAdapter(listView, groups, TERMS_LIST_URL_CONTENT, TERMS_LIST_FILE_CONTENT);
        listView.setAdapter(adapter);
        // Hides the platform's built-in arrow, because getGroupView draws its own indicator image.
        listView.setGroupIndicator(null);
    }

    void exitApp(){
        closeApp();
    }

    void replaceFragment(final Fragment fragment){
        commitFragmentWithoutBackStack(fragment);
    }

    /**
     * Use for get Child Max Height and set to show fully
     */
    public static int getChildMaxHeight(){
        // Worked example: with a screen of 2000, toolbar 150, status bar 60, bottom bar 200, two
        // headers of 120 and density 3 (20 dp = 60), the result is 2000-150-60-200-240-60 = 1290
        // px. Before onStart runs, every term except the margin is 0.
        return  displayMetricsHeight  - toolBarHeight - statusBarHeight - bottomViewHeight - groupItemHeight * TERMS_LIST_URL_CONTENT.length - dpToPx(20);

    }

    /**
     * @return status bar height(0 if not found)
     */
    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension named status_bar_height by name, so an id of 0 means the
        // platform has none and the result stays 0.
        int resourceId = mView.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mView.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getViewHeight(View view) {
        // Measures the view without a layout pass. Width is capped at the default display's width,
        // height is left unspecified, and the view's natural height is returned. The call replaces
        // the view's measured size until its next layout.
        Display display = ((WindowManager) view.getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int deviceWidth = point.x;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();

    }

    /**
     * dp to px
     *
     * @param dp
     * @return
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The cast truncates rather than rounds: 20 dp at density 2.625 gives 52.5, which becomes
        // 52.
        return (int) (dp * density);
    }

    /**
     *  Got local html file name from online url
     * @param url
     * @return
     */
    public static String gotLocalHtmlFromUrl(String url){
        // Scans the URL table for an exact match and returns the asset file at the same row. For
        // example, the second URL gives index 1 and so the second file name. If nothing matches,
        // including for a null URL, it returns null.
        int selectedIndex =-1;
        for (int i = 0; i < TERMS_LIST_URL_CONTENT.length; i++) {
            if(TERMS_LIST_URL_CONTENT[i][0].equals(url)){
                selectedIndex = i;
            }
        }

        if(selectedIndex > -1){
            return TERMS_LIST_FILE_CONTENT[selectedIndex][0];
        }
        return null;

    }

    /**
     * Binds one header per entry of groupData and, under each header, one child per entry of that
     * group's row in childData. Each child is drawn either as a WebView or as scrolling text,
     * depending on isUseWebView.
     */
    public static class IndicatorExpandableListAdapter extends BaseExpandableListAdapter {
        private String[] groupData;
        private String[][] childData;
        private String[][] fileData;
        /**
         * Maps a group position to the indicator image last bound for it. getGroupView fills the
         * map, and setIndicatorState reads it, so a position must have been bound before its state
         * is set.
         */
        private SparseArray<ImageView> mIndicators;
        private OnGroupExpandedListener mOnGroupExpandedListener;

        private ExpandableListView expandableListView;

        /**
         * Constructor
         * @param parent
         * @param groups
         * @param children
         * @param fileName
         */
        public IndicatorExpandableListAdapter(ExpandableListView parent, String[] groups, String[][] children, String[][] fileName) {
            this.expandableListView = parent;
            this.groupData = groups;
            this.childData = children;
            this.fileData = fileName;
            mIndicators = new SparseArray<>();
        }

        /**
         * ViewHolder for group item
         */
        private static class GroupViewHolder {
            ImageView ivIndicator;
            TextView seperator;
            TextView tvTitle;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the URL string for the child, not the file name.
            return  childData[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are the plain positions. With fixed tables this fits hasStableIds returning
            // true.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            // A recycled view keeps the holder from its first inflation. Because useWebView does
            // not change while the list is in use, that holder's filled fields always match the
            // layout that was inflated.
            if (convertView == null) {
                if(isUseWebView()){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_layout_view_item_webview, parent, false);
                }else{
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_layout_view_item_notwebview, parent, false);
                }
                childViewHolder = new ChildViewHolder();
                if(isUseWebView()){
                    childViewHolder.webView = (WebView) convertView.findViewById(R.id.webView);
                }else{
                    childViewHolder.scrollView = (NestedScrollView) convertView.findViewById(R.id.scrollView);
                    childViewHolder.textViewNotWebView = (TextView) convertView.findViewById(R.id.textViewNotWebView);
                }

                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            // get fileName
            String urlPath = childData[groupPosition][childPosition];
            String fileName = fileData[groupPosition][childPosition];

            if(isUseWebView()){
                // The WebView's tag caches the URL it last loaded, so binding the same child again
                // does not reload the page. A new URL reconfigures the view, stops any load in
                // progress, loads the page, records the tag and fixes the height.
                if (!urlPath.equals(childViewHolder.webView.getTag())){
                    configWebView(childViewHolder.webView);
                    childViewHolder.webView.stopLoading();
                    childViewHolder.webView.loadUrl(urlPath);
                    childViewHolder.webView.setTag(urlPath);

                    // The height is fixed to getChildMaxHeight, so the document fills the space
                    // left below the headers and scrolls inside its own view.
                    childViewHolder.webView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            getChildMaxHeight()));
                }
            }else{
                if (!urlPath.equals(childViewHolder.textViewNotWebView.getTag())){
                    // set textView for old device not support webView
                    DebugLog.debug("getText from file %s", fileName);
                    // From API 24, the parse uses the flags overload in legacy mode. Older
                    // platforms fall back to the single-argument form. In both cases the asset is
                    // read through ParentAppHelper.readAssetFile.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        childViewHolder.textViewNotWebView.setText(Html.fromHtml(ParentAppHelper.readAssetFile(parent.getContext(), fileName), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        childViewHolder.textViewNotWebView.setText(Html.fromHtml(ParentAppHelper.readAssetFile(parent.getContext(), fileName)));
                    }
                    childViewHolder.textViewNotWebView.setTag(fileName);

                    // The scroll view gets the same fixed height as the WebView, so long text
                    // scrolls inside it instead of stretching the list.
                    childViewHolder.scrollView.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            getChildMaxHeight()));
                }
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childData[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return groupData.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_layout_view_item_group, parent, false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
                groupViewHolder.ivIndicator = convertView.findViewById(R.id.iv_indicator);
                groupViewHolder.seperator = (TextView)convertView.findViewById(R.id.separator1);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            // Get group item's height
            setGroupItemHeight(getViewHeight(groupViewHolder.ivIndicator));
            if (isExpanded) {
                // The separator under a header is hidden while its group is open and shown while
                // it is closed.
                groupViewHolder.seperator.setVisibility(View.GONE);
            } else {
                groupViewHolder.seperator.setVisibility(View.VISIBLE);
            }

            groupViewHolder.tvTitle.setText(groupData[groupPosition]);
            // The indicator is registered before setIndicatorState runs, because that method looks
            // it up in mIndicators.
            mIndicators.put(groupPosition, groupViewHolder.ivIndicator);
            setIndicatorState(groupPosition, isExpanded);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            // The optional listener is told first. collapseGroup on a group that is already closed
            // simply returns false, so looping over every other index is harmless. For example,
            // expanding group 1 collapses group 0.
            if (mOnGroupExpandedListener != null) {
                mOnGroupExpandedListener.onGroupExpanded(groupPosition);
            }

            // keep only the expanded group open, collapse all others
            for(int i = 0; i< getGroupCount(); i++){
                if(i != groupPosition) {
                    expandableListView.collapseGroup(i);
                }
            }
        }

        /**
         * Chooses the expanded or collapsed drawable for the indicator stored under this position.
         */
        public void setIndicatorState(int groupPosition, boolean isExpand) {
            if (isExpand) {
                mIndicators.get(groupPosition).setImageResource(R.drawable.indicator_expand_pro);
            } else {
                mIndicators.get(groupPosition).setImageResource(R.drawable.indicator_collapse_pro);
            }
        }

        public void setOnGroupExpandedListener(OnGroupExpandedListener groupExpandedListener) {
            this.mOnGroupExpandedListener = groupExpandedListener;
        }

        /**
         * Called for each newly loaded URL. It turns on JavaScript and zoom, and the cache mode
         * serves a cached copy whenever one exists, even a stale one, going to the network only
         * otherwise.
         */
        public void configWebView(final WebView webView) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // The client replaces the page with its bundled asset when a load finishes without a
            // network.
            webView.setWebViewClient(new CustomWebViewClient(webView.getContext()));

            // The back key first steps back through the WebView's own history. It reaches the
            // fragment or activity only when there is no page to go back to.
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    return false;
                }
            });
            // While a finger is down or moving, the list is asked not to take over the gesture, so
            // the WebView can scroll itself. On lift, the list may intercept again. Returning
            // false lets the WebView still handle every event.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        getExpandableListView(IndicatorExpandableListAdapter.this).requestDisallowInterceptTouchEvent(false);
                    } else {
                        getExpandableListView(IndicatorExpandableListAdapter.this).requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
        }

        private static class ChildViewHolder {
            WebView webView;
            NestedScrollView scrollView;
            TextView textViewNotWebView;
        }

        /**
         * Static accessor that lets the anonymous touch listener reach the adapter's list.
         */
        static ExpandableListView getExpandableListView(IndicatorExpandableListAdapter adapterObj){
            return adapterObj.expandableListView;
        }

    }

    /**
     * Optional callback that onGroupExpanded calls before collapsing the other groups.
     */
    public interface OnGroupExpandedListener {
        void onGroupExpanded(int groupPosition);
    }

    /**
     * Confirmation dialog shown when declining in renew_consent mode. Its title and message come
     * from the arguments. The confirm button only closes the dialog, while the cancel button
     * records the rejection and broadcasts it.
     */
    public static class CancelDialog extends DialogFragment {
        String title;
        String message;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();

            // Without arguments, title and message stay null, and setText then shows empty text.
            if(bundle != null) {
                title = bundle.getString("title");
                message = bundle.getString("message");
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            builder.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // handle cancel button
                    recordRejection(getActivity());
                    dialog.dismiss();
                    Intent msgIntent = new Intent();
                    msgIntent.setAction("PRIVACY_DECLINED_INTENT_ACTION");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);
                }
            });


            // Inflate the layout for the dialog
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Pass null as the parent view because its going in the dialog layout
            View view = inflater.inflate(R.layout.custom_dialog_layout, null);

            // Set the custom view
            builder.setView(view);

            // Fill in title and message
            TextView textViewDialogTitle = (TextView)view.findViewById(R.id.textViewDialogTitle);
            textViewDialogTitle.setText(title);

            TextView textViewMessage = (TextView)view.findViewById(R.id.textViewMessage);
            textViewMessage.setText(message);

            return builder.create();
        }
    }

    /**
     * Static accessor used by the static adapter. It reflects whatever onCreateView last stored.
     */
    static boolean isUseWebView(){
        return useWebView;
    }

    /**
     * Falls back to bundled HTML when a page finishes loading while the device is offline. When
     * the asset page itself finishes, its file URL is not in the URL table, gotLocalHtmlFromUrl
     * returns null, and no further load starts, so the fallback does not loop.
     */
    public static class CustomWebViewClient extends WebViewClient {
        private Context context;
        public CustomWebViewClient(Context context) {
            this.context = context;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            if(!ParentAppHelper.isNetworkAvailable(context)){
                String localFileUri = gotLocalHtmlFromUrl(url);
                if(!TextUtils.isEmpty(localFileUri)){
                    view.loadUrl("file:///android_asset/"+localFileUri);
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this same WebView. Returning true stops the system from
            // handing the link to another app.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * One-button notice shown on a renew_consent launch. Its OK button only closes the dialog.
     */
    public static class InfoDialog extends DialogFragment {
        String title;
        String message;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();

            if(bundle != null) {
                title = bundle.getString("title");
                message = bundle.getString("message");
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Inflate the layout for the dialog
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Pass null as the parent view because its going in the dialog layout
            View view = inflater.inflate(R.layout.custom_dialog_layout, null);

            // Set the custom view
            builder.setView(view);

            // Fill in title and message
            TextView textViewDialogTitle = (TextView)view.findViewById(R.id.textViewDialogTitle);
            textViewDialogTitle.setText(title);

            TextView textViewMessage = (TextView)view.findViewById(R.id.textViewMessage);
            textViewMessage.setText(message);

            return builder.create();
        }
    }

    /**
     * Read by the button listeners each time they are clicked, so they see the mode set in
     * onCreateView.
     */
    String getLaunchMode() {
        return launchMode;
    }

    /**
     * Static setter, because the adapter is a static nested class with no reference to a fragment
     * instance.
     */
    static void setGroupItemHeight(int groupItemHeight) {
        TermsAndConditionsFragment.groupItemHeight = groupItemHeight;
    }

    /**
     * Records acceptance as status "1" through sendToServerAndStore.
     */
    static void recordAcceptance(Activity activity){
        logUserAcceptance(activity);
    }

    /**
     * Records rejection as status "0" through sendToServerAndStore.
     */
    static void recordRejection(Activity activity){
        logUserRejection(activity);
    }

    private static void logUserAcceptance(Activity activity){
        sendToServerAndStore(activity, "1");
    }

    private static void logUserRejection(Activity activity){
        sendToServerAndStore(activity, "0");

    }

    /**
     * Reads the phone id and user name from the "parrentapp" preferences, hashes the name with
     * MessageHasher.sha1Hex and stamps the current date. It posts the consent only when the hash
     * check and the id check both pass. The local consent flag is written afterwards whether or
     * not the post happened.
     */
    private static void sendToServerAndStore(Activity activity, String status){
        SharedPreferences sharedPref = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

        // Defaults to 0 when the key is absent, and 0 fails the id > 0 check, so no post is made.
        long clientTermsId = sharedPref.getLong("parentPhoneId", 0);

        // get user name hash to send to server
        String userNameHash = "";
        String userName;
        userName = sharedPref.getString("userName", "");
        try {
            userNameHash = MessageHasher.sha1Hex(userName);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // hash stays empty
        }

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Locale.US keeps the date in ASCII digits in the hyphenated year-month-day pattern,
        // whatever the device language.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String instDateFormat = formatter.format(calendar.getTime());

        // the hash compared against is the SHA-1 of an empty user name
        if(!userNameHash.equalsIgnoreCase("da39a3ee5e6b4b0d3255bfef95601890afd80709") && clientTermsId > 0){
            //post data to server by asyncTask
            PrivacyConsentAsyncTask privacyConsentAsyncTask = new PrivacyConsentAsyncTask(activity, clientTermsId, userNameHash, "",status,  "Privacy Policy and Terms of Service: Android PA", instDateFormat);
            // Runs on PrivacyConsentAsyncTask, so this method returns before the server has
            // answered.
            privacyConsentAsyncTask.execute();
        }else{
            // Only a failed acceptance shows the error dialog. A rejection that cannot be posted
            // is dropped without notice.
            if(status.equalsIgnoreCase("1")){
                ParentAppHelper.showReasonDialog(activity, activity.getString(R.string.str_error_code_dop), "Privacy Consent Error");
            }
        }

        // set preferences to detect user accepted privacy
        SharedPreferences.Editor editor = sharedPref.edit();
        // Status "1" sets the flag to true and "0" sets it to false. Any other status leaves the
        // key unchanged, although apply still runs.
        if(status.equalsIgnoreCase("1")){
            editor.putBoolean("EU_GDPR_CONSENT_ACCEPTED_KEY", true);
        }else if(status.equalsIgnoreCase("0")){
            editor.putBoolean("EU_GDPR_CONSENT_ACCEPTED_KEY", false);
        }
        editor.apply();
    }
}
