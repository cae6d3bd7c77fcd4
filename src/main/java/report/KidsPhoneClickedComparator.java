package report;

import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.Comparator;

/**
 * Orders the kid phones of the phone spinner by their click order, the highest first. A phone
 * without a click order (null) goes last. The "All phones" row (ID -1), which the list ends with,
 * counts as having none, whatever click order picking it gave it, so it stays the last row.
 */
public class KidsPhoneClickedComparator implements Comparator<kidsPhoneId> {

	@Override
	public int compare(kidsPhoneId lhs, kidsPhoneId rhs) {
		long l = lhs.getClickedNum() != null && !Long.valueOf(-1L).equals(lhs.getID()) ? lhs.getClickedNum() : Long.MIN_VALUE;
		long r = rhs.getClickedNum() != null && !Long.valueOf(-1L).equals(rhs.getID()) ? rhs.getClickedNum() : Long.MIN_VALUE;
		return Long.compare(r, l);
	}
}
