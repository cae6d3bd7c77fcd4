/*
 * Shows one non-clickable row per phone with its license billing: the phone name, the main
 * billing's period and product text, and one child row for each further billing. The list
 * constructor folds raw status records into one record per phone before display, and getView then
 * reads each grouped record. Subclasses change the row layout through getItemLayoutId and add
 * per-row behaviour through onRowBound, which runs after the standard fields are filled.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.Billing;
import com.teldelin.parentapp.vo.LicenseStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseStatusAdapter extends BaseAdapter {
	
	/**
	 * Holds LicenseStatus objects; protected so subclasses can read and append to it.
	 */
	protected List items;
	
	protected Activity activity;
	
	private View currentView;
	
	/**
	 * Starts with an empty list and no grouping, for subclasses that add items later.
	 */
	public LicenseStatusAdapter(Activity activity) {
		this.activity = activity;
		items = new ArrayList();
	}
	
	/**
	 * Example: records (phone 1, b1), (phone 1, b2), (phone 2, b3) give phone 1 with billing b1
	 * and billing list [b2], and phone 2 with billing b3. A new grouped object copies only the
	 * phone id and name, and if the first record's billing is null, the next record's billing
	 * becomes the main one.
	 */
	public LicenseStatusAdapter(Activity activity,List licenseStatusList) {
		this.activity = activity;
		// group the statuses by phone: the first billing is the main one, further ones go to the billing list
		Map<Object,LicenseStatus> licenseMap = new HashMap();
		LicenseStatus licenseObj;
		for (Object obj : licenseStatusList) {
			licenseObj = (LicenseStatus) obj;
			
			if (licenseMap.containsKey(licenseObj.getPhoneId())) {
				licenseObj = licenseMap.get(licenseObj.getPhoneId());
			} else {
				licenseObj = new LicenseStatus();
				licenseObj.setPhoneId(((LicenseStatus) obj).getPhoneId());
				licenseObj.setPhoneName(((LicenseStatus) obj).getPhoneName());
			}
			
			if (licenseObj.getBilling() == null) {
				licenseObj.setBilling(((LicenseStatus) obj).getBilling());
			} else {
				if (licenseObj.getBillingList() == null) {
					licenseObj.setBillingList(new ArrayList<Billing>());
				}
				licenseObj.getBillingList().add(((LicenseStatus) obj).getBilling());
			}
			
			licenseMap.put(((LicenseStatus) obj).getPhoneId(), licenseObj);
		}
		
		items = new ArrayList();
		// Rows follow HashMap iteration order, so they need not match input order.
		for (Map.Entry<Object, LicenseStatus> entry : licenseMap.entrySet()) {
			items.add(entry.getValue());
		}
		
	}
	
	@Override	  
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Rows are for display only and cannot be selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	public int getItemLayoutId() {
		return R.layout.item_license_status;
	}

	/**
	 * Hook for subclasses, called at the end of getView with the filled row; does nothing here.
	 */
	public void onRowBound(int position,View view) {
		
	}

	@Override	
	public View getView(final int position, View viewIn, final ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentView = inflater.inflate(getItemLayoutId(), parent, false);

		TextView nameView = (TextView) currentView.findViewById(R.id.kidsPhoneNameText);
		TextView skuTypeView = (TextView) currentView.findViewById(R.id.kidsPhoneSkuCode);
		nameView.setText(((LicenseStatus) items.get(position)).getPhoneName());
		
		currentView.isEnabled();
		
		TextView statusText = (TextView) currentView.findViewById(R.id.billingPeriodText);
		
		// summary[0] is the period text and summary[1] the product text; when the summary is null,
		// both views keep their layout defaults.
		String[] summary = ParentAppHelper.getBillingSummary(currentView.getContext(),
				((LicenseStatus) items.get(position)).getBilling());
		if (summary != null) {
			statusText.setText(summary[0]);
			skuTypeView.setText(summary[1]);
		}
		
		LinearLayout billingListLayout = currentView.findViewById(R.id.billing_list_wrapper);
		View inflateBillingRow;
		TextView ngStatusText;
		// Extra billings appear only when the layout has billing_list_wrapper, so a subclass
		// layout without it shows just the main billing.
		if (billingListLayout != null && ((LicenseStatus) items.get(position)).getBillingList() != null
				&& !((LicenseStatus) items.get(position)).getBillingList().isEmpty()) {
			for (Billing billing : ((LicenseStatus) items.get(position)).getBillingList()) {
				inflateBillingRow = inflater.inflate(R.layout.item_child_license_status, null);
				ngStatusText = (TextView) inflateBillingRow.findViewById(R.id.billingPeriodText);
				skuTypeView = (TextView) inflateBillingRow.findViewById(R.id.kidsPhoneSkuCode);
				summary = ParentAppHelper.getBillingSummary(currentView.getContext(),	billing);
				if (summary != null) {
					ngStatusText.setText(summary[0]);
					skuTypeView.setText(summary[1]);
				}
				billingListLayout.addView(inflateBillingRow);
			}
		}
		
		onRowBound(position, currentView);

		return currentView;
		
	}
	
}
