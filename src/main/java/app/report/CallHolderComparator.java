package app.report;

import com.teldelin.parentapp.vo.ReportOverviewDataHolderCalls;

import java.util.Comparator;

/**
 * Orders the per-contact call rows by talk time, longest first; equal times by the number of
 * calls, most first.
 */
public class CallHolderComparator implements Comparator<ReportOverviewDataHolderCalls> {

	@Override
	public int compare(ReportOverviewDataHolderCalls lhs, ReportOverviewDataHolderCalls rhs) {
		long l = lhs.getDurationInMillis() != null ? lhs.getDurationInMillis() : 0L;
		long r = rhs.getDurationInMillis() != null ? rhs.getDurationInMillis() : 0L;
		if (l != r) {
			return Long.compare(r, l);
		}
		return Integer.compare(rhs.getTotalCalls(), lhs.getTotalCalls());
	}
}
