package com.teldelin.parentapp.fragment.reports.DialogFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.report.ReportDataHelper;
import app.report.ReportHelper;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.table.ReportWebLogRecordTable;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.ReportWebLogDayRecords;
import com.teldelin.parentapp.vo.ReportWebLogDaysData;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The pages of one site the kid visited on the report's day: time of the visit and address.
 */
public class ReportWebViewsDialogFragment extends BaseParentFragment {

	private String siteName;
	private String domain;
	private long baselineDateTodayMillis;
	private int positionInAdapter;
	private int totalDaysInAdapter;
	private long phoneId;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			siteName = args.getString("SITE_NAME_KEY");
			domain = args.getString("DOMAIN_KEY");
			baselineDateTodayMillis = args.getLong("REPORT_BASELINE_DATE_TODAY_KEY");
			positionInAdapter = args.getInt("DAY_OVERVIEW_POSITION_KEY");
			totalDaysInAdapter = args.getInt("DAY_TOTAL_DAYS_KEY");
			phoneId = args.getLong("PHONE_ID_KEY");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_report_web_views, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView title = (TextView) view.findViewById(R.id.web_views_title);
		title.setText(siteName != null ? siteName : domain);
		listView = (ListView) view.findViewById(R.id.web_views_list);
		listView.setEmptyView(view.findViewById(R.id.web_views_empty));
		showViews();
	}

	private void showViews() {
		if (getActivity() == null || listView == null) {
			return;
		}
		TimeZone timeZone = ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault();
		long[] range = AppUtils.getDayRange(ReportHelper.dateForDayOffset(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis), 0, timeZone);
		ReportWebLogDaysData data = ReportDataHelper.loadWebLogDaysData(getActivity(), phoneId, range[0], range[1]);
		List<String> rows = new ArrayList<>();
		if (data != null && data.getData() != null) {
			for (ReportWebLogDayRecords day : data.getData()) {
				if (day.getData() == null) {
					continue;
				}
				for (ReportWebLogRecordTable record : day.getData()) {
					boolean sameSite = domain == null || domain.equalsIgnoreCase(record.getDomain())
							|| (siteName != null && siteName.equalsIgnoreCase(record.getName()));
					if (sameSite) {
						String time = ReportHelper.formatTime(getActivity(), record.getBeginAt(), timeZone);
						String url = record.getAccessUrl() != null ? record.getAccessUrl() : record.getDomain();
						rows.add(time + "  " + url);
					}
				}
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	/**
	 * A new web report arrived: the list is read again.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String json, String action) {
		showViews();
	}
}
