/*
 * Shows a toggle row for each child application so the user can add apps to, or remove them from,
 * one control group. RecyclerView binds each row through bindApplication, which sets the
 * restricted label and the switch state and stores the application in the switch's tag. The
 * adapter itself handles switch clicks in onClick. There it rewrites the application's group id,
 * control pattern and time limits, then hands the application to a SwitchListener if one is set,
 * or else saves it through AppControlHelper. Each click ends by redrawing every row and notifying
 * the host fragment.
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.KidsApplication;

import java.util.List;

/**
 * Application Control Group add mode
 *
 * */
public class AppControlAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    private List<KidsApplication> applications;
    private boolean groupMode;
    private FragmentActivity activity;
    /**
     * The group being edited; a switch is shown on only when an app's group id matches this
     * group's id, ignoring case.
     */
    private AppControlAppGroup group;
    /**
     * Points back to this same adapter, so the click handler can call notifyDataSetChanged on it.
     */
    public AppControlAdapter selfAdapter;
    /**
     * Optional and set through setSwitchListener; while it is null, onClick saves changes directly
     * through AppControlHelper.
     */
    private SwitchListener switchListener;
    private GroupAddListener groupAddListener;
    /**
     * May be null, in which case no group-add callback is made after a click.
     */
    private AppControl3GroupAddAppsFragment fragment;

    public AppControlAdapter(Context context,
                             AppControl3GroupAddAppsFragment fragment,
                             List<KidsApplication> apps,
                             boolean groupMode,
                             FragmentActivity activity,
                             AppControlAppGroup group){
        this.context = context;
        this.applications = apps;
        this.groupMode = groupMode;
        this.activity = activity;
        selfAdapter = this;
        this.group = group;
        this.fragment = fragment;
    }

    /**
     * Runs after each switch click so the fragment can react. Assigning the fragment to a
     * GroupAddListener field compiles only because the fragment type implements that interface.
     */
    private void notifyGroupAddListener(){
        if ( this.fragment != null) {
            try {
                this.groupAddListener = fragment;
                groupAddListener.onClickInAppSelectorAdapter3_Group_Add_Apps();
            }
            catch (ClassCastException ex) {
                throw new ClassCastException("Must implement OnClickInAppSelectorAdapter3_Group_Add_Apps");
            }
        }
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_list_item, viewGroup, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindApplication((AppViewHolder)holder,position);
    }

    /**
     * Control pattern 1 marks an app as restricted and shows a red status label. Any other pattern
     * hides the label but keeps its space. The switch is on only when the app has a non-empty
     * group id, pattern 3 and the same id as the group; any other combination leaves it off.
     */
    public void bindApplication(AppViewHolder viewHolder, int itemIndex) {
        KidsApplication application = applications.get(itemIndex);

        if (application != null) {
            if (application.getControlPattern() != null && application.getControlPattern().intValue() == 1) {
                viewHolder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.red));
                viewHolder.statusView.setTextColor(activity.getResources().getColor(android.R.color.white));
                viewHolder.statusView.setText(activity.getString(R.string.status_restricted));
                viewHolder.statusView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.container.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                viewHolder.statusView.setVisibility(View.INVISIBLE);

            }

            viewHolder.appNameView.setText(application.getAppName());

            if (application.getControlGroupId() != null && application.getControlGroupId().length() != 0) {
                // Integer.equals(3) compares against an autoboxed Integer, so a null-safe check is
                // still needed first, and a pattern of 3 with a different group id shows off.
                if (application.getControlPattern() != null && application.getControlPattern().equals(3)
                                                                                        && group != null && group.getId() != null) {
                    if (application.getControlGroupId() != null && application.getControlGroupId()
                                                                              .equalsIgnoreCase(group.getId()))
                    {
                        viewHolder.toggle.setChecked(true);
                    } else {
                        viewHolder.toggle.setChecked(false);
                    }
                } else {
                    viewHolder.toggle.setChecked(false);
                }
            } else {
                // the app is not in any group
                viewHolder.toggle.setChecked(false);
            }
        }

        // The click handler reads the application back from this tag, so the tag must be set on
        // every bind, because recycled views carry the previous row's app.
        viewHolder.toggle.setTag(application);

        viewHolder.toggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SwitchCompat btn = (SwitchCompat) v;
        KidsApplication application = (KidsApplication) btn.getTag();
        if (application == null) {
            return;
        }

        if (btn.isChecked()) {
                // A restricted app (pattern 1) cannot join the group. The dialog explains why and
                // the switch is forced back off, but the code still goes on to the save and notify
                // steps below with the app unchanged.
                if (application.getControlPattern() != null && application.getControlPattern().intValue() == 1) {
                    showConfirmDialog();
                    btn.setChecked(false);
                }else{

                    if (group.getId() != null) {
                        application.setControlGroupId(group.getId());
                        application.setControlPattern(3);
                        application.setTotalTimeAllowed(null);
                        application.setTotalTimeAllowedWeekend(null);
                    } else {
                        // When the group has no id yet, the app is left unchanged and only a hint
                        // toast is shown; the save and notify steps below still run.
                        Toast.makeText(context,context.getString(R.string.add_app_hint),Toast.LENGTH_SHORT).show();
                    }

                }

        } else {

                application.setControlGroupId("");
                application.setControlPattern(-1);
                application.setTotalTimeAllowed(null);
                application.setTotalTimeAllowedWeekend(null);

        }

        // Only one persistence path runs: the listener, when present, takes full responsibility
        // for the change.
        if(switchListener!=null) {
            switchListener.onSwithOnOff(application);
        } else {
            AppControlHelper.saveAppControlApplication(activity, application);
        }
        // Every row is redrawn rather than one item, so the switch states are rebuilt from the
        // updated application data.
        selfAdapter.notifyDataSetChanged();
        notifyGroupAddListener();

    }

    /**
     * An information-only dialog; its OK button does nothing beyond dismissing the dialog.
     */
    private void showConfirmDialog(){
        MaterialAlertDialogBuilder   builder = new MaterialAlertDialogBuilder(activity);
        builder.setMessage(R.string.app_add_cannot_confirm_msg);
        builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Caches the row's views, looked up by id from app_list_item, so binding does no repeated
     * lookups.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView appNameView, statusView;
        SwitchMaterial toggle;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.timeSlotContainer);
            appNameView = (TextView) itemView.findViewById(R.id.appNameTxt);
            statusView = (TextView) itemView.findViewById(R.id.statusTxt);
            toggle = (SwitchMaterial) itemView.findViewById(R.id.onoffSwitch);
        }
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    public interface SwitchListener {
        void onSwithOnOff( KidsApplication kidsApplication);
    }

    public interface GroupAddListener {
        public void onClickInAppSelectorAdapter3_Group_Add_Apps();
    }

}
