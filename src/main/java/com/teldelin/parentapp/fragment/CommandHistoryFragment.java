/*
 * Shows the commands sent to a child's phone in one of two modes chosen by getLauncherMode. In
 * "notification" mode, onStart hides the history list and fills a single-command panel from JSON
 * passed in the arguments. In "admin" mode, refreshGUI shows the history area and starts the task
 * from newBaseAsyncTask, a RefreshCommandHistoryAsyncTask for getPhoneId(). The list rows come
 * from CommandHistoryCursorAdapter, which starts with no cursor. onViewCreated must run first,
 * because it binds historyArea, the adapter and the panel views that both paths use. Status values
 * 3 and 4 count as resendable and are drawn in the failed colour, both in the panel and in the
 * rows.
 */
package com.teldelin.parentapp.fragment;

import app.report.ReportHelper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.BaseAsyncTask;
import com.teldelin.parentapp.asynctask.RefreshCommandHistoryAsyncTask;
import com.teldelin.parentapp.table.CommandTable;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

public class CommandHistoryFragment extends BaseNotificationFragment {
    private static final String TAG = CommandHistoryFragment.class.getSimpleName();
    public ListView commandHistoryListView;
    public CommandHistoryCursorAdapter commandHistoryCursorAdapter;
    private LinearLayout historyArea;
    private TextView titlePhoneLabel;
    private TextView commandName;
    private TextView actionedTimeText;
    private TextView sentTimeText;
    private TextView commandStatus;
    private Button buttonResend;

