/*
 * Shows the details of one web filter category in a dialog and lets the user switch that
 * category's cp value on or off for the selected phone and age range. onCreate reads the category
 * id, age range and current cp from the fragment arguments, onCreateView binds the views, and
 * onResume fills the text from WebFilterStore and wires the switch. Each switch change runs
 * saveCategoryCp, which rewrites that age range's category list in the stored config and sets
 * toggleData. Because toggleData is set, onDetach then tells the host activity, which must
 * implement WebFilterConfigChangedListener, that the config changed.
 */
package webfilter;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.WFCategoryRecordVO;
import com.teldelin.parentapp.webfilter.CategoriesObject;

import java.util.ArrayList;
import java.util.List;

import commandcodes.CommandCodeMapper;

public class CategoryDialogFragment extends DialogFragment  {

	private Button close_button;
	private Button apply_button;
	private TextView ageRangeTextView;
	private TextView subCategoryTextView;
	private TextView riskTextView;
	private ListView category_list;
	/**
	 * Host activity cast in onAttach; it is called from onDetach only after a save has happened in
	 * this dialog.
	 */
	private WebFilterConfigChangedListener listener;
	private CategoriesObject category;
	private boolean hasSubCategories;
	/**
	 * Index into R.array.ageValues for the label, and selects which of the category0 to category4
	 * lists saveCategoryCp writes back.
	 */
	private int ageRange;
	private TextView name;
	private TextView summary;
	private TextView detail;
	private TextView emptyView;
	private int categoryId;
	/**
	 * The cp value passed in by the opener; the switch shows on only when it equals
	 * CommandCodeMapper.cpEnabled, and it is replaced after each save.
	 */
	private int categoryCp;
	private TextView extraLabel;
	private SwitchCompat cpSwitch;
	/**
	 * Tag of the inflated root view, which depends on the layout variant the system picked;
	 * onStart uses it to choose the window size ratios.
	 */
	private String layoutTag;
	/**
	 * Set only once saveCategoryCp has stored a change, so closing the dialog without toggling
	 * does not notify the host.
	 */
	private boolean toggleData = false;
	private Long selectedPhoneId;
	
	/**
	 * Callback the host activity implements so it can refresh after a category setting was stored.
	 */
	public interface WebFilterConfigChangedListener {
		void onWebFilterConfigChanged();
	}
	
