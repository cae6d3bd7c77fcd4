/*
 * Lists the monitored text entries for one kids phone, each with a delete button. A delete removes
 * the entry from the data kept by MonitorTextController, saves it, rebuilds the table for this
 * phone, stores a send-status flag of true for this phone under the monitor-text key and refreshes
 * the save button's state. The adapter's own list is not changed by a delete; the refreshed
 * display comes from populateTableList.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.MonitorTextController;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.MonitorText;
import com.teldelin.parentapp.vo.MonitorTextData;
import com.teldelin.parentapp.vo.RefreshMonitorTextResponse;

import java.util.ArrayList;
import java.util.List;

public class MonitorTextAdapter extends BaseAdapter {
	
	List monitorTexts;
	
	private Activity activity;
	
	private View currentView;
	
	/**
	 * Phone whose stored texts are edited and whose status is updated on delete.
	 */
	private Long phoneId;
	
	/**
	 * Read at click time, so toggling it also affects rows already shown.
	 */
	private boolean deleteEnabled = true;

	public MonitorTextAdapter(Activity activity,Long id,List items){
		this.activity = activity;
		this.phoneId = id;
		this.monitorTexts = items;
		
		if (this.monitorTexts == null) {
			this.monitorTexts = new ArrayList();
		}
	}
	
	public void setDeleteEnabled(boolean enabled) {
		deleteEnabled = enabled;
	}
	   
	@Override
	public int getCount() {
		return monitorTexts.size();
	}

	@Override
	public Object getItem(int position) {
		return monitorTexts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final MonitorText monitorText = (MonitorText) monitorTexts.get(position);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentView = inflater.inflate(R.layout.item_monitor_text_list, null);
		TextView contactNumberText = (TextView)currentView.findViewById(R.id.monitor_text_text);
		contactNumberText.setText(monitorText.getText());
		
		ImageButton deleteBtn = (ImageButton)currentView.findViewById(R.id.deletebtn);
		// The button carries its MonitorText so the shared listener class knows which entry to
		// delete.
		deleteBtn.setTag(monitorText);
		deleteBtn.setOnClickListener(new MonitorTextDeleteListener());
		
		return currentView;
	}
	
	public class MonitorTextDeleteListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!deleteEnabled) return;
			MonitorText monitorText = (MonitorText) ((ImageButton)v).getTag();
			RefreshMonitorTextResponse monitorTextData = MonitorTextController.getInstance().loadMonitorTextData();
			MonitorTextData data = monitorTextData.getData();
			List<MonitorText> texts = data.getMonitorTexts();
			// Matching uses MonitorText.equals, because the list is freshly loaded from the
			// controller.
			if(texts.contains(monitorText)){
				texts.remove(monitorText);
			}
			data.setMonitorTexts(texts);
			MonitorTextController.getInstance().saveMonitorTextData(monitorTextData);
			MonitorTextController.getInstance().populateTableList(texts,phoneId);
			
			// The helper gets the activity before the static status calls that follow.
			ParentAppHelper.getInstance().setActivity(activity);
			ParentAppHelper.saveSendStatusForPhone(activity, phoneId,"_monitortextSendStatus",true);
			ParentAppHelper.updateButtonState(activity, phoneId,"_monitortextSendStatus",R.id.btnMonitorSave);
			MonitorTextController.getInstance().updateCommandStatus(phoneId, false);
		}
	 }
}
