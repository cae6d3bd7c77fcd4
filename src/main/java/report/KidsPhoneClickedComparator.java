package report;

import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.Comparator;

/**
 * Orders the kid phones of the phone spinner by their click order, the highest first. A phone
 * without a click order (null) goes last.
 */
public class KidsPhoneClickedComparator implements Comparator<kidsPhoneId> {

	@Override
	public int compare(kidsPhoneId lhs, kidsPhoneId rhs) {
		long l = lhs.getClickedNum() != null ? lhs.getClickedNum() : Long.MIN_VALUE;
		long r = rhs.getClickedNum() != null ? rhs.getClickedNum() : Long.MIN_VALUE;
		return Long.compare(r, l);
	}
}
