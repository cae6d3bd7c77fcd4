/*
 * Builds list rows that let the parent pick apps using two checkboxes per row, a fixed one and a
 * timed one, both driven by the app's single control pattern. getView sets the checkboxes from the
 * pattern and tags each with its KidsApplication. appCheck and appTimeCheck write a new pattern
 * from the checkbox state, save it through saveAppControl and redraw the list. readOnly switches
 * to a second set of pattern values, 0 and 2 instead of 1 and 3, and unchecking either box writes
 * -1. saveAppControl copies only the pattern into the stored response, matching by label, and sets
 * the selected phone's app-control send-status flag.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

public class AppSelectorAdapter extends BaseAdapter {

    /**
     * Entries are cast to KidsApplication by position, so each one must be a KidsApplication.
     */
    private List items;
    /**
     * Changes which pattern values the checkboxes show and write; it does not stop clicks from
     * being saved.
     */
    private boolean readOnly;
    private Context context;

    private Activity activity;
    /**
     * Lets the click handlers, which run after getView has returned, refresh this adapter.
     */
    public AppSelectorAdapter self;

    public AppSelectorAdapter(Context pContext, List pItems, boolean readOnly, Activity activity) {
        context = pContext;
        items = pItems;
        this.readOnly = readOnly;
        this.activity = activity;
        self = this;
    }

    private static class AppSelectorViewHolder {

        TextView name;
        CheckBox refButton;
        CheckBox timedButton;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressLint("InflateParams")//If the parent view is not used, you can pass in null.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppSelectorViewHolder v;

        KidsApplication data = (KidsApplication) items.get(position);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Child views are looked up once per inflated row and then reused through the holder
        // stored in the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_selector_row, null);

            v = new AppSelectorViewHolder();

            v.name = convertView.findViewById(R.id.add_kid_name);

            v.refButton = convertView.findViewById(R.id.selector_app_toggle);

            v.timedButton = convertView.findViewById(R.id.selector_app_timed_toggle);

            convertView.setTag(v);
        } else {
            v = (AppSelectorViewHolder) convertView.getTag();
        }

        activity.getPackageManager();

        v.name.setText(data.getAppName());

        if (data.getControlPattern() != null) {
            DebugLog.verbose("appSelector", "the control pattern is " + data.getControlPattern() + " the app check box is:" + v.refButton.isChecked() + " app label: " + data.getAppName());
        }
        // if it is read only let's show the checkbox on for controlPattern == 0
        if (readOnly) {
            // In readOnly mode, the first box reflects pattern 0, otherwise pattern 1; null or any
            // other value leaves it unchecked.
            if (data.getControlPattern() != null && data.getControlPattern() == 0) {
                v.refButton.setChecked(true);
            } else {
                v.refButton.setChecked(false);
            }
        } else {
            if (data.getControlPattern() != null && data.getControlPattern() == 1) {
                v.refButton.setChecked(true);
            } else {
                v.refButton.setChecked(false);
            }
        }

        // Tags are reset on every bind because recycled rows move between positions, and the
        // handlers read the app from the tag.
        v.refButton.setTag(data);
        v.refButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                appCheck(pV);
            }
        });

        if (readOnly) {
            // The timed box mirrors the first box, reflecting pattern 2 in readOnly mode and 3
            // otherwise. Because one pattern drives both boxes, at most one of them is checked
            // after a redraw.
            if (data.getControlPattern() != null && data.getControlPattern() == 2) {
                v.timedButton.setChecked(true);
            } else {
                v.timedButton.setChecked(false);
            }
        } else {
            if (data.getControlPattern() != null && data.getControlPattern() == 3) {
                v.timedButton.setChecked(true);
            } else {
                v.timedButton.setChecked(false);
            }
        }
        v.timedButton.setTag(data);
        v.timedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                appTimeCheck(pV);
            }
        });

        return convertView;
    }

    /**
     * Loads the stored response and finds the stored app with the same label, copying only its
     * control pattern, or appends the whole app if no label matches. It then saves and sets the
     * selected phone's app-control send-status flag. It does not redraw the list; the handlers
     * call notifyDataSetChanged after it.
     */
    private void saveAppControl(KidsApplication application) {
        AppControlHelper appControlHelper = AppControlHelper.getInstance();
        appControlHelper.setActivity(activity);
        RefreshAppControlResponse existingAppControlResponse = appControlHelper.loadAppControlResponse();

        // create the app inventory list
        List<KidsApplication> refAppInventoryList = null;

        AppControlData refAppControlData = null;

        // if there is no app inventory data create one
        if (existingAppControlResponse != null && existingAppControlResponse.getData() != null
                && existingAppControlResponse.getData().getAppInventories() != null) {
            // If the response, data or list is missing, a new object is created in its place, and
            // existing data is kept when only the list is missing.
            if (existingAppControlResponse.getData() != null) {
                refAppInventoryList = existingAppControlResponse.getData().getAppInventories();
                refAppControlData = existingAppControlResponse.getData();
            }
        } else {
            refAppInventoryList = new ArrayList<>();
            if (existingAppControlResponse == null) {
                existingAppControlResponse = new RefreshAppControlResponse();
            }
            if (existingAppControlResponse.getData() == null) {
                refAppControlData = new AppControlData();
            } else {
                refAppControlData = existingAppControlResponse.getData();
            }
        }

        // Only the first matching label is updated, and a stored entry with a null label never
        // matches.
        boolean found = false;
        if (refAppInventoryList != null) {
            for (KidsApplication savedApp : refAppInventoryList) {
                if (savedApp.getLabel() != null && savedApp.getLabel().equals(application.getLabel())) {
                    DebugLog.verbose("appControl", "saveOrUpdateApp: the app name is found " + savedApp.getAppName() + " app label:" + savedApp.getLabel());
                    // we found it and we should override its control pattern
                    savedApp.setControlPattern(application.getControlPattern());
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            // we could not find the app we will just insert it
            DebugLog.verbose("appControl", "saveOrUpdateApp: adding a newly managed app: " + application.getAppName());
            refAppInventoryList.add(application);
        }

        refAppControlData.setAppInventories(refAppInventoryList);
        existingAppControlResponse.setData(refAppControlData);
        appControlHelper.setContext(context);
        appControlHelper.saveAppControlResponse(existingAppControlResponse);

        ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(activity);
        Long refKidId = ParentAppHelper.getSelectedPhoneId(activity);

        ParentAppHelper.saveSendStatusForPhone(activity, refKidId, "_appControlSendStatus", true);

    }

    // on click action
    public void appCheck(View pView) {
        // For example, in editable mode, checking the first box on an app with pattern 3 writes 1,
        // and after the redraw the timed box shows as unchecked.
        CheckBox refAppCheck = (CheckBox) pView;
        KidsApplication refApplication = (KidsApplication) refAppCheck.getTag();

        if (refApplication == null) {
            return;
        }
        // A check writes 0 in readOnly mode and 1 otherwise. An uncheck writes -1 in both modes,
        // which matches neither box, so both then show as unchecked.
        if (readOnly) {
            if (refAppCheck.isChecked()) {
                refApplication.setControlPattern(0);
                DebugLog.verbose("appselector", " app check,: set allow always for appPackage is: " + refApplication.getAppName());
            } else {
                refApplication.setControlPattern(-1);
            }
        } else {
            if (refAppCheck.isChecked()) {
                refApplication.setControlPattern(1);
                DebugLog.verbose("appselector", " app check,: set block always for appPackage is: " + refApplication.getAppName());
            } else {
                refApplication.setControlPattern(-1);
            }
        }
        saveAppControl(refApplication);

        // The redraw is what clears the other checkbox, because its state comes only from the
        // pattern.
        self.notifyDataSetChanged();

    }

    /**
     * Follows the same flow for the timed box: a check writes 2 in readOnly mode or 3 otherwise,
     * and an uncheck writes -1; the handler then saves and redraws.
     */
    public void appTimeCheck(View pView) {
        CheckBox refAppTimeCheck = (CheckBox) pView;
        KidsApplication refApplication = (KidsApplication) refAppTimeCheck.getTag();

        if (refApplication == null) {
            return;
        }

        if (readOnly) {
            if (refAppTimeCheck.isChecked()) {
                refApplication.setControlPattern(2);
            } else {

                refApplication.setControlPattern(-1);
            }
        } else {
            if (refAppTimeCheck.isChecked()) {
                refApplication.setControlPattern(3);
            } else {
                refApplication.setControlPattern(-1);
            }

        }
        saveAppControl(refApplication);

        self.notifyDataSetChanged();

    }
}
