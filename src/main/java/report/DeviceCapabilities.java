package report;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.report.ReportDataHelper;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;

/**
 * What the SMS conversation screen needs to show an app conversation: its title, the app's icon,
 * and the stored messages of the day.
 */
public class DeviceCapabilities {

	/**
	 * The title of an app conversation, as its messages store it: the contact name or number of the
	 * conversation; "" for none.
	 */
	public static String getAppTitle(String nameOrNumber, String appType) {
		return TextUtils.isEmpty(nameOrNumber) ? "" : nameOrNumber;
	}

	/**
	 * The icon of the messaging app, or null for an app without one.
	 */
	public static Integer getAppIconRes(String appType) {
		return ReportDataHelper.getSocialAppId(appType);
	}

	public static ReportSMSLogDaysData loadSmsLogDaysData(FragmentActivity activity, long phoneId, long from, long to) {
		return ReportDataHelper.loadSmsLogDaysData(activity, phoneId, from, to);
	}
}
