/*
 * Lists the web filter categories for the selected phone's age range, each row showing a pass or
 * fail icon from its cp value and a button that opens CategoryDialogFragment. onStart and
 * refreshGUI read the age id from the stored config and run LoadCategoriesTask, which merges the
 * full category list for that age with the account's stored cp records and swaps the result into
 * the categories list the adapter reads. Two buttons start background tasks that either clear the
 * stored list for the age range or store every category with cp 1, then refresh the list, flag the
 * config for sending and show a confirmation dialog. Each task shows a non-cancelable progress
 * dialog that is kept in taskProgressDialog so onDestroy can dismiss it.
 */
package webfilter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.WFCategoryRecordVO;

import java.util.ArrayList;
import java.util.List;

import commandcodes.CommandCodeMapper;

public class CategoryListFragment extends BaseParentFragment {
	private TextView emptyView;
	private Button apply_button;
	private Button reset_button;
	private ListView category_list;
	/**
	 * Reads the categories field on every call, so the tasks only need to replace that field and
	 * notify it.
	 */
	private CategoryAdapter adapter;
	/**
	 * Backing list for the adapter; it is replaced as a whole on the UI thread by the tasks and by
	 * reloadList, never filled in place here.
	 */
	private List<WFCategoryRecordVO> categories;
	private CategoryDialogFragment.WebFilterConfigChangedListener listener;
	/**
	 * First visible row and its top offset, saved in onPause and reloadList and restored by
	 * reloadList after the data changes.
	 */
	private int scrollPosiition =0;
	private int scrollTop=0;
	/**
	 * Age id from the stored config; it keeps its previous value, 0 at first, when no config or
	 * data is stored.
	 */
	private int ageID;
	private Long selectedPhoneId;
	/**
	 * The progress dialog of whichever task started last, kept so onDestroy can close it if it is
	 * still showing.
	 */
	private ProgressDialog taskProgressDialog;
	
