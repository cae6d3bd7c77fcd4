/*
 * Builds the list rows for a kid's apps and lets the parent change each app's control. A row shows
 * the app as allowed, blocked or time-limited, along with its weekday and weekend limits. getView
 * fills a cached holder for each row and tags every button with that row's KidsApplication, so the
 * click handlers can find the app. onAppToggleClick and onAppSwitchToggle set a new control
 * pattern on the app and pass it to saveAppControl. saveAppControl merges the app into the stored
 * app-control response by label, sets the selected phone's app-control send-status flag to true
 * and redraws the list. The limit button opens a daily-limit dialog that carries the app object;
 * in readOnly mode, clicks on either toggle are reverted and nothing is saved.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.AppDailyLimitsDialogFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

public class AppLimitAdapter extends BaseAdapter {

    /**
     * Rows read this list by position and cast each entry to KidsApplication, so every element
     * must be one; getCount and getItem read it directly without copying.
     */
    private List items;
    /**
     * When true, getView does not set the toggles' checked state, images or visibility, and both
     * toggle handlers undo the user's click instead of saving.
     */
    boolean readOnly;
    private Context context;
    private FragmentActivity activity;

    /**
     * Points back at this adapter so the save path, run from the anonymous listeners, can call
     * notifyDataSetChanged on it.
     */
    public AppLimitAdapter self;

    public AppLimitAdapter(Context pContext, List pItems, boolean readOnly, FragmentActivity activity) {
        context = pContext;
        items = pItems;
        this.readOnly = readOnly;
        this.activity = activity;

        self = this;

    }

    /**
     * Caches a row's child views on the row through setTag, so a recycled row skips the
     * findViewById lookups.
     */
    private static class AppLimitViewHolder {

        ImageView refImage;
        ImageView refSwitchImage;
        TextView name;
        TextView weekDayTime;

        TextView weekEndTime;

        ToggleButton refButton;
        ToggleButton switchButton;
        Button limitButton;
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

    /**
     * Fills a row in three passes: first the texts and the limit button from the pattern, then, in
     * editable mode only, the toggle images, checked states and visibility, and finally the click
     * listeners.
     */
    @SuppressLint("InflateParams")//If the parent view is not used, you can pass in null.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppLimitViewHolder v;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        KidsApplication data = (KidsApplication) items.get(position);

        // A new row is inflated and its holder filled only once; the toggle on and off captions
        // are set here because they do not change from app to app.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_limit_row, null);

            v = new AppLimitViewHolder();
            v.name = convertView.findViewById(R.id.add_kid_name);

            v.refImage = convertView.findViewById(R.id.add_kid_image);

            v.refButton = convertView.findViewById(R.id.app_toggle);

            v.refButton.setTextOn(context.getResources().getString(R.string.allow_always_title));
            v.refButton.setTextOff(context.getResources().getString(R.string.block_always_title));

            v.refSwitchImage = convertView.findViewById(R.id.add_switch_image);

            v.switchButton = convertView.findViewById(R.id.app_switch_toggle);
            v.switchButton.setTextOn(context.getResources().getString(R.string.allow_schedule_title));
            v.switchButton.setTextOff(context.getResources().getString(R.string.block_schedule_title));

            v.weekDayTime = convertView.findViewById(R.id.week_day_time);

            v.weekEndTime = convertView.findViewById(R.id.week_end_time);

            v.limitButton = convertView.findViewById(R.id.app_limit_set);

            convertView.setTag(v);
        } else {
            // A recycled row still shows the previous app's values, so every field below has to be
            // reset for this position.
            v = (AppLimitViewHolder) convertView.getTag();
        }

        if (data != null) {

            v.name.setText(data.getAppName());

            // if the app control is ALLOW ALWAYS set the buttons and the values
            if (data.getControlPattern() != null && data.getControlPattern() == 1) {
                // Pattern 1 hides the limit button and shows fixed allow texts instead of minute
                // limits.
                v.limitButton.setVisibility(View.GONE);
                v.weekDayTime.setText(R.string.allow_all_day_clock);
                v.weekEndTime.setText(R.string.allow_clock);
            } else {

                v.limitButton.setVisibility(View.VISIBLE);
                v.limitButton.setEnabled(true);

                // formatLimitTime indexes this array up to entry 6, so it must hold at least seven
                // entries.
                Resources res = activity.getResources();
                String[] appTimeStringList = res.getStringArray(R.array.app_time_limit_array);

                StringBuilder appTimeAllowedString = new StringBuilder();
                appTimeAllowedString.append(context.getResources().getString(R.string.week_day_time_title) + ": ");
                // A null weekday limit shows the not-limited text, whereas a limit of 0 or -1
                // shows array entry 0.
                if (data.getTotalTimeAllowed() != null) {
                    appTimeAllowedString.append(formatLimitTime(appTimeStringList, data.getTotalTimeAllowed()));

                } else {
                    appTimeAllowedString.append(context.getResources().getString(R.string.not_limited_title));
                }

                v.weekDayTime.setText(appTimeAllowedString);

                StringBuilder appTimeAllowedStringWeekEnd = new StringBuilder();
                appTimeAllowedStringWeekEnd.append(context.getResources().getString(R.string.week_end_time_title) + ": ");
                if (data.getTotalTimeAllowedWeekend() != null) {
                    appTimeAllowedStringWeekEnd.append(formatLimitTime(appTimeStringList, data.getTotalTimeAllowedWeekend()));
                } else {
                    appTimeAllowedStringWeekEnd.append(context.getResources().getString(R.string.not_limited_title));
                }

                v.weekEndTime.setText(appTimeAllowedStringWeekEnd);

                // The tag carries the app to showDailyLimitDialog, which reads it back from the
                // clicked view.
                v.limitButton.setTag(data);
                v.limitButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDailyLimitDialog(v);
                    }
                });

            }
        }

        if (!readOnly) {
            // Pattern 1 checks the main toggle and shows the switch unchecked, and pattern 3
            // checks both. Any other value, and null below, unchecks the main toggle and hides the
            // switch, so scheduling can only be reached while the main toggle is on.
            if (data.getControlPattern() != null) {
                // ALLOW ALL
                if (data.getControlPattern() == 1) {
                    v.refImage.setImageResource(R.drawable.ic_baseline_live_help_48);
                    v.refImage.setVisibility(View.VISIBLE);
                    v.refButton.setChecked(true);

                    v.refButton.setVisibility(View.VISIBLE);
                    v.refSwitchImage.setImageResource(R.drawable.empty_48);
                    v.refSwitchImage.setVisibility(View.INVISIBLE);

                    v.switchButton.setChecked(false);
                    v.switchButton.setVisibility(View.VISIBLE);

                } else if (data.getControlPattern() == 3) {
                    v.refImage.setImageResource(R.drawable.ic_baseline_live_help_48);
                    v.refImage.setVisibility(View.VISIBLE);
                    v.refButton.setChecked(true);

                    v.refButton.setVisibility(View.VISIBLE);
                    v.refSwitchImage.setImageResource(R.drawable.empty_48);
                    v.refSwitchImage.setVisibility(View.VISIBLE);

                    v.switchButton.setChecked(true);
                    v.switchButton.setVisibility(View.VISIBLE);

                } else {
                    v.refImage.setImageResource(R.drawable.ic_baseline_block_48);
                    v.refImage.setVisibility(View.VISIBLE);
                    v.refButton.setChecked(false);
                    v.refButton.setVisibility(View.VISIBLE);
                    v.refSwitchImage.setImageResource(R.drawable.empty_48);
                    v.refSwitchImage.setVisibility(View.INVISIBLE);

                    v.switchButton.setChecked(false);
                    v.switchButton.setVisibility(View.INVISIBLE);
                }
            } else {
                v.refImage.setImageResource(R.drawable.ic_baseline_block_48);
                v.refImage.setVisibility(View.VISIBLE);
                v.refButton.setChecked(false);
                v.refButton.setVisibility(View.VISIBLE);
                v.refSwitchImage.setImageResource(R.drawable.empty_48);
                v.refSwitchImage.setVisibility(View.INVISIBLE);

                v.switchButton.setChecked(false);
                v.switchButton.setVisibility(View.INVISIBLE);
            }

        }

        // Tags and listeners are reassigned on every bind because the row may have been recycled
        // from another position; the handlers read the app from the tag, never from the position.
        v.refButton.setTag(data);
        v.refButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                onAppToggleClick(pV);
            }
        });

        v.switchButton.setTag(data);
        v.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                onAppSwitchToggle(pV);
            }
        });

        return convertView;
    }

    /**
     * Maps a minute count to an entry of the limit array: -1 and 0 give entry 0, 30 gives 1, 45
     * gives 2, 60 gives 3, 120 gives 4, 180 gives 5 and 240 gives 6. For example, 120 returns
     * appTimeStringList[4].
     */
    private String formatLimitTime(String[] appTimeStringList, int minutes) {
        String finalValue = "";
        switch (minutes) {
            case -1:
                finalValue = appTimeStringList[0];
                break;
            case 0:
                finalValue = appTimeStringList[0];
                break;
            case 30:
                finalValue = appTimeStringList[1];
                break;
            case 45:
                finalValue = appTimeStringList[2];
                break;
            case 60:
                finalValue = appTimeStringList[3];
                break;
            case 120:
                finalValue = appTimeStringList[4];
                break;
            case 180:
                finalValue = appTimeStringList[5];
                break;
            case 240:
                finalValue = appTimeStringList[6];
                break;
            // Any other count, such as 90, falls back to entry 0, which is the same text shown for
            // 0.
            default:
                finalValue = appTimeStringList[0];
        }
        return finalValue;
    }

    /**
     * Handles a click on the main toggle. Patterns 1 and 3 both become 0, and everything else,
     * null included, becomes 1. In readOnly mode the toggle is set back and nothing is saved or
     * flagged.
     */
    public void onAppToggleClick(View v) {

        // The tag was set in getView; if a view has no tag, the click ends without any change.
        ToggleButton refAppToggleButton = (ToggleButton) v;

        KidsApplication refApplication = (KidsApplication) refAppToggleButton.getTag();
        if (refApplication == null) {
            return;
        }

        // The click has already flipped the toggle's visual state, so flipping it back restores
        // the shown state.
        if (readOnly) {
            refAppToggleButton.setChecked(!refAppToggleButton.isChecked());
            return;
        }

        if (!readOnly) {
            if (refApplication.getControlPattern() != null && refApplication.getControlPattern() == 1) {

                // it is enabled and "allow always we are doing disable now"
                refApplication.setControlPattern(0);

            } else if (refApplication.getControlPattern() != null && refApplication.getControlPattern() == 3) {
                // app is also set to be enabled on time limitation so it will change to be
                // disabled for always
                refApplication.setControlPattern(0);

            } else {

                // it is disabled so we should enable
                refApplication.setControlPattern(1);

            }
        }

        // The app object was changed in place, so after the redraw that saveAppControl triggers,
        // this row shows the new pattern.
        saveAppControl(refApplication);

    }

    /**
     * Sets pattern 3 when the switch ends up checked and pattern 1 when it ends up unchecked, then
     * saves. The switch is only visible for patterns 1 and 3, so it moves an app between those
     * two.
     */
    public void onAppSwitchToggle(View v) {

        ToggleButton refAppToggleButton = (ToggleButton) v;
        KidsApplication refApplication = (KidsApplication) refAppToggleButton.getTag();

        if (refApplication == null) {
            return;
        }

        if (readOnly) {
            refAppToggleButton.setChecked(!refAppToggleButton.isChecked());
            return;
        }

        if (!readOnly) {
            // isChecked already reflects the click, so a checked switch means the user has just
            // turned it on.
            if (refAppToggleButton.isChecked()) {
                refApplication.setControlPattern(3);
            } else {
                refApplication.setControlPattern(1);
            }
        }

        saveAppControl(refApplication);

    }

    /**
     * Merges one app's settings into the stored app-control response and writes the response back.
     * Apps are matched by label: a matching stored entry gets the pattern and both time limits
     * copied in, and if nothing matches, the app object itself is appended. Afterwards the
     * selected phone's app-control send-status flag is set to true and the list is redrawn.
     */
    private void saveAppControl(KidsApplication application) {
        AppControlHelper appControlHelper = AppControlHelper.getInstance();
        appControlHelper.setActivity(activity);
        RefreshAppControlResponse existingAppControlResponse = appControlHelper.loadAppControlResponse();

        // create the app inventory list
        List<KidsApplication> refAppInventoryList = null;

        // If loading yields no response, no data or no inventory list, a new empty list is used
        // and any missing response or data object is created, while existing data is kept.
        AppControlData refAppControlData = null;

        // if there is no app inventory data create one
        if (existingAppControlResponse != null && existingAppControlResponse.getData() != null
                && existingAppControlResponse.getData().getAppInventories() != null) {
            if (existingAppControlResponse.getData() != null) {
                refAppInventoryList = existingAppControlResponse.getData().getAppInventories();
                refAppControlData = existingAppControlResponse.getData();
            }
        } else {
            refAppInventoryList = new ArrayList<KidsApplication>();
            if (existingAppControlResponse == null) {
                existingAppControlResponse = new RefreshAppControlResponse();
            }
            if (existingAppControlResponse.getData() == null) {
                refAppControlData = new AppControlData();
            } else {
                refAppControlData = existingAppControlResponse.getData();
            }
        }

        // Only the first stored entry with a matching label is updated; stored entries with a null
        // label never match.
        boolean found = false;
        if (refAppInventoryList != null) {
            for (KidsApplication savedApp : refAppInventoryList) {
                if (savedApp.getLabel() != null && savedApp.getLabel().equals(application.getLabel())) {
                    DebugLog.verbose("appControl", "saveOrUpdateApp: the app name is found " + savedApp.getAppName() + " app label:" + savedApp.getLabel());
                    // we found it and we should override its settings
                    savedApp.setControlPattern(application.getControlPattern());
                    // Both limits are copied as they are, so a null limit on the app replaces the
                    // stored value with null.
                    savedApp.setTotalTimeAllowed(application.getTotalTimeAllowed());
                    savedApp.setTotalTimeAllowedWeekend(application.getTotalTimeAllowedWeekend());
                    found = true;
                    break;
                }
            }
        }
        // For example, with stored labels a and b, saving an app labeled c appends it and leaves
        // three entries.
        if (!found) {
            // we could not find the app we will just insert it
            DebugLog.verbose("appControl", "saveOrUpdateApp: adding a newly managed app: " + application.getAppName());
            refAppInventoryList.add(application);
        }

        // Reattaching the list and data matters when they were created above; for loaded objects,
        // this sets the same objects again.
        refAppControlData.setAppInventories(refAppInventoryList);
        existingAppControlResponse.setData(refAppControlData);
        appControlHelper.setContext(context);
        appControlHelper.saveAppControlResponse(existingAppControlResponse);

        ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(activity);
        Long refKidId = ParentAppHelper.getSelectedPhoneId(activity);

        // The flag is saved for the phone id currently selected in the activity, not for anything
        // stored on the app.
        ParentAppHelper.saveSendStatusForPhone(activity, refKidId, "_appControlSendStatus", true);
        self.notifyDataSetChanged();

    }

    /**
     * Opens the daily-limit dialog for the app tagged on the clicked limit button.
     */
    private void showDailyLimitDialog(View view) {
        Button limitButton = (Button) view;
        KidsApplication data = (KidsApplication) limitButton.getTag();

        Bundle args = new Bundle();

        PackageManager pm = context.getPackageManager();

        // The result of the package lookup is not used; if the package is missing, only a stack
        // trace is printed and the dialog still opens.
        try {
            pm.getApplicationInfo(data.getLabel(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The dialog receives the app object itself under the key appPackage.
        args.putSerializable("appPackage", data);

        FragmentManager refFragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction refFragmentTransaction = refFragmentManager.beginTransaction();

        // An earlier dialog tagged DIALOG is removed in the same transaction, so a second one does
        // not stack on top of it.
        Fragment prev = refFragmentManager.findFragmentByTag("DIALOG");

        if (prev != null) {

            refFragmentTransaction.remove(prev);

        }

        // Recording the transaction on the back stack lets it be popped later, which reverses the
        // removal and the show together.
        refFragmentTransaction.addToBackStack(null);

        // Create and show the daily limit dialog.
        AppDailyLimitsDialogFragment membersDialog = new AppDailyLimitsDialogFragment();
        membersDialog.setArguments(args);
        membersDialog.show(refFragmentTransaction, "DIALOG");
    }
}
