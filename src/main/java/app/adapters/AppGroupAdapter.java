/*
 * Feeds a RecyclerView with app restriction groups, one card per group. onBindViewHolder casts the
 * group at a position and passes it, with the adapter's restriction and delete listeners, to the
 * holder's bind. bind fills in the texts, picks the type icon, decides whether the delete icon
 * shows and builds a schedule summary from the block schedules or the usage limit. A card tap goes
 * through handleCardClick to the restriction listener or to the shared info dialog. A delete tap
 * opens a confirmation dialog before it reaches the delete listener, and every dialog and string
 * uses the context given to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.UpdateLimitedTimeDialog;
import com.teldelin.parentapp.vo.AppRestrictionResponse;

import java.util.List;

public class AppGroupAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of groups; each element is cast to AppRestrictionResponse.Data.AppGroup when it is
     * bound, so an element of any other type throws at bind time.
     */
    private List groups;
    private RestrictionClickListener restrictionListener;
    /**
     * Null until setDeleteListener is called; bind passes it on as it is, and showDeleteDialog
     * does nothing while it is null.
     */
    private DeleteClickListener deleteListener;
    /**
     * The context this adapter was built with; its holders and dialog helpers read it.
     */
    private Context context;

    /**
     * Called only after the user confirms the delete dialog, with the group whose delete icon was
     * tapped.
     */
    public interface DeleteClickListener {
        void onLimitedUseDeleteClick(AppRestrictionResponse.Data.AppGroup group);
    }

    /**
     * Holds the views of one card; holders are reused for other groups, which is why bind resets
     * the delete icon and the click listeners on each call.
     */
    public class AppGroupViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView nameText;
        private TextView countText;
        private TextView categoryCountText;
        private TextView scheduleText;
        private ImageView infoIcon;
        private ImageView deleteIcon;
        private ImageView typeIcon;

        /**
         * Shows confirmation dialog for deleting limited use group
         * @param deleteClickListener Listener to handle delete action
         * @param group The app group to delete
         * @param v View that triggered the dialog
         */
        private void showDeleteDialog(DeleteClickListener deleteClickListener, AppRestrictionResponse.Data.AppGroup group, View v) {
            // getContext is the adapter's method, so the dialog is built on the constructor's
            // context rather than the card view's; with no context or no delete listener a tap
            // does nothing.
            if (getContext() == null || deleteClickListener == null)
                return;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
            builder.setTitle(getContext().getString(R.string.delete_limited_time_title));
            builder.setMessage(getContext().getString(R.string.delete_limited_time_msg));
            // OK notifies the listener first and then dismisses; Cancel only dismisses, so the
            // group stays as it is.
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                confirmDelete(deleteClickListener, group, dialog, which);
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dismissDialog(dialog, which);
            });
            builder.show();
        }
        /**
         * Takes the same dialog and which parameters as DialogInterface.OnClickListener, so the
         * button lambda forwards its arguments directly.
         */
        private static void confirmDelete(DeleteClickListener deleteClickListener, AppRestrictionResponse.Data.AppGroup group, DialogInterface dialog, int which) {
            deleteClickListener.onLimitedUseDeleteClick(group);
            dialog.dismiss();
        }
        private static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * Handles card click based on restriction type
         * @param restrictionClickListener Listener to handle restriction actions
         * @param group The app group that was clicked
         * @param v View that was clicked
         */
        private void handleCardClick(RestrictionClickListener restrictionClickListener, AppRestrictionResponse.Data.AppGroup group, View v) {
            // bind attaches this only for groups with a non-empty type. Types other than the three
            // named here match no case, so a tap does nothing. DOWNTIME and LIMITED_USE pass the
            // type string with the group, so one listener method serves both.
            if (restrictionClickListener != null) {
                switch (group.getType()) {
                    case "DOWNTIME":
                    case "LIMITED_USE":
                        restrictionClickListener.onRestrictionClick(group, group.getType());
                        break;
                    case "ALWAYS_BLOCK":
                        showInfo();
                        break;
                }
            }
        }

        /**
         * Looks up the card's views once per holder, so a rebind only changes their content; the
         * IDs come from item_app_group, the layout that onCreateViewHolder inflates.
         */
        public AppGroupViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.restrict_card);
            this.nameText = (TextView) view.findViewById(R.id.nameText);
            this.countText = (TextView) view.findViewById(R.id.info_description);
            this.categoryCountText = (TextView) view.findViewById(R.id.infoAppCategory);
            this.scheduleText = (TextView) view.findViewById(R.id.scheduleText);
            this.infoIcon = (ImageView) view.findViewById(R.id.infoIcon);
            this.deleteIcon = (ImageView) view.findViewById(R.id.deleteIcon);
            this.typeIcon = (ImageView) view.findViewById(R.id.typeIcon);
        }

        /**
         * Shows the group's name, counts, type icon and schedule summary and wires the click listeners.
         */
        public void bind(final AppRestrictionResponse.Data.AppGroup appGroup, RestrictionClickListener listener, DeleteClickListener deleteClickListener) {
            nameText.setText(appGroup.getName());
            // Each count is turned into a string with + "" before it goes into its format
            // resource; for 3 apps, app_blocks_string receives "3".
            String countTxt = getContext().getString(R.string.app_blocks_string, (appGroup.getAppCount() + ""));
            countText.setText(countTxt);
            String categoryCountTxt = getContext().getString(R.string.application_categories_with_count, (appGroup.getAppCategoryCount() + ""));
            categoryCountText.setText(categoryCountTxt);
            List<AppRestrictionResponse.Data.AppGroup.BlockSchedules> schedules = appGroup.getBlockSchedules();
            String type = appGroup.getType();

            // With an empty type, the icons and schedule text are left as the previous binding of
            // this holder set them.
            if (TextUtils.isEmpty(type)) {
                cardView.setOnClickListener(null);
                infoIcon.setOnClickListener(v -> showInfo());
                deleteIcon.setVisibility(View.INVISIBLE);
                deleteIcon.setOnClickListener(null);
                return;
            }

            // Each known type sets its icon here, so it is set even when there are no schedules.
            if (TextUtils.equals(type, "ALWAYS_BLOCK"))
                typeIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_always_block));
            else if (TextUtils.equals(type, "LIMITED_USE"))
                typeIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_limited_access));
            else if (TextUtils.equals(type, "DOWNTIME"))
                typeIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_down_time));
            // Only IDs that start with LimitedUse and are longer than it get a delete icon:
            // "LimitedUse2" shows it, while "LimitedUse" itself, any other ID and null hide it.
            // Hiding also clears the listener, so a reused holder cannot fire a delete for a group
            // it showed earlier.
            String appGroupId = appGroup.getId();
            if (appGroupId != null && !TextUtils.equals("LimitedUse", appGroupId) && appGroupId.startsWith("LimitedUse")) {
                // limited time  group which needs to have delete buttons
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setOnClickListener(v -> {
                    showDeleteDialog(deleteClickListener, appGroup, v);
                });
            } else {
                deleteIcon.setVisibility(View.INVISIBLE);
                deleteIcon.setOnClickListener(null);
            }

            AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule usageLimitSchedule = appGroup.getUsageLimitSchedule();
            // && binds tighter than ||, so a summary is built when there is at least one block
            // schedule, or when a usage limit schedule exists with a non-null daysTime list;
            // otherwise the text is hidden with GONE.
            if (schedules != null && !schedules.isEmpty() || usageLimitSchedule != null && usageLimitSchedule.getDaysTime() != null) {
                String scheduleStr = null;
                // ALWAYS_BLOCK and any other type have no case here, so when the condition above
                // holds, the schedule text keeps whatever this holder showed before.
                switch (type) {
                    case "LIMITED_USE":
                        // A LIMITED_USE group that got here only through its block schedules
                        // shows no schedule text.
                        if (null == usageLimitSchedule) {
                            scheduleText.setVisibility(View.GONE);
                            break;
                        }
                        typeIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_limited_access));
                        // The total is formatted even when per-day limits are used, because only
                        // the same-time branch below reads it.
                        String totalTimeLimitStr = UpdateLimitedTimeDialog.formatMinutesToTime(usageLimitSchedule.getUsageLimitMins());
                        boolean hasSameTimeEachDay = usageLimitSchedule.isSameTimeEachDay();
                        boolean isOn = usageLimitSchedule.isOn();

                        List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> daysTimeList = usageLimitSchedule.getDaysTime();
                        // Per-day lines are used only when the limit is on and differs by day; an
                        // off limit always takes the else branch, which hides the text.
                        if (!hasSameTimeEachDay && isOn) {
                            // different times
                            StringBuilder sb = new StringBuilder();
                            if (daysTimeList != null)
                            for (AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime dt : daysTimeList) {
                                boolean isDaysTimeON = dt.isOn();
                                // A day adds a line only if it is on, has minutes and has a
                                // non-zero weekday. With two such days the text is two formatted
                                // lines, each ending in a newline.
                                if (!isDaysTimeON || TextUtils.isEmpty(dt.getUsageLimitMins()))
                                    continue;
                                int weekday = dt.getWeekday();
                                String daysTimeAppLimitStr = UpdateLimitedTimeDialog.formatMinutesToTime(dt.getUsageLimitMins());
                                if (weekday == 0) continue;

                                String limitedUseTimeFormat = getContext().getString(R.string.limited_use_time_string_format, daysTimeAppLimitStr, AppScheduleAdapter.getWeekdayName(weekday, getContext()));
                                sb.append(limitedUseTimeFormat + "\n");
                            }

                            scheduleStr = sb.toString();

                            // The view is shown even when no day qualified, and in that case its
                            // text is empty.
                            scheduleText.setVisibility(View.VISIBLE);
                            scheduleText.setText(scheduleStr);
                        } else {
                            // same time each day
                            if (isOn && !TextUtils.isEmpty(totalTimeLimitStr)) {
                                String countTxtStr = getContext().getString(R.string.limited_use_time_string_format, totalTimeLimitStr, " everyday");
                                scheduleStr = "Categories or indivudual apps limited to " + countTxtStr;

                                scheduleText.setVisibility(View.VISIBLE);
                                scheduleText.setText(scheduleStr);
                            } else {
                                // INVISIBLE keeps the row's space, unlike the GONE used when there
                                // is no schedule at all.
                                scheduleText.setText("");
                                scheduleText.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    case "DOWNTIME":
                        typeIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_down_time));
                        // DOWNTIME builds one text from all block schedules. blockNumber counts
                        // only non-null blocks, so with [null, A, B] the headers are numbered 1
                        // and 2.
                        StringBuilder generatedScheduleStrBld = new StringBuilder();
                        int blockNumber = 0;
                        // Cleared and shown up front, so an empty schedules list or a list of only
                        // null blocks leaves an empty visible text rather than an earlier group's
                        // text.
                        scheduleText.setText("");
                        scheduleText.setVisibility(View.VISIBLE);
                        if (schedules != null)
                        for (AppRestrictionResponse.Data.AppGroup.BlockSchedules blockSchedule : schedules) {
                            if (null == blockSchedule)
                                continue;
                            blockNumber++;
                            List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> daysTimes = blockSchedule.getDaysTime();
                            // Reuses the isOn declared in the LIMITED_USE case, which is in scope
                            // across the whole switch block; it is reassigned for each block
                            // before it is read.
                            isOn = blockSchedule.isOn();
                            boolean isBlockSameTimeEachDay = blockSchedule.isSameTimeEachDay();
                            String fromTimeString = blockSchedule.getStartTime();
                            String toTimeString = blockSchedule.getEndTime();
                            // The first counted block is headed with the rule_number string and
                            // each later one with block_number, each followed by its number.
                            String blockTextStr = blockNumber > 1 ? getContext().getString(R.string.block_number) : getContext().getString(R.string.rule_number);
                            // A same-time block adds a header and one everyday line only when it
                            // is on and has both times; otherwise it adds nothing, not even a
                            // header.
                            if (isBlockSameTimeEachDay) {
                                if (isOn && !TextUtils.isEmpty(fromTimeString) && !TextUtils.isEmpty(toTimeString)) {
                                    generatedScheduleStrBld.append(blockTextStr + " " + blockNumber + "\n");
                                    String fmt = getContext().getString(R.string.access_limited_text, fromTimeString, toTimeString, "everyday");
                                    generatedScheduleStrBld.append(fmt + "\n");
                                }
                            } else {
                                // A per-day block with no daysTime list adds nothing; a block that
                                // is off still runs the loop but adds no lines, because each day
                                // is checked against isOn.
                                if (null == daysTimes)
                                    continue;
                                // The header is written before any day is checked, so a block that
                                // is on but whose days are all off or lack times still shows its
                                // header alone.
                                if (isOn)
                                    generatedScheduleStrBld.append(blockTextStr + " " + blockNumber + "\n");
                                for (AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime : daysTimes) {
                                    if (isOn) {
                                        boolean isDaysTimeON = daysTime.isOn();
                                        String dtFromTimeStr = daysTime.getStartTime();
                                        String dtToTimeStr = daysTime.getEndTime();
                                        int weekDay = daysTime.getWeekday();
                                        if (!isDaysTimeON || TextUtils.isEmpty(dtFromTimeStr) || TextUtils.isEmpty(dtToTimeStr))
                                            continue;
                                        String weekdayName = AppScheduleAdapter.getWeekdayName(weekDay, getContext());
                                        String fmt = getContext().getString(R.string.access_limited_text, dtFromTimeStr, dtToTimeStr, weekdayName);
                                        generatedScheduleStrBld.append(fmt + "\n");
                                    }
                                }
                            }
                            // Set after each block, so the final text holds all blocks joined.
                            // Visibility is set before the loop.
                            scheduleText.setText(generatedScheduleStrBld.toString());
                        }

                }

            } else scheduleText.setVisibility(View.GONE);
            // Reached only when the type is non-empty, and it replaces the listener from any
            // earlier binding of this holder; the lambda captures this group and the listener
            // passed to bind.
            cardView.setOnClickListener(v -> {
                handleCardClick(listener, appGroup, v);
            });
            // The info icon opens the same how-restrictions-work dialog on every path, as it does
            // in the empty-type branch.
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfo();
                }
            });
        }

    }

    public AppGroupAdapter(List groups, RestrictionClickListener listener, Context context) {
        this.groups = groups;
        this.restrictionListener = listener;
        this.context = context;
    }
    /**
     * bind reads the listener when it runs, so a listener set after rows were bound reaches only
     * rows bound later, or rows that are bound again.
     */
    public void setDeleteListener(DeleteClickListener listener) {
        this.deleteListener = listener;
    }
    /**
     * Package-private so the inner holder can reach the constructor's context, which may differ
     * from the context of the inflating parent.
     */
    Context getContext() {
        return this.context;
    }

    /**
     * Passes the adapter's current listeners on every bind, so a rebind picks up the latest delete
     * listener.
     */
    public void bindViewHolder(AppGroupViewHolder holder, int position) {
        holder.bind((AppRestrictionResponse.Data.AppGroup) this.groups.get(position), this.restrictionListener, this.deleteListener);
    }

    @Override
    public AppGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, leaving it to RecyclerView to
        // attach the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_group, parent, false);
        return new AppGroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only AppGroupViewHolder instances.
        bindViewHolder((AppGroupViewHolder) holder, position);
    }

    public interface RestrictionClickListener {
        void onRestrictionClick(AppRestrictionResponse.Data.AppGroup group, String type);
    }

    /**
     * Shared entry point for the info dialog, used by the info icons and by ALWAYS_BLOCK card
     * taps.
     */
    void showInfo() {
        showInfoDialog();
    }

    /**
     * Shows information dialog explaining how restrictions work
     * Only shows if context is available
     */
    private void showInfoDialog() {
        // Uses the context this adapter was built with.
        if (context == null)
            return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(context.getString(R.string.how_restrictions_work));
        builder.setMessage(context.getString(R.string.how_restrictions_work_msg));
        // OK only dismisses; the dialog offers no other action.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
