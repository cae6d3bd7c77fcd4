/*
 * Shows a child's applications as RecyclerView rows and lets the parent change how each app is
 * controlled. The constructor builds lookup tables keyed by group id (group name, weekday limit,
 * weekend limit) and reads the selected child phone's package name. bindItem uses those tables,
 * each app's control pattern and its group id to choose the icons, texts and visibilities of a
 * row, and attaches the click handlers. Tapping the icon cycles the pattern or asks to leave the
 * group, then saves the app and refreshes the send-status view. The status button opens the group
 * picker, a row tap expands its details, and the details button opens the store.
 */
package app.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.VersionCodes;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupSelectDialogFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.AppVersionUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.AppControlAppGroupList;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.HashMap;
import java.util.List;

/**
 * Items of the raw apps list are cast to KidsApplication wherever they are read, so the list must
 * hold only that type or nulls.
 */
public class AppControlAdapter2 extends RecyclerView.Adapter {
    /**
     * Read by getItemCount and bindItem; it must not be null, because getItemCount calls size() on
     * it directly.
     */
    private List apps;
    private Context context;
    private FragmentActivity activity;
    /**
     * Holds -1 when no row is expanded, otherwise the adapter position of the single row whose
     * details layout is shown; a single int means at most one row is expanded at a time.
     */
    private int expandedPosition = -1;
    /**
     * When true, bindItem skips all icon and text setup and toggleControl changes nothing, but the
     * click listeners are still attached and toggleControl still saves and refreshes.
     */
    boolean readOnly;
    /**
     * Stays empty until loadChildPackage finds the selected phone; it is compared with a fixed
     * child package name to decide the special handling of the app named "Settings".
     */
    private String childPackageName = "";
    /**
     * Points at this adapter, set in the constructor, so the anonymous dialog listener and
     * toggleControl can call notifyDataSetChanged on it.
     */
    public AppControlAdapter2 adapter;

    /**
     * All three maps are keyed by group id and are filled together, so they are either all null or
     * all built from the same group list.
     */
    private HashMap groupNames;
    private HashMap weekDayLimits;
    private HashMap weekEndLimits;

    //constructor that takes the context of the application, certain apps as parameter and read-only boolean.
    public AppControlAdapter2(Context context, List apps, boolean readOnly, FragmentActivity activity) {
        this.context = context;
        this.apps = apps;
        this.readOnly = readOnly;
        this.activity = activity;
        this.adapter = this;

        //collect the names and usage limits of all app control groups
        AppControlAppGroupList mAppControlAppGroupList = ParentAppHelper.getAppControlAppGroups(activity);
        // groups stays null when the helper returns no list object, so the loop below is skipped.
        List<AppControlAppGroup> groups = null;
        if (mAppControlAppGroupList != null) {
            groups = mAppControlAppGroupList.getAllAppControlAppGroups();
        }

        // An empty or missing group list leaves all three maps null; bindItem checks for that
        // before it shows any group data.
        if (groups != null && groups.size() > 0) {
            groupNames = new HashMap<>();
            weekDayLimits = new HashMap<>();
            weekEndLimits = new HashMap<>();
            // If two groups share an id, the later group overwrites the earlier one's name and
            // limits in every map.
            for (AppControlAppGroup group: groups) {
                groupNames.put(group.getId(), group.getName());
                weekDayLimits.put(group.getId(), group.getWeekDayUsageLimit());
                weekEndLimits.put(group.getId(), group.getWeekEndUsageLimit());
            }
        }

        //load the child package
        loadChildPackage(context);
    }