	public CategoryDialogFragment(){	
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host that does not implement the interface fails here at attach time with a
			// message naming the activity, instead of later in onDetach.
			listener = (WebFilterConfigChangedListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement WebFilterConfigChangedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getArguments();
		// Arguments must have been set with setArguments before the fragment is created; the keys
		// must match exactly, including "categoryID", and a missing int key reads as 0.
		hasSubCategories = bundle.getBoolean("hasSubCategories");
		ageRange = bundle.getInt("ageRange");
		categoryId = bundle.getInt("categoryID");
		categoryCp = bundle.getInt("categoryCp");
		// The phone id is read once, so every save from this dialog goes to the phone selected
		// when it opened.
		selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		setStyle( DialogFragment.STYLE_NO_TITLE, R.style.DialogNoTitle );
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.category_popup_fragment, container, false);
		ageRangeTextView = (TextView) rootView.findViewById(R.id.category_ids);
		String[] texts = getResources().getStringArray(R.array.ageValues);
		// ageRange is used directly as an array index, so it must lie within the ageValues array
		// or this throws.
		ageRangeTextView.setText(getResources().getString(R.string.age_group)+" "+ texts[ageRange]);
		subCategoryTextView = (TextView) rootView.findViewById(R.id.sub_category);
		riskTextView = (TextView)rootView.findViewById(R.id.categoryRisk);
		category_list = (ListView) rootView.findViewById(R.id.list_categories);
		emptyView = (TextView) rootView.findViewById(R.id.category_dialog_empty);
		category_list.setEmptyView(emptyView);
		close_button = (Button) rootView.findViewById(R.id.close_popup);
		close_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}			
		});		
		apply_button = (Button) rootView.findViewById(R.id.apply_popup);
		apply_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				prepareApply();
			}			
		});
		name = (TextView) rootView.findViewById(R.id.category_name);
		summary = (TextView) rootView.findViewById(R.id.category_summary);
		detail = (TextView) rootView.findViewById(R.id.category_detail);
		extraLabel = (TextView) rootView.findViewById(R.id.categoryAdvanced);
		cpSwitch = (SwitchCompat)rootView.findViewById(R.id.cpEnabled);
		// onStart calls equalsIgnoreCase on this value, so each layout variant is expected to
		// carry a tag on its root view.
		layoutTag = (String) rootView.getTag();
		return rootView;
	}


	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onDetach() {
		// Notifies the host only if a save happened.
		if(toggleData){
			listener.onWebFilterConfigChanged();
		}
		super.onDetach();
	}

	@Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
	public void onResume() {
		super.onResume();
    	// Reloaded on every resume, so the text reflects the store each time the dialog comes back
    	// to the front.
    	category = WebFilterStore.getCategories(getActivity(),  categoryId);
    	summary.setText(category.getName());
    	name.setText(getResources().getString(R.string.categoryname) +" " + category.getName());
        detail.setText(category.getDetail());
        String risk = category.getRisk();
        subCategoryTextView.setText(getResources().getString(R.string.sub_category)+" " + risk);
        // The risk string is matched case-insensitively; MAYBE and PER HOST both show the mixed
        // text, and any unmatched value shows unknown, while the raw string is also shown beside
        // the sub category label.
        if(risk.equalsIgnoreCase("YES")) {       	
        	riskTextView.setText(R.string.dangerous);
        }else if(risk.equalsIgnoreCase("NO")) {
        	riskTextView.setText(R.string.not_dangerous);
        }else if(risk.equalsIgnoreCase("DEPENDS")) {
        	riskTextView.setText(R.string.depends);
        }else if(risk.equalsIgnoreCase("MIXED")) {
        	riskTextView.setText(R.string.mixed);
        }else if(risk.equalsIgnoreCase("DANGER")) {
        	riskTextView.setText(R.string.risky);
        }else if(risk.equalsIgnoreCase("MAYBE")){
        	riskTextView.setText(R.string.mixed);
        }else if(risk.equalsIgnoreCase("PER HOST")){
        	riskTextView.setText(R.string.mixed);
        }else {
        	riskTextView.setText(R.string.unknown);
        }
        apply_button.setVisibility(View.GONE);
        extraLabel.setVisibility(View.GONE);
        category_list.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Any cp other than cpEnabled, including cpDisabled or the 0 read when the key is missing,
        // shows the switch off.
        boolean enabled = CommandCodeMapper.cpEnabled == categoryCp ;
        // The listener is removed before setChecked so that restoring the state on resume does not
        // trigger saveCategoryCp, then attached again for real user changes.
        cpSwitch.setOnCheckedChangeListener(null);
        cpSwitch.setChecked(enabled);
        cpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				saveCategoryCp(isChecked);
			}
		});
	}
	/**
	 * Reads the stored config for the selected phone; when none exists nothing is written and
	 * toggleData stays false, so the host is not notified.
	 */
	private void saveCategoryCp(boolean isChecked){
		RefreshWebFilterResponse webfilterConfigVO = WebFilterStore.getWebFilter(getActivity(), selectedPhoneId);
		if(webfilterConfigVO != null){ 
			int cp = 0;
        	// The list for the current age range is fetched, edited in place and then written back
        	// into the config data.
        	List<WFCategoryRecordVO> categoryList = WebFilterStore.getCategoryListFromResponse(getActivity(), webfilterConfigVO, ageRange);
        	if(isChecked){
        		//Enabled
        		cp = CommandCodeMapper.cpEnabled;
        	}else{
        		//Disabled
        		cp = CommandCodeMapper.cpDisabled;
        	}
        	// A missing list becomes an empty one so the category can still be appended below.
        	if(categoryList==null){
        		categoryList = new ArrayList<>();
        	}
			// Updates the first record whose id equals categoryId, or appends a new record with
			// only id and cp; e.g. with stored ids [3, 7], categoryId 7 changes record 7, while
			// categoryId 9 appends {9, cp}.
			do{
				boolean noCategory = true;
				for(WFCategoryRecordVO category: categoryList){
					if (category.getId()==categoryId){
						noCategory= false;
						category.setCp(cp);
						break;
			        }
				}
				if(noCategory){
					WFCategoryRecordVO cat = new WFCategoryRecordVO();
					cat.setId(categoryId);
					cat.setCp(cp);
					categoryList.add(cat);
					break;
				}else{
					break;
				}
			}while(true);
        	
        	// Only ageRange 0 to 4 writes the list back through a setter; other values skip the
        	// setter, but the config is still saved and flagged below.
        	if(webfilterConfigVO.getData()!=null){
        		switch (ageRange) {
				case 0:
					webfilterConfigVO.getData().setCategory0(categoryList);
					break;
				case 1:
					webfilterConfigVO.getData().setCategory1(categoryList);
					break;
				case 2:
					webfilterConfigVO.getData().setCategory2(categoryList);
					break;
				case 3:
					webfilterConfigVO.getData().setCategory3(categoryList);
					break;
				case 4:
					webfilterConfigVO.getData().setCategory4(categoryList);
					break;
				default:
					break;
				}
        	}
			WebFilterStore.saveWebFilter(getActivity(), selectedPhoneId, webfilterConfigVO);
			// Stores TRUE under the _webfilterSendStatus key for this phone after the config is
			// saved.
			ParentAppHelper.saveSendStatusForPhone(getActivity(), selectedPhoneId, "_webfilterSendStatus", Boolean.TRUE);
			toggleData = true;
			// Keeps the field in step with the store so a later onResume shows the saved state on
			// the switch.
			categoryCp = cp;
		}
	}
	
	
	@Override
	public void onStart() {
        super.onStart();
        // safety check
        if (getDialog() == null) {
            return;
        }
        else {
        	DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Size is a fraction of the screen chosen by layout tag: layout-land 80% by 90%,
            // layout-sw600dp-land 70% by 80%, layout 90% by 70%, anything else 60% by 70%; e.g. a
            // 1080x1920 screen with tag layout gives 972x1344.
            if (layoutTag.equalsIgnoreCase("layout-land")){
            	getDialog().getWindow().setLayout((int) (metrics.widthPixels*.8f), (int) (metrics.heightPixels*.9f));
            }else if (layoutTag.equalsIgnoreCase("layout-sw600dp-land")){
            	getDialog().getWindow().setLayout((int) (metrics.widthPixels*.7f), (int) (metrics.heightPixels*.8f));
            }else if (layoutTag.equalsIgnoreCase("layout")){
            	getDialog().getWindow().setLayout((int) (metrics.widthPixels*.9f), (int) (metrics.heightPixels*.7f));
            }else {
            	getDialog().getWindow().setLayout((int) (metrics.widthPixels*.6f), (int) (metrics.heightPixels*.7f));
            }
        }
    }

	@Override
    public void onStop() {
        super.onStop();
    }
	
	private void prepareApply() {
		
	}
	
}
