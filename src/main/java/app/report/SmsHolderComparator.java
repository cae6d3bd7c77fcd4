package app.report;

import com.teldelin.parentapp.vo.ReportOverviewDataHolderSMS;

import java.util.Comparator;

/**
 * Orders the per-contact message rows by the number of messages, most first. A missing count
 * counts as 0.
 */
public class SmsHolderComparator implements Comparator<ReportOverviewDataHolderSMS> {

	@Override
	public int compare(ReportOverviewDataHolderSMS lhs, ReportOverviewDataHolderSMS rhs) {
		int l = lhs.getQuantitySMSwithThisContact() != null ? lhs.getQuantitySMSwithThisContact() : 0;
		int r = rhs.getQuantitySMSwithThisContact() != null ? rhs.getQuantitySMSwithThisContact() : 0;
		return Integer.compare(r, l);
	}
}