    //toggle the icon button of the selected row on click
    private void toggleControl(View v) {

        //get the app from the tag
        ImageButton imageButton = (ImageButton) v;
        // The tag is the row's KidsApplication, set by bindItem before this listener can fire.
        KidsApplication app = (KidsApplication) imageButton.getTag();

        //do nothing if there is empty app
        if (app == null) {
            return;
        }
        // A group counts only with a non-empty group id and pattern 3. For example, pattern 3 with
        // group id "" gives hasGroup false; the else branch below then matches neither 1 nor 0/-1,
        // so nothing changes.
        boolean hasGroup = app.getControlGroupId() != null && app.getControlGroupId().length() > 0 && app.getControlPattern() != null && app.getControlPattern().equals(3);
        // In read-only mode the whole branch is skipped, but the save and refresh at the end still
        // run.
        if (!readOnly) {
            //if it has group, show a confirmation dialog
            if (hasGroup) {
                // Only shows the dialog; the reset and its own save happen later in the dialog's
                // yes handler, if the user confirms.
                confirmReset(activity, app);
            } else if (app.getControlPattern() == null) {
                // A null pattern becomes 1, and the time limits are left as they are.
                app.setControlPattern(1);
            } else {
                int controlPattern = app.getControlPattern();
                // For the fixed child package, tapping the app named "Settings" while settings are
                // not disabled shows a dialog instead of toggling, so the pattern is left
                // unchanged.
                if (TextUtils.equals(app.getAppName(), "Settings") && TextUtils.equals(childPackageName, "com.pgi.childapp") && !AppControlHelper.isSettingsDisabled(activity)) {
                    showSettingsRequired(activity);

                } else if (controlPattern == 1) {
                    // The icon cycles the pattern between 1 and -1, and 0 also goes to 1; each
                    // switch clears both the weekday and the weekend allowed time.
                    app.setControlPattern(-1);
                    app.setTotalTimeAllowed(null);
                    app.setTotalTimeAllowedWeekend(null);
                } else if (controlPattern == 0 || controlPattern == -1) {
                    app.setControlPattern(1);
                    app.setTotalTimeAllowed(null);
                    app.setTotalTimeAllowedWeekend(null);
                }
            }
        }

        // This runs after every tap, including in read-only mode and for grouped apps still
        // waiting on the dialog. In those cases the app is saved unchanged.
        adapter.notifyDataSetChanged();
        AppControlHelper.saveAppControlApplication(activity, app);
        // Asks ParentAppHelper to update the visibility of the appControlSendStatus view for the
        // currently selected phone.
        Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(activity);
        ParentAppHelper.updateViewVisibility(activity, selectedPhoneId, "_appControlSendStatus", R.id.appControlSendStatus);
    }

    //look up the selected child phone to get its app package name
    private void loadChildPackage(Context context) {
        // If no phone matches the selected id, childPackageName keeps its previous value, which is
        // "" on the first call.
        kidsPhoneId phoneId = ParentAppHelper.findKidsPhoneById(context, ParentAppHelper.getSelectedPhoneId(context));
        if (phoneId != null) {
            childPackageName = phoneId.getPackageName();
        }
    }

