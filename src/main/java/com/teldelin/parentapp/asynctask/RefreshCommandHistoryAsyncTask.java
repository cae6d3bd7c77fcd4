/*
 * Loads the command history of one kid phone through BaseAsyncTask and shows it in the command
 * history list. The base class gets a command code, a REST path and the phone id. This subclass
 * supplies the request, with a caller-given or current time and at most 20 entries, and a
 * demo-mode answer read from a raw resource. It also supplies a local-database query that returns
 * a Cursor over commandTable rows, newest createAt first. When a response is valid, the Cursor is
 * swapped into the fragment's adapter, and the cursor it replaces is closed.
 */
package com.teldelin.parentapp.asynctask;

import app.report.ReportHelper;

import android.app.Activity;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.CommandHistoryFragment;
import com.teldelin.parentapp.table.CommandTable;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshCommandHistoryRequest;

import java.util.Date;

public class RefreshCommandHistoryAsyncTask extends BaseAsyncTask<RefreshCommandHistoryRequest, Cursor> {

    /**
     * The columns read from commandTable; the Cursor handed to the adapter and to ReportHelper
     * holds only these.
     */
    public static String[] COMMAND_TABLE_PROJECTION = {"_id", "phoneId",
            "commandId", "lastModified", "content", "commandType", "createAt", "status"};

    /**
     * The single placeholder is bound to the request's phone id in createLocaleDbResponse.
     */
    public static String COMMAND_TABLE_SELECTION = "phoneId =? ";

    public RefreshCommandHistoryAsyncTask(Activity activity, Long phoneId) {

        super(activity,
                99,
                "/rest/parent/commandhistory",
                phoneId);

        this.setSource(2);
    }

    @Override
    public boolean onErrorResponse(RefreshCommandHistoryRequest request, Cursor response) {
        return false;
    }

    @Override
    public boolean onValidResponse(RefreshCommandHistoryRequest request, Cursor response) {
        return true;
    }

    @Override
    public String createDemoModeResponse(RefreshCommandHistoryRequest request, String methodName) {
        return ParentAppHelper.readRawResource(getActivity(), R.raw.alert_history_response);
    }

    @Override
    protected Cursor createLocaleDbResponse(RefreshCommandHistoryRequest request, String methodName) {
        // The cursor is returned open because the list adapter reads from it after
        // onPostValidResponse swaps it in.
        Cursor cursor = getDbManager().query("commandTable",
                COMMAND_TABLE_PROJECTION, COMMAND_TABLE_SELECTION,
                new String[]{request.getPhoneId()}, null,
                null, "createAt desc", null);

        return cursor;
    }

    @Override
    public void modifyRequestBeforeSubmit(RefreshCommandHistoryRequest request, String... params) {
        // A caller-given first parameter is parsed as a long time value (for example "12345" gives
        // 12345); with no parameters the current time in milliseconds is used.
        if (params != null && params.length > 0) {
            request.setTime(AppUtils.parseLongSafe(params[0]));
        } else {
            request.setTime((new Date()).getTime());
        }

        request.setMaxCount(20);
    }

    @Override
    public RefreshCommandHistoryRequest preCreateRequest() {
        return new RefreshCommandHistoryRequest();
    }

    @Override
    public Class<Cursor> createResponseClazz() {
        return null;
    }

    @Override
    public void onPostValidResponse(RefreshCommandHistoryRequest request, Cursor cursor) {
        // Nothing is bound unless the command history screen is the current fragment.
        Fragment current = ParentAppHelper.currentFragment;
        if (current instanceof CommandHistoryFragment) {
            CommandHistoryFragment chf = (CommandHistoryFragment) current;
            // In "admin" launcher mode, the first row (the newest, given the createAt desc order)
            // is also bound to a single command view; an empty cursor binds null instead.
            if ("admin".equals(chf.getLauncherMode())) {
                if (cursor.moveToFirst()) {
                    CommandTable ct = ReportHelper.commandTableFromCursor(cursor);

                    ReportHelper.bindCommandView(getActivity(), ct);
                } else {
                    ReportHelper.bindCommandView(getActivity(), null);
                }
            }
            // swapCursor returns the previous cursor. It is closed only when it is a different
            // object, so a cursor passed in twice is not closed while the adapter still uses it.
            Cursor oldCursor = chf.commandHistoryCursorAdapter.swapCursor(cursor);
            if (oldCursor != null && oldCursor != cursor) {
                oldCursor.close();
            }
            chf.commandHistoryCursorAdapter.notifyDataSetChanged();
        }
    }
}