    @Override
    public BaseAsyncTask<?, ?> newBaseAsyncTask(Activity activity) {
        return new RefreshCommandHistoryAsyncTask(activity, getPhoneId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.child_fragment_command_history,
                container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.last_command_send);
        // Only "notification" mode fills the panel here; in every other mode onStart just sets the
        // activity title.
        if ("notification".equals(getLauncherMode())) {
            historyArea.setVisibility(View.GONE);
            // parse json.
            final Bundle arguments = getArguments();
            // Arguments must be set in this mode, because getArguments is dereferenced without a
            // check; an empty or missing JSON string leaves the panel untouched.
            final String inputJson = arguments.getString("input_json");
            if (!AppUtils.isEmpty(inputJson)) {
                final GcmCommandParentResponse gcmCommandParentResponse = new Gson().fromJson(inputJson, GcmCommandParentResponse.class);
                if (gcmCommandParentResponse != null) {
                    // The parsed response is converted to a CommandTable, so the panel shows it
                    // through the same code path as a stored command.
                    populateCurrentCommandUI(ReportHelper.toCommandTable(gcmCommandParentResponse));
                }
            }
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String message, String commandId) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        commandHistoryListView = (ListView) view.findViewById(R.id.commandHistoryList);
        // Starts with a null cursor, so the list shows no rows until a cursor is given to the
        // adapter; autoRequery true makes the adapter observe content changes on that cursor.
        commandHistoryCursorAdapter = new CommandHistoryCursorAdapter(getActivity(), null, true);
        commandHistoryListView.setAdapter(commandHistoryCursorAdapter);

        historyArea = (LinearLayout) view.findViewById(R.id.historyArea);

        // These panel views are looked up in the whole activity, not in this fragment's view, so
        // they are found only if the activity's hierarchy holds them. The resend button must be
        // found, since it gets a listener immediately.
        titlePhoneLabel = (TextView) getActivity().findViewById(R.id.title_phone_label);
        commandName = (TextView) getActivity().findViewById(R.id.commandName);
        actionedTimeText = (TextView) getActivity().findViewById(R.id.actionedTimeText);
        sentTimeText = (TextView) getActivity().findViewById(R.id.sentTimeText);
        commandStatus = (TextView) getActivity().findViewById(R.id.commandStatus);
        buttonResend = (Button) getActivity().findViewById(R.id.buttonResend);
        buttonResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command comes from the button's tag; a null tag makes the click do nothing.
                CommandTable commandTable = (CommandTable) v.getTag();
                if (commandTable != null) {
                    Toast.makeText(getActivity(), "not implemeted to resend command id :: " + commandTable.getCommandId().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A null command shows the "no command" text and hides the times, status and button; otherwise
     * the label, name, times and status are filled. Each view is null-checked, because panel views
     * may be missing from the activity.
     */
    private void populateCurrentCommandUI(CommandTable commandTable) {
        if (commandTable == null) {
            if (commandName != null) {
                commandName.setText(this.getActivity().getResources().getString(R.string.command_history_no_command));
            }

            if (actionedTimeText != null) {
                actionedTimeText.setVisibility(View.INVISIBLE);
            }
            if (sentTimeText != null) {
                sentTimeText.setVisibility(View.INVISIBLE);
            }
            if (commandStatus != null) {
                commandStatus.setVisibility(View.GONE);
            }
            if (buttonResend != null) {
                buttonResend.setVisibility(View.GONE);
            }
        } else {
            // set label
            if (titlePhoneLabel != null) {
                // The name falls back step by step: a found phone with an empty name shows its
                // number, a named phone shows its name, and no phone found puts "" into the label
                // format.
                final kidsPhoneId currentKidsPhoneId = ParentAppHelper.findKidsPhoneById(this.getActivity(), AppUtils.parseLongSafe(commandTable.getPhoneId()));
                String name = "";
                if (currentKidsPhoneId != null) {
                    if (AppUtils.isEmpty(currentKidsPhoneId.getName())) {
                        name = currentKidsPhoneId.getPhoneNumber();
                    } else {
                        name = currentKidsPhoneId.getName();
                    }
                }

                titlePhoneLabel.setText(this.getActivity().getResources().getString(R.string.commands_label_fmt, name));
            }
            // command name
            if (commandName != null) {
                // The command type is turned into text by ParentAppHelper.getErrorMessage, the
                // same call the list rows use.
                commandName.setText(ParentAppHelper.getErrorMessage(this.getActivity(), commandTable.getCommandType()));
            }
            // show at & command status
            if (actionedTimeText != null) {
                actionedTimeText.setText(ReportHelper.formatDateTimeAt(commandTable.getExecutionTime()));
            }
            if (sentTimeText != null) {
                sentTimeText.setText(ReportHelper.formatDateTimeAt(commandTable.getCreateAt()));
            }
            if (commandStatus != null) {
                commandStatus.setVisibility(View.VISIBLE);
                commandStatus.setText(ReportHelper.getCommandStatusText(this.getActivity(), commandTable.getStatus()));
                // Resendable statuses (3 or 4) take the failed colour; every other status,
                // including null, takes the success colour.
                if (isCommandCanBeResend(commandTable.getStatus())) {
                    commandStatus.setTextColor(this.getActivity().getResources().getColor(R.color.history_command_staus_failed));
                } else {
                    commandStatus.setTextColor(this.getActivity().getResources().getColor(R.color.history_command_staus_success));
                }
            }

            // resend button
            if (buttonResend != null) {
                // The resend button ends up hidden in both branches, whatever the status.
                buttonResend.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Null gives false; otherwise the value is unboxed and compared, so 3 gives true, 4 gives true
     * and 2 gives false.
     */
    private static boolean isCommandCanBeResend(Integer status) {
        if (status == null) {
            return false;
        } else {
            return status == 3 || status == 4;
        }
    }

    /**
     * Package-level wrapper around the private check, so the adapter's bindView can call it.
     */
    static boolean canCommandBeResent(Integer status) {
        return isCommandCanBeResend(status);
    }

    /**
     * newView inflates item_command_history and stores a ViewHolder in the row's tag, and bindView
     * reuses that holder. The cursor must have the columns commandType, createAt and status, since
     * getColumnIndex returns -1 for a missing one.
     */
    public class CommandHistoryCursorAdapter extends CursorAdapter {
        private LayoutInflater mInflater;

        public CommandHistoryCursorAdapter(Context context, Cursor c,
                                           boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.commandType.setText(ParentAppHelper.getErrorMessage(getActivity(),
                    cursor.getInt(cursor.getColumnIndex("commandType"))));
            holder.commandTimeStamp.setText(ReportHelper.formatDateTimeAt(cursor.getLong(cursor.getColumnIndex("createAt"))));
            holder.commandStatus.setText(ReportHelper.getCommandStatusText(getActivity(), cursor.getInt(cursor.getColumnIndex("status"))));
            // The status column is read again here to choose colours, and all three texts in the
            // row get the same colour.
            if (CommandHistoryFragment.canCommandBeResent(cursor.getInt(cursor.getColumnIndex("status")))) {
                holder.commandType.setTextColor(getActivity().getResources().getColor(R.color.history_command_staus_failed));
                holder.commandTimeStamp.setTextColor(getActivity().getResources().getColor(R.color.history_command_staus_failed));
                holder.commandStatus.setTextColor(getActivity().getResources().getColor(R.color.history_command_staus_failed));
            } else {
                holder.commandType.setTextColor(getActivity().getResources().getColor(R.color.history_command_staus_success));
                holder.commandTimeStamp.setTextColor(getActivity().getResources().getColor(R.color.history_command_staus_success));
                holder.commandStatus.setTextColor(getActivity().getResources().getColor(R.color.history_command_staus_success));
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_command_history, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.commandType = (TextView) view.findViewById(R.id.commandType);
            holder.commandTimeStamp = (TextView) view.findViewById(R.id.commandTimeStamp);
            holder.commandStatus = (TextView) view.findViewById(R.id.commandStatus);
            view.setTag(holder);
            return view;
        }
    }

    /**
     * Caches the row's three TextViews, so bindView avoids findViewById calls on recycled rows.
     */
    private class ViewHolder {
        public TextView commandType;
        public TextView commandTimeStamp;
        public TextView commandStatus;
    }

    public void backPressesRefreshUI() {
    }

    /**
     * Only in "admin" mode does this show the history area and start the refresh task; other modes
     * leave the screen unchanged.
     */
    public void refreshGUI() {
        if ("admin".equals(getLauncherMode())) {
            historyArea.setVisibility(View.VISIBLE);
            startBaseAsyncTask();
        }
    }
}
