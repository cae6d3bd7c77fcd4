/*
 * Pages through daily report overviews, one fragment per day from the registration date up to
 * today, at most 30 and at least one. The page count is worked out once from the registration date
 * and cached, and each fragment gets that total, its own position, the baseline date and the
 * shared arrow listener.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.report.ReportHelper;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;

import java.util.Calendar;

public class ReportDayPagerAdapter extends FragmentStatePagerAdapter {
	
	private long baseDate;
	
	private Context context;
	
	private Long anchorDate;
	
	/**
	 * -1 means not yet computed; once set it is never cleared, so the count stays fixed for this
	 * adapter's life.
	 */
	private int cachedCount = -1;
	
	ReportDayOverviewFragment.OnLeftRightArrowClickListener arrowListener;

	public ReportDayPagerAdapter(FragmentManager fm,Context context,
			long baseDate,Long anchorDate,
			ReportDayOverviewFragment.OnLeftRightArrowClickListener arrowListener) {
		super(fm);
		this.context = context;
		this.baseDate = baseDate;
		this.anchorDate = anchorDate;
		this.arrowListener = arrowListener;
	}

	public long getBaseDate() {
		return this.baseDate;
	}
	
	@Override //max 30 days for overview
	public int getCount() {
		if(this.cachedCount<0){

			long registrationDate = ReportHelper.getRegistrationDate2(context,anchorDate);
			
			Calendar registrationC = Calendar.getInstance();
			registrationC.setTimeInMillis(registrationDate);
			
			Calendar todayC = Calendar.getInstance();
			todayC.setTimeInMillis(System.currentTimeMillis());
			
			int registerYaer = registrationC.get(Calendar.YEAR);
			int todayYear = todayC.get(Calendar.YEAR);

			
			// Same-year example: registration on day 100 and today on day 110 give 110 - 100 + 1 =
			// 11 pages.
			if((registerYaer - todayYear) ==0){
				this.cachedCount = todayC.get(Calendar.DAY_OF_YEAR) -registrationC.get(Calendar.DAY_OF_YEAR)  + 1;
			}  else if ((registerYaer - todayYear)==-1){
				//registration fell in the previous year
				int differDayCount = (registrationC.getActualMaximum(Calendar.DAY_OF_YEAR) - registrationC.get(Calendar.DAY_OF_YEAR)) + todayC.get(Calendar.DAY_OF_YEAR) + 1;
				// Example: registration on day 354 of a 365-day year and today on day 5 give (365
				// - 354) + 5 + 1 = 17 pages; 30 or more is capped at 30.
				if(differDayCount>=30){
					this.cachedCount = 30;
				} else {
					this.cachedCount = differDayCount;
				}
			} else {
				// Any other year gap, meaning a registration two or more years back or in a later
				// year, gives 30.
				this.cachedCount = 30;
			}
			
			if(this.cachedCount>30){
				this.cachedCount = 30; //reset to 30 days for overview
			} else if (this.cachedCount<=0){
				//incorrect date scenario 
				//implies registrationDate is larger than today date which is look like a incorrect scenario
				this.cachedCount = 1;
			}
		}
		return this.cachedCount;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("DAY_TOTAL_DAYS_KEY", getCount());
		args.putInt("DAY_OVERVIEW_POSITION_KEY", position);
		args.putLong("REPORT_BASELINE_DATE_TODAY_KEY", this.baseDate);
		ReportDayOverviewFragment overviewFragment = ReportDayOverviewFragment.newInstance(args);
		overviewFragment.setPosition(position);
		overviewFragment.setOnLeftRightArrowClickListener(this.arrowListener);
		return overviewFragment;
	}

}