	public CategoryListFragment() {		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			listener = (CategoryDialogFragment.WebFilterConfigChangedListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement WebFilterConfigChangedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Created empty before any view exists so getCount works before the first load finishes.
		categories = new ArrayList<WFCategoryRecordVO>();
    	adapter = new CategoryAdapter(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.category_list, container, false);
		category_list = (ListView) v.findViewById(R.id.list_categories);
		emptyView = (TextView) v.findViewById(R.id.empty);
		// The view with id reset_button is held in apply_button and clears the stored list for the
		// age range; onCategoriesUpdated shows it and onPause hides it.
		apply_button = (Button) v.findViewById(R.id.reset_button);
		apply_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				onResetClicked();
			}		
		});
		// The view with id reload_button runs the task that stores every category of the age range
		// with cp 1.
		reset_button = (Button) v.findViewById(R.id.reload_button);
		reset_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadClicked();
			}			
		});
		category_list = (ListView)v.findViewById(R.id.list_categories);
        category_list.setSelector(android.R.color.transparent);
        // Rows cannot be selected; the only interaction is each row's action button, which opens
        // the category dialog.
        category_list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        category_list.setVisibility(View.VISIBLE);
        category_list.setAdapter(adapter);
		return v;
	}

	@Override
	public void onDestroy() {
		if (taskProgressDialog != null && taskProgressDialog.isShowing()) {
			taskProgressDialog.dismiss();
		}
		taskProgressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		if(listener != null){
			// Unlike CategoryDialogFragment, the host is notified on every detach, whether or not
			// anything was saved.
			listener.onWebFilterConfigChanged();
		}
		super.onDetach();
	}

	@Override
    public void onPause() {
		apply_button.setVisibility(View.INVISIBLE);
        storeCategoryListViewPosition();
        super.onPause();
    }
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Phone id and age id are read again on each start, so a phone selected elsewhere is
		// picked up when the fragment returns.
		selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        RefreshWebFilterResponse webfilterConfigVO = WebFilterStore.getWebFilter(getActivity(), selectedPhoneId);
        if(webfilterConfigVO !=null && webfilterConfigVO.getData()!=null){
        	ageID = webfilterConfigVO.getData().getAgeId();
        }
		// The task loads off the UI thread, then replaces categories and notifies the adapter
		// only in onPostExecute.
		new LoadCategoriesTask(getActivity(), selectedPhoneId, ageID).execute();
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        final Long id = ParentAppHelper.getSelectedPhoneId(getActivity());
		String name = ParentAppHelper.getKidsPhoneName(getActivity(), id);
        
		if ( ((AppCompatActivity)getActivity()).getSupportActionBar() != null ) {
			ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
			
			if (actionBar != null) {
				actionBar.setTitle(getActivity().getString(R.string.web_filter) + " (" + name + ")");
			}
		}
    }
	/**
	 * Merges the account's stored cp values into the current categories on the calling thread,
	 * then restores the scroll position saved at the start so the list does not jump.
	 */
	public void reloadList(){
		storeCategoryListViewPosition();
		List<WFCategoryRecordVO> selectedCategories = WebFilterStore.getCategoryListForAccount(getActivity(), selectedPhoneId, ageID);
    	categories = WebFilterStore.mergeCategoryCps(categories,selectedCategories);
    	onCategoriesUpdated();
    	if(category_list!=null)
    		category_list.setSelectionFromTop(scrollPosiition, scrollTop);
	}
	/**
	 * Repeats the loading steps of onStart for callers that need the list rebuilt while the
	 * fragment is already started.
	 */
	public void refreshGUI() {
		selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        RefreshWebFilterResponse webfilterConfigVO = WebFilterStore.getWebFilter(getActivity(), selectedPhoneId);
        if(webfilterConfigVO !=null && webfilterConfigVO.getData()!=null){
        	ageID = webfilterConfigVO.getData().getAgeId();
        }
		new LoadCategoriesTask(getActivity(), selectedPhoneId, ageID).execute();
	}
	private void onReloadClicked(){

		new SaveAllCategoriesTask(getActivity(), selectedPhoneId, ageID).execute();
		
	}	
	private void onResetClicked() {
		new ClearCategoriesTask(getActivity(), selectedPhoneId,ageID).execute();
	}
	/**
	 * When a config with data is stored, replaces the current age range's list with an empty one,
	 * saves it and returns the full category list for that age to display; otherwise it returns
	 * null and onPostExecute changes nothing.
	 */
	private class  ClearCategoriesTask extends AsyncTask<Void, Void, List<WFCategoryRecordVO>> {
		private Context context;
		private Long phoneID;
		private int age;
		private ProgressDialog progressDialog;

	
		public ClearCategoriesTask(Context context, Long phoneID, int age){
			this.context = context;
			this.phoneID = phoneID;
			this.age = age;
		}

        @Override
        protected List<WFCategoryRecordVO> doInBackground(Void... voids) {
        	List<WFCategoryRecordVO> selectedCategories = null;
        	RefreshWebFilterResponse webfilterConfigVO = WebFilterStore.getWebFilter(context, phoneID);
        	if(webfilterConfigVO !=null && webfilterConfigVO.getData()!=null){
    			selectedCategories = WebFilterStore.getCategoryListByIndex(getActivity(), age);
            	switch(age){
        		case 0:
        			webfilterConfigVO.getData().setCategory0(new ArrayList<WFCategoryRecordVO>());
        			break;
        		case 1:
        			webfilterConfigVO.getData().setCategory1(new ArrayList<WFCategoryRecordVO>());
        			break;
        		case 2:
        			webfilterConfigVO.getData().setCategory2(new ArrayList<WFCategoryRecordVO>());
        			break;
        		case 3:
        			webfilterConfigVO.getData().setCategory3(new ArrayList<WFCategoryRecordVO>());
        			break;
        		case 4:
        			webfilterConfigVO.getData().setCategory4(new ArrayList<WFCategoryRecordVO>());
        			break;
        		default:
        			Toast.makeText(getActivity(), getResources().getString(R.string.unknown), Toast.LENGTH_SHORT).show();
        		}
            	WebFilterStore.saveWebFilter(getActivity(), phoneID, webfilterConfigVO);
        	}
        	return selectedCategories;
        }
        
        @Override
        protected void onPostExecute(List<WFCategoryRecordVO> selectedCategories) {
        	// The progress dialog is closed first so the result or the confirmation dialog is not
        	// covered.
        	if (progressDialog != null && progressDialog.isShowing()) {
        		progressDialog.dismiss();
        		progressDialog = null;
        	}
        	if (selectedCategories != null) {
        		// Shown icons follow the cp values on the records returned by
        		// getCategoryListByIndex, since the stored list is now empty.
        		categories = selectedCategories;
        		onCategoriesUpdated();
        		ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneID, "_webfilterSendStatus", Boolean.TRUE);
        		notifyReset(context);
        	}
        }
        
        @Override
        protected void onPreExecute() {
        	progressDialog = new ProgressDialog(context);
        	progressDialog.setMessage("Please Wait...");
        	progressDialog.setCanceledOnTouchOutside(false);
        	progressDialog.setCancelable(false);
        	progressDialog.show();
        	taskProgressDialog = progressDialog;
        }
    }

	/**
	 * Builds a new stored list holding one record per category of the age range, each with only
	 * its id and cp 1, saves it into the config and returns the full records for display; it
	 * returns null when no config with data is stored.
	 */
	private class SaveAllCategoriesTask extends AsyncTask<Void, Void, List<WFCategoryRecordVO>> {
		private Context context;
		private Long phoneID;
		private int age;
		private ProgressDialog progressDialog;

		public SaveAllCategoriesTask(Context context, Long phoneID, int age){
			this.context = context;
			this.phoneID = phoneID;
			this.age = age;
		}

        @Override
        protected List<WFCategoryRecordVO> doInBackground(Void... voids) {
        	RefreshWebFilterResponse webfilterConfigVO = WebFilterStore.getWebFilter(context, phoneID);
        	if(webfilterConfigVO !=null && webfilterConfigVO.getData()!=null){
        		List<WFCategoryRecordVO> allCategories = WebFilterStore.getCategoryListByIndex(context, age);
        		// E.g. categories with ids 2 and 5 are stored as [{2, 1}, {5, 1}], and the full
        		// records get cp 1 as well so the list shows the same state without another load.
        		List<WFCategoryRecordVO> savedCategories = new ArrayList<WFCategoryRecordVO>(allCategories.size());
        		// every category of the age range is stored with cp 1
        		for (WFCategoryRecordVO category : allCategories) {
        			WFCategoryRecordVO savedCategory = new WFCategoryRecordVO();
        			savedCategory.setId(category.getId());
        			savedCategory.setCp(1);
        			category.setCp(savedCategory.getCp());
        			savedCategories.add(savedCategory);
        		}
            	switch(age){
        		case 0:
        			webfilterConfigVO.getData().setCategory0(savedCategories);
        			break;
        		case 1:
        			webfilterConfigVO.getData().setCategory1(savedCategories);
        			break;
        		case 2:
        			webfilterConfigVO.getData().setCategory2(savedCategories);
        			break;
        		case 3:
        			webfilterConfigVO.getData().setCategory3(savedCategories);
        			break;
        		case 4:
        			webfilterConfigVO.getData().setCategory4(savedCategories);
        			break;
        		default:
        			Toast.makeText(context, getResources().getString(R.string.unknown), Toast.LENGTH_SHORT).show();
        		}
            	WebFilterStore.saveWebFilter(context, phoneID, webfilterConfigVO);
            	// The full records are returned rather than the stored copies, because the copies
            	// carry only id and cp and the rows need the names.
            	return allCategories;
        	}
        	return null;
        }
        
        @Override
        protected void onPostExecute(List<WFCategoryRecordVO> savedCategories) {
        	if (progressDialog != null && progressDialog.isShowing()) {
        		progressDialog.dismiss();
        		progressDialog = null;
        	}
        	if (savedCategories != null) {
        		categories = savedCategories;
        		adapter.notifyDataSetChanged();
        		onCategoriesUpdated();
        		ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneID, "_webfilterSendStatus", Boolean.TRUE);
        		notifySaved(context);
        	}
        }
        
        @Override
        protected void onPreExecute() {
        	progressDialog = new ProgressDialog(context);
        	progressDialog.setMessage("Please Wait...");
        	progressDialog.setCanceledOnTouchOutside(false);
        	progressDialog.setCancelable(false);
        	progressDialog.show();
        	taskProgressDialog = progressDialog;
        }
    }


	/**
	 * doInBackground always returns true; the merged list is kept in loadedCategories and only
	 * assigned to categories in onPostExecute, on the UI thread.
	 */
	private class LoadCategoriesTask extends AsyncTask<Void, Void, Boolean> {
		private Context context;
		private Long phone_id;
		private int age_id;
		private ProgressDialog progressDialog;
		private List<WFCategoryRecordVO> loadedCategories;

	
		public LoadCategoriesTask(Context context, Long id, int id2){
			this.context = context;
			this.phone_id = id;
			this.age_id = id2;
		}

        @Override
        protected Boolean doInBackground(Void... voids) {
        	List<WFCategoryRecordVO> cats = WebFilterStore.getCategoryListByIndex(getActivity(), this.age_id);
        	List<WFCategoryRecordVO> selectedCategories = WebFilterStore.getCategoryListForAccount(getActivity(), this.phone_id, this.age_id);
        	loadedCategories = WebFilterStore.mergeCategoryCps(cats, selectedCategories);
            return true;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
        	if (progressDialog != null && progressDialog.isShowing()) {
        		progressDialog.dismiss();
        		progressDialog = null;
        	}
        	if (Boolean.TRUE.equals(result)) {
        		categories = loadedCategories;
        		adapter.notifyDataSetChanged();
        	}
        }
        
        @Override
        protected void onPreExecute() {
        	progressDialog = new ProgressDialog(context);
        	progressDialog.setMessage("Please Wait...");
        	progressDialog.setCanceledOnTouchOutside(false);
        	progressDialog.setCancelable(false);
        	progressDialog.show();
        	taskProgressDialog = progressDialog;
        }
    }
	
	private class CategoryViewHolder {
		public TextView nameView;
		public ImageView iconView;
		public Button actionButton;
	}
	/**
	 * BaseAdapter over the outer categories list; item ids are just positions.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		
		public CategoryAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public WFCategoryRecordVO getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			CategoryViewHolder holder;
			
			// A row is inflated and its views looked up only when no recycled view is passed;
			// recycled rows reuse the holder stored in the tag.
			if (v == null) {
				v = inflater.inflate(R.layout.category_list_item, parent, false);
				holder = new CategoryViewHolder();
				v.setTag(holder);
				holder.nameView = (TextView) v.findViewById(R.id.category_summary);
				holder.iconView = (ImageView)v.findViewById(R.id.category_icon);
				holder.actionButton = (Button) v.findViewById(R.id.category_action);
			}
			
			holder = (CategoryViewHolder) v.getTag();
			
			WFCategoryRecordVO category = getItem(position);
			
			
			// Only a cp equal to cpDisabled shows the fail icon; a null cp or any other value
			// shows the pass icon.
			if (CommandCodeMapper.cpDisabled.equals(category.getCp())) {
				holder.iconView.setImageResource(R.mipmap.display_fail);
			}
			else {
				holder.iconView.setImageResource(R.mipmap.display_pass);
			}
			// The record is stored on the button so the click handler opens the category currently
			// bound to this recycled row.
			holder.actionButton.setTag(category);
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WFCategoryRecordVO category = (WFCategoryRecordVO) view.getTag();
					openCategoryDialog(category);
				}				
			});
			holder.nameView.setText(category.getNm());
			return v;
		}
		
		/**
		 * Uses the stored age id, or the UPTOFIVE ordinal when no config is stored, and sends
		 * cpEnabled when the record has no cp; any dialog already tagged DIALOG is removed in the
		 * same transaction, which is added to the back stack.
		 */
		private void openCategoryDialog(WFCategoryRecordVO category){
			
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			RefreshWebFilterResponse webfilterConfigVO = WebFilterStore.getWebFilter(getActivity(), phoneId);
			int ageRange = CommandCodeMapper.AgeRange.UPTOFIVE.ordinal();
			if(webfilterConfigVO != null && webfilterConfigVO.getData()!=null){
				ageRange = webfilterConfigVO.getData().getAgeId();
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("hasSubCategories", false);
			bundle.putInt("categoryID", category.getId());
			if( category.getCp() != null){
				bundle.putInt("categoryCp", category.getCp());
			}else{
				bundle.putInt("categoryCp", CommandCodeMapper.cpEnabled);
			}
			bundle.putInt("ageRange", ageRange);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag("DIALOG");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			CategoryDialogFragment cat_dia_fra = new CategoryDialogFragment();
			cat_dia_fra.setArguments(bundle);
			
			cat_dia_fra.show(ft, "DIALOG");
		}	
	}
	
	/**
	 * Refreshes the rows and shows the view held in apply_button once a task has changed the data.
	 */
	private void onCategoriesUpdated() {
		adapter.notifyDataSetChanged();
		if (apply_button != null) {
			apply_button.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Confirmation after every category was stored; the OK button only closes it.
	 */
	private void notifySaved(Context context) {
		
		MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(context);
		alert.setTitle(R.string.web_filter_configuration_changed);
		alert.setMessage(R.string.message_for_selected_index_was_saved);
		alert.setCancelable(true);
		alert.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	} 
	private void notifyReset(Context context) {
		
		MaterialAlertDialogBuilder  alert = new MaterialAlertDialogBuilder(context);
		alert.setTitle(R.string.web_filter_configuration_reset);
		alert.setMessage(R.string.message_selected_index_was_reset);
		alert.setCancelable(true);
		alert.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alert.show();
	}

	/**
	 * Saves the first visible position and that row's top offset in pixels, or 0 when no row is
	 * laid out; e.g. row 12 scrolled 30 px off the top gives 12 and -30.
	 */
	private void storeCategoryListViewPosition(){
		if(category_list != null){
			scrollPosiition = category_list.getFirstVisiblePosition();
			View view = category_list.getChildAt(0);
			scrollTop = (view == null ? 0 : view.getTop());
		}
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String messageType, String messageData) {
	}
}
