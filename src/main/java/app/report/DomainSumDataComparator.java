package app.report;

import com.teldelin.parentapp.vo.ReportWebLogDomainSumDataVO;

import java.util.Comparator;

/**
 * Orders the per-site web rows by time spent, longest first; equal times by page views, most
 * first.
 */
public class DomainSumDataComparator implements Comparator<ReportWebLogDomainSumDataVO> {

	@Override
	public int compare(ReportWebLogDomainSumDataVO lhs, ReportWebLogDomainSumDataVO rhs) {
		int l = lhs.getDuration() != null ? lhs.getDuration() : 0;
		int r = rhs.getDuration() != null ? rhs.getDuration() : 0;
		if (l != r) {
			return Integer.compare(r, l);
		}
		int lv = lhs.getPageViews() != null ? lhs.getPageViews() : 0;
		int rv = rhs.getPageViews() != null ? rhs.getPageViews() : 0;
		return Integer.compare(rv, lv);
	}
}
