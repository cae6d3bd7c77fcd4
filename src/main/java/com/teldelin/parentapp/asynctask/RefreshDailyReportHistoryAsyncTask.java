/*
 * Loads the daily report history of one kid phone through BaseAsyncTask and returns it as a list
 * of DailyReportDataVO. The data comes from the server, a demo raw resource or the local
 * dailyReportTable, where rows are read newest day first. Before submitting, the request gets a
 * time and a maximum of 20 entries. On a valid response, if DailyReportFragment is current, the
 * first entry is bound to the summary view and the whole list goes to the fragment's adapter.
 * Unlike the command history task, the local rows are copied into a list here, so the cursor and
 * the database are closed before returning.
 */
package com.teldelin.parentapp.asynctask;

import app.report.ReportHelper;

import android.app.Activity;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.DailyReportFragment;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.DailyReportDataVO;
import com.teldelin.parentapp.vo.RefreshDailyReportHistoryRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RefreshDailyReportHistoryAsyncTask extends BaseAsyncTask<RefreshDailyReportHistoryRequest, List<DailyReportDataVO>> {

  public static String[] DAILY_REPORT_TABLE_PROJECTION = {
      "_id", "callsIn", "phoneId",
      "callsOut", "smsIn", "smsOut",
      "web", "dayMillis"};

  /**
   * The single placeholder is bound to the request's phone id.
   */
  public static String DAILY_REPORT_TABLE_SELECTION = "phoneId =? ";

  public RefreshDailyReportHistoryAsyncTask(Activity activity, Long phoneId) {

    super(activity,
        340,
        "/rest/parent/dailyreport",
        phoneId);

    this.setSource(2);
  }

  @Override
  public boolean onErrorResponse(RefreshDailyReportHistoryRequest request, List<DailyReportDataVO> response) {
    return false;
  }

  @Override
  public boolean onValidResponse(RefreshDailyReportHistoryRequest request, List<DailyReportDataVO> response) {
    return true;
  }

  @Override
  public String createDemoModeResponse(RefreshDailyReportHistoryRequest request, String methodName) {
    return ParentAppHelper.readRawResource(getActivity(), R.raw.dailyreport_history_response);
  }

  @Override
  protected List<DailyReportDataVO> createLocaleDbResponse(RefreshDailyReportHistoryRequest request, String methodName) {

    List<DailyReportDataVO> reports = new ArrayList<>();
    Cursor c = null;
    try {

      // The rows are sorted by dayMillis descending, so the most recent day comes first in the
      // list.
      c = getDbManager().query("dailyReportTable", null,
          DAILY_REPORT_TABLE_SELECTION,
          new String[]{request.getPhoneId()}, null,
          null, "dayMillis desc", null);

      // The cursor starts before the first row, so the first moveToNext reaches row 0. Once
      // moveToNext returns false, the cursor is after the last row and the loop ends. An empty
      // cursor reports isAfterLast at once and yields an empty list.
      while (!c.isAfterLast()) {
        if (c.moveToNext()) {
          DailyReportDataVO vo = ReportHelper.dailyReportFromCursor(c);
          reports.add(vo);
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
      getDbManager().closeDatabase();
    }

    return reports;
  }

  @Override
  public void modifyRequestBeforeSubmit(RefreshDailyReportHistoryRequest request, String... params) {
    // A caller-given first parameter is parsed as a long time value; otherwise the current time in
    // milliseconds is used.
    if (params != null && params.length > 0) {
      request.setTime(AppUtils.parseLongSafe(params[0]));
    } else {
      request.setTime((new Date()).getTime());
    }

    request.setMaxCount(20);
  }

  @Override
  public RefreshDailyReportHistoryRequest preCreateRequest() {
    return new RefreshDailyReportHistoryRequest();
  }

  @Override
  public Class<List<DailyReportDataVO>> createResponseClazz() {
    return null;
  }

  @Override
  public void onPostValidResponse(RefreshDailyReportHistoryRequest request, List<DailyReportDataVO> response) {
    Fragment current = ParentAppHelper.currentFragment;
    if (current instanceof DailyReportFragment) {
      DailyReportFragment drf = (DailyReportFragment) current;
      // The first entry feeds the summary view; for the local query, that is the latest dayMillis.
      // An empty list binds null instead.
      if (!response.isEmpty()) {
        ReportHelper.bindDailyReportView(getActivity(), response.get(0), drf.getLauncherMode());
      } else {
        ReportHelper.bindDailyReportView(getActivity(), null, drf.getLauncherMode());
      }
      // The list is replaced before the adapter is told to redraw, so the adapter shows the new
      // entries.
      drf.setDailyReportHistoryList(response);
      drf.getDailyReportHistoryAdapter().notifyDataSetChanged();
    }
  }
}