    //redirect users to market if needed
    private void openStore(View v) {
        // The label is used as the package name for the store link, and the app name is used as
        // the search text.
        KidsApplication app = (KidsApplication) v.getTag();
        if (app == null) {
            return;
        }

        String appName = app.getAppName();
        String packageName = app.getLabel();
        // The store opens only for non-system apps or updated system apps. bindItem enables this
        // button only when both flags are false, which satisfies the first condition.
        if (!app.getSystemApp() || app.getSystemAppUpdated()) {
            if (packageName != null && packageName.length() > 0) {
                try {
                    // The market: scheme is tried first; if no activity handles it, the same
                    // request goes to the Play Store web URL.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            } else {
                try {
                    // Without a package name the store is searched by app name; Uri.encode escapes
                    // the name, for example "My App" becomes "My%20App".
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(appName) + "&c=apps")));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(appName) + "&c=apps")));
                }
            }
        }
    }

    //displays the alert dialog
    private void confirmReset(FragmentActivity activity, KidsApplication app) {
        // Setup dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        // Asks whether to remove the app from its group; the cancel button leaves the app
        // untouched.
        builder.setMessage(R.string.remove_group);

        //if yes, reset the control pattern.
        builder.setPositiveButton(activity.getString(R.string.app_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the app goes back to pattern -1 with an empty group id and no time
                // limits. It is then saved, the send-status view is refreshed and the whole list
                // is redrawn, so the row shows the no-group layout.
                app.setControlPattern(-1);
                app.setControlGroupId("");
                app.setTotalTimeAllowed(null);
                app.setTotalTimeAllowedWeekend(null);

                AppControlHelper.saveAppControlApplication(activity, app);
                Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(activity);
                ParentAppHelper.updateViewVisibility(activity, selectedPhoneId, "_appControlSendStatus", R.id.appControlSendStatus);
                adapter.notifyDataSetChanged();
            }
        });

        //cancel
        builder.setNegativeButton(R.string.generic_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        // Show dialog
        builder.show();

    }

    //shows the settings that are required
    private void showSettingsRequired(Context context) {

        // Without a context no dialog can be built, so the method returns quietly.
        if (context == null) {
            return;
        }

        // Setup dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // The title and message come from string resources; setCancelable lets the user dismiss
        // with back or by tapping outside.
        builder.setTitle(context.getString(R.string.app_control_settings_requierd_title));

        //setup the message
        builder.setMessage(context.getString(R.string.app_control_settings_requierd_message));
        builder.setCancelable(true);

        builder.setPositiveButton(context.getString(R.string.app_goto_heading), new DialogInterface.OnClickListener() {

            // The cast requires the context to be a MainActivity; toggleControl passes the
            // adapter's activity here.
            public void onClick(DialogInterface dialog, int id) {
                //send the user to the App Control settings page
                if (context != null) {
                    ((MainActivity) context).showAppControlSetting();
                }
            }
        }).setNegativeButton(context.getString(R.string.generic_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // no code here
            }
        });
        // Show dialog
        builder.show();
    }

    //displays the group dialog on click
    private void showGroupDialog(View view) {

        // The tag is the row's app; it is passed as a Serializable argument under "appPackage",
        // which the dialog fragment reads.
        ImageButton btn = (ImageButton) view;
        KidsApplication app = (KidsApplication) btn.getTag();

        // Create a Bundle object that contains the selected app
        Bundle arguments = new Bundle();
        arguments.putSerializable("appPackage", app);

        FragmentManager fm = activity.getSupportFragmentManager();

        //if a dialog exists, get the dialog fragment, remove it and commit it.

            Fragment editProfileDialogFragment = fm.findFragmentByTag("DIALOG");
            // Any fragment already shown under the "DIALOG" tag is removed with commitNow, which
            // runs at once, so the new dialog below never shares that tag with an old one.
            if (editProfileDialogFragment != null) {
                // Remove existing fragment
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(editProfileDialogFragment);
                ft.commitNow();
            }


        //create a group select dialog fragment, set its arguments and display it
        AppControl3GroupSelectDialogFragment fragment = new AppControl3GroupSelectDialogFragment();
        // The arguments are set before show so the fragment has the selected app when it is
        // created.
        fragment.setArguments(arguments);
        fragment.show(fm, "DIALOG");
    }

    //called when an app refers to an unknown group; does nothing
    private void onGroupMissing(String groupdId) {
    }

    //return apps size
    @Override
    public int getItemCount() {
        // One row per list entry, null entries included.
        return apps.size();
    }

    //the position is used as item id
    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id, so an id follows the row slot and not the
        // app.
        return position;
    }

    //binds an item to list
    public void bindItem(final AppViewHolder holder, final int position) {

        // The cast expects the list entry to be a KidsApplication or null.
        final KidsApplication app = (KidsApplication) apps.get(position);


        // A null entry binds nothing, so the recycled holder keeps whatever views and listeners it
        // had before.
        if (app != null) {

            if (!readOnly) {

                //retrieve the app name from the app object
                holder.appNameText.setText(app.getAppName());


                //if the app has a group, set the boolean to true
                boolean hasGroup = app.getControlGroupId() != null && app.getControlGroupId().length() > 0 && app.getControlPattern() != null && app.getControlPattern() == 3;


                //depending on the control pattern, show the proper icons, descriptions and texts.
                if (app.getControlPattern() != null) {

                    // The order of checks matters: the Settings special case comes first, then
                    // pattern 1, and every other non-null pattern (0, -1, 3 or any other value)
                    // falls into the final else.
                    if(TextUtils.equals(childPackageName, "com.pgi.childapp") && TextUtils.equals(app.getAppName(), "Settings") && !AppControlHelper.isSettingsDisabled(activity)) {
                        holder.iconButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_parent_control_locked));
                        holder.iconButton.setContentDescription(activity.getString(R.string.content_description_app, holder.appNameText.getText()));

                        holder.statusButton.setVisibility(View.INVISIBLE);

                        holder.weekDayText.setVisibility(View.INVISIBLE);
                        holder.weekEndText.setVisibility(View.INVISIBLE);
                        holder.groupNameText.setVisibility(View.INVISIBLE);
                    } else if (app.getControlPattern() == 1) {
                        holder.iconButton.setImageDrawable(activity.getResources().getDrawable( R.drawable.icn_parent_control_publicly_shared));
                        holder.iconButton.setContentDescription(activity.getString(R.string.content_description_app, holder.appNameText.getText()));

                        holder.statusButton.setVisibility(View.INVISIBLE);

                        holder.weekDayText.setVisibility(View.INVISIBLE);
                        holder.weekEndText.setVisibility(View.INVISIBLE);
                        holder.groupNameText.setVisibility(View.INVISIBLE);

                    } else {


                        // Pattern 3 gets the privately shared icon only when the child app version
                        // is below the group-control minimum. Patterns 0 and -1 and any other
                        // value get the monitoring icon, which a real group then replaces below.
                        if (app.getControlPattern() == 0 || app.getControlPattern() == -1) {
                            holder.iconButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_parent_control_monitoring_only));
                            holder.iconButton.setContentDescription(activity.getString(R.string.content_description_locked_app, holder.appNameText.getText()));
                        } else if (app.getControlPattern() == 3 && AppVersionUtils.getChildAppVersion(context) < VersionCodes.GROUP_CONTROL_MIN_VERSION) {
                            holder.iconButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_parent_control_privately_shared));
                            holder.iconButton.setContentDescription(activity.getString(R.string.content_description_app, holder.appNameText.getText()));
                        } else {
                            holder.iconButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_parent_control_monitoring_only));
                            holder.iconButton.setContentDescription(activity.getString(R.string.content_description_locked_app, holder.appNameText.getText()));
                        }
                        // In this branch the status button is always visible and enabled, so the
                        // user can add or change a group.
                        holder.statusButton.setVisibility(View.VISIBLE);
                        holder.statusButton.setEnabled(true);
                        holder.statusButton.setContentDescription(activity.getString(R.string.content_description_app_change_group, holder.appNameText.getText()));

                        //get the usage limit strings
                        Resources res = activity.getResources();
                        // This label array is passed, together with a group's limit value, to
                        // AppControlHelper.getTimeLimitLabel to build the limit text.
                        String[] timeStrings = res.getStringArray(R.array.usage_limit_times_wo_custom);
                        String weekDayLimit, weekEndLimit;

                        //without the group tables no group can be shown
                        if (groupNames == null || weekDayLimits == null || weekEndLimits == null) {
                            if (app.getControlGroupId() != null && app.getControlGroupId().length() > 0) {
                                onGroupMissing(app.getControlGroupId());
                            }
                            hasGroup = false;
                        }

                        if (hasGroup) {
                            // An unknown group id hides the group name view and calls
                            // onGroupMissing.
                            if (groupNames.containsKey(app.getControlGroupId())) {
                                holder.groupNameText.setVisibility(View.VISIBLE);
                                holder.groupNameText.setText((CharSequence) groupNames.get(app.getControlGroupId()));
                            } else {
                                holder.groupNameText.setVisibility(View.INVISIBLE);
                                onGroupMissing(app.getControlGroupId());
                            }

                            // Replaces the icon chosen above, so a grouped app always shows the
                            // shared icon, whatever the child app version.
                            holder.iconButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_parent_control_shared));
                            holder.iconButton.setContentDescription(activity.getString(R.string.content_description_locked_app, holder.appNameText.getText()));

                            holder.statusButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_edit_group));

                            //show the weekday-weekend texts for the specified group
                            holder.weekDayText.setVisibility(View.VISIBLE);
                            holder.weekEndText.setVisibility(View.VISIBLE);

                            //take the weekday limit of the app's group, -1 if the group is unknown
                            weekDayLimit = this.context.getResources().getString(R.string.page_app_control_settings_time_allowed_weekday) + ": ";
                            // -1 is passed to getTimeLimitLabel when the group has no weekday
                            // entry.
                            int weekDayLimitId = -1;
                            if (weekDayLimits.containsKey(app.getControlGroupId())) {
                                // The value was stored by the constructor from the group's
                                // getWeekDayUsageLimit.
                                weekDayLimitId = (int) weekDayLimits.get(app.getControlGroupId());
                            } else {
                                onGroupMissing(app.getControlGroupId());
                            }
                            weekDayLimit += AppControlHelper.getTimeLimitLabel(timeStrings, weekDayLimitId);
                            holder.weekDayText.setText(weekDayLimit);

                            //take the weekend limit of the app's group, -1 if the group is unknown
                            weekEndLimit = this.context.getResources().getString(R.string.page_app_control_settings_time_allowed_weekend) + ": ";
                            // Same lookup as the weekday limit, with -1 when the group has no
                            // weekend entry.
                            int weekEndLimitId = -1;
                            if (weekEndLimits.containsKey(app.getControlGroupId())) {
                                weekEndLimitId = (int) weekEndLimits.get(app.getControlGroupId());
                            } else {
                                onGroupMissing(app.getControlGroupId());
                            }
                            weekEndLimit += AppControlHelper.getTimeLimitLabel(timeStrings, weekEndLimitId);
                            holder.weekEndText.setText(weekEndLimit);
                        } else {
                            // With no group, the name is hidden, the status button offers to add a
                            // group, and both limit texts show the "not set" string.
                            holder.groupNameText.setVisibility(View.INVISIBLE);
                            holder.statusButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_add_group));

                            holder.weekDayText.setVisibility(View.VISIBLE);
                            holder.weekEndText.setVisibility(View.VISIBLE);
                            //no group: show the week day limit as not set
                            weekDayLimit = this.context.getResources().getString(R.string.page_app_control_settings_time_allowed_weekday) + ": ";
                            weekDayLimit += this.context.getResources().getString(R.string.app_not_set);
                            holder.weekDayText.setText(weekDayLimit);

                            //no group: show the week end limit as not set
                            weekEndLimit = this.context.getResources().getString(R.string.page_app_control_settings_time_allowed_weekend) + ": ";
                            weekEndLimit += this.context.getResources().getString(R.string.app_not_set);
                            holder.weekEndText.setText(weekEndLimit);
                        }

                    }

                } else {
                    // A null pattern shows the monitoring icon and the add-group button, and hides
                    // the limit texts and the group name.
                    holder.iconButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_parent_control_monitoring_only));
                    holder.iconButton.setContentDescription(activity.getString(R.string.content_description_locked_app, holder.appNameText.getText()));

                    holder.statusButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_add_group));
                    holder.statusButton.setVisibility(View.VISIBLE);

                    //not set do not show the week day and week end texts
                    holder.weekDayText.setVisibility(View.INVISIBLE);
                    holder.weekEndText.setVisibility(View.INVISIBLE);

                    holder.groupNameText.setVisibility(View.INVISIBLE);
                }
            }

            //sets the tag, click listeners
            holder.statusButton.setTag(app);
            // The status button opens the group picker for the app in its tag.
            holder.statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroupDialog(v);
                }
            });

            //sets the tag, click listeners
            holder.iconButton.setTag(app);
            // The icon button toggles the control pattern of the app in its tag.
            holder.iconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleControl(v);
                }
            });

            //click the layout, expand or collapse the row
            holder.rowLayout.setTag(app);
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check for an expanded view, collapse if you find one
                    if (expandedPosition >= 0) {
                        int prev = expandedPosition;
                        notifyItemChanged(prev);
                    }
                    // Set the current position to "expanded"
                    if (holder.detailsLayout.getVisibility() == View.VISIBLE) {
                        expandedPosition = -1;
                        notifyItemChanged(position);
                    } else {
                        expandedPosition = position;
                        notifyItemChanged(expandedPosition);
                    }
                }
            });

            //show the details of the expanded row
            if (position == expandedPosition) {
                //show the details of the application
                holder.detailsLayout.setVisibility(View.VISIBLE);
            } else {
                //do not show the details
                holder.detailsLayout.setVisibility(View.GONE);
            }

            // Boolean.TRUE.equals treats a null flag as false, so the store button is enabled only
            // when the app is neither a system app nor an updated system app.
            holder.switchButton.setEnabled(!(Boolean.TRUE.equals(app.getSystemApp()) || Boolean.TRUE.equals(app.getSystemAppUpdated())));

            holder.switchButton.setTag(app);
            // The button opens the store page, or a store search, for the app in its tag.
            holder.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStore(v);
                }
            });
        }

    }


    //creates the view holder for the recycler view
    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //create the view object
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_appcontrol_parent_control, parent, false);
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        AppViewHolder vh = new AppViewHolder(v);
        return vh;
    }


    //binds the view holder to the recycler view
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates an AppViewHolder.
        bindItem((AppViewHolder) holder, position);
    }

    //view holder for the rows of R.layout.list_item_appcontrol_parent_control
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each view is looked up once per inflated row and reused every time bindItem rebinds the
         * holder.
         */
        protected ImageButton iconButton;

        protected TextView appNameText;
        protected TextView weekDayText;
        protected TextView weekEndText;
        protected TextView groupNameText;
        protected ImageButton statusButton;

        protected LinearLayout rowLayout;
        protected LinearLayout controlLayout;
        protected LinearLayout detailsLayout;
        protected Button switchButton;

        public AppViewHolder(View v) {
            // Each field is bound by its id in list_item_appcontrol_parent_control; a missing id
            // leaves that field null.
            super(v);
            appNameText = (TextView) v.findViewById(R.id.appNameText);

            iconButton = (ImageButton) v.findViewById(R.id.iconButton);

            weekDayText = (TextView) v.findViewById(R.id.weekDay);
            weekEndText = (TextView) v.findViewById(R.id.weekEnd);
            groupNameText = (TextView) v.findViewById(R.id.groupName);
            statusButton = (ImageButton) v.findViewById(R.id.statusButton);
            rowLayout = (LinearLayout) v.findViewById(R.id.row_layout);
            controlLayout = (LinearLayout) v.findViewById(R.id.control_layout);
            detailsLayout = (LinearLayout) v.findViewById(R.id.appDetailsLayout);
            switchButton = (Button) v.findViewById(R.id.switch_button);
        }
    }
}
