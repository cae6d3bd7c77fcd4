/*
 * Shows the typed URL overrides stored for the selected child phone and lets the parent add an
 * allow or block entry, delete one, or clear every typed entry. Each edit first writes through
 * WebFilterStore to the stored filter, then updates the in-memory urlRecords list and its adapter,
 * sets changed, and saves a true send status for the phone. onStart resets this state and runs
 * LoadUrlsTask, which reads the stored filter off the main thread, keeps only typed records, sorts
 * them and swaps them into urlRecords. On detach the host activity is told through its listener,
 * but only if something changed.
 */
package webfilter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.WFUrlRecordVO;

import commandcodes.CommandCodeMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// PARENT APP
public class WebFilterFragment2
  extends BaseParentFragment
{
  /**
   * Set in onStart from the selected phone and used as the account key for every WebFilterStore
   * call and send-status save.
   */
  private Long childId;
  /**
   * Set by every add, delete and clear, reset in onStart, and read in onDetach to decide whether
   * the host is notified.
   */
  private boolean changed = false;
  /**
   * Taken from the host activity in onAttach, so it is non-null by the time onDetach runs.
   */
  private WebFilterUrlsFragment.OnWebFilterUrlsChangedListener listener;
  private UrlAdapter adapter;
  private ListView listView;
  /**
   * Read directly by UrlAdapter and replaced wholesale by LoadUrlsTask, so the adapter must always
   * go through this field rather than keep its own reference to the list.
   */
  private List urlRecords;
  private EditText urlInput;
  private Button allowButton;
  private Button blockButton;
  private Button clearButton;
  
  /**
   * Takes the EditText through the activity, not through urlInput, though both use the same id.
   * Empty input shows a toast and saves nothing; otherwise an ALLOW record marked as typed goes to
   * saveUrl.
   */
  private void addAllowedUrl()
  {
    EditText et = (EditText)getActivity().findViewById(R.id.inpUrl);
    String url = et.getText().toString();
    if ((url != null) && (url.length() > 0))
    {
      WFUrlRecordVO urlVO = new WFUrlRecordVO();
      urlVO.setUrl(url);
      urlVO.setCp(CommandCodeMapper.ALLOW);
      urlVO.setTyped(Boolean.valueOf(true));
      
      saveUrl(urlVO);
    }
    else
    {
      Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.letters_in_show_text), Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * Same as addAllowedUrl, except the record is built with BLOCK.
   */
  private void addBlockedUrl()
  {
    EditText et = (EditText)getActivity().findViewById(R.id.inpUrl);
    String url = et.getText().toString();
    if ((url != null) && (url.length() > 0))
    {
      WFUrlRecordVO urlVO = new WFUrlRecordVO();
      urlVO.setUrl(url);
      urlVO.setCp(CommandCodeMapper.BLOCK);
      urlVO.setTyped(Boolean.valueOf(true));
      
      saveUrl(urlVO);
    }
    else
    {
      Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.letters_in_show_text), Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * Changes only the list on screen; saveUrl has already written the record to the store.
   */
  private void appendUrl(WFUrlRecordVO urlRecord)
  {
    this.urlRecords.add(urlRecord);
    this.adapter.notifyDataSetChanged();
  }
  
  private void clearUrlList()
  {
    this.urlRecords.clear();
    this.adapter.notifyDataSetChanged();
  }
  
  /**
   * Checks the URL against every stored override, typed or not, with case-sensitive equals, so
   * "Example.com" and "example.com" count as different. A null response, null data or null
   * override list counts as not present.
   */
  private boolean containsUrl(RefreshWebFilterResponse response, WFUrlRecordVO urlVO)
  {
    if (response != null)
    {
      if (response.getData() == null) {
        return false;
      }
      if (response.getData().getUrlOverrides() == null) {
        return false;
      }
      for (WFUrlRecordVO url : response.getData().getUrlOverrides()) {
        if (url.getUrl().equals(urlVO.getUrl())) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * The view is the row's delete button, whose tag getView set to that row's record. The record is
   * removed from the store first and then from the displayed list.
   */
  public void delete(View view)
  {
    ImageButton ib = (ImageButton)view;
    WFUrlRecordVO urlRecord = (WFUrlRecordVO)ib.getTag();
    WebFilterStore.removeUrlFromWebFilter(getActivity(), this.childId, urlRecord);
    

    removeUrl(urlRecord);
    this.adapter.notifyDataSetChanged();
    
    this.changed = true;
    // Stores true under the _webfilterSendStatus key for this phone; every edit path in this
    // fragment does the same.
    ParentAppHelper.saveSendStatusForPhone(getActivity(), this.childId, "_webfilterSendStatus", Boolean.valueOf(true));
  }
  
  /**
   * Removes every displayed entry with the same URL (case-sensitive), not only the tapped one, so
   * duplicate rows vanish together.
   */
  private void removeUrl(WFUrlRecordVO urlRecord)
  {
    for (Iterator iterator = this.urlRecords.iterator(); iterator.hasNext();)
    {
      WFUrlRecordVO record = (WFUrlRecordVO)iterator.next();
      if (record.getUrl().equals(urlRecord.getUrl())) {
        iterator.remove();
      }
    }
    this.adapter.notifyDataSetChanged();
  }
  
  /**
   * Rereads the stored filter on every call, so duplicates are checked against persisted data
   * rather than the on-screen list. Whether the URL is new or a duplicate, the input is cleared,
   * the keyboard hidden, changed set and the send status saved.
   */
  private void saveUrl(WFUrlRecordVO urlRecord)
  {
    String url = urlRecord.getUrl();
    RefreshWebFilterResponse response = WebFilterStore.getWebFilter(getActivity(), this.childId);
    if (!containsUrl(response, urlRecord))
    {
      this.urlInput.setText("");
      WebFilterStore.saveUrlOverride(getActivity(), this.childId, response, urlRecord);
      

      appendUrl(urlRecord);
    }
    else
    {
      Toast.makeText(getActivity(), url + " already exists ", Toast.LENGTH_SHORT).show();
      this.urlInput.setText("");
    }
    // "input_method" is the system service name for the InputMethodManager.
    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService("input_method");
    imm.hideSoftInputFromWindow(this.urlInput.getWindowToken(), 0);
    this.changed = true;
    ParentAppHelper.saveSendStatusForPhone(getActivity(), this.childId, "_webfilterSendStatus", Boolean.valueOf(true));
  }
  
  /**
   * Passing TRUE to filterUrlOverrides removes the entries whose typed flag is TRUE and keeps the
   * untyped ones. The displayed list only ever holds typed records, so it is emptied completely.
   */
  public void clearTypedUrls()
  {
    WebFilterStore.filterUrlOverrides(getActivity(), this.childId, Boolean.valueOf(true));
    

    clearUrlList();
    this.adapter.notifyDataSetChanged();
    
    this.changed = true;
    ParentAppHelper.saveSendStatusForPhone(getActivity(), this.childId, "_webfilterSendStatus", Boolean.valueOf(true));
  }
  
  /**
   * The host activity must implement the listener; if it does not, a ClassCastException with a
   * fresh message replaces the original.
   */
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    try
    {
      this.listener = ((WebFilterUrlsFragment.OnWebFilterUrlsChangedListener)activity);
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setHasOptionsMenu(true);
  }
  
  /**
   * Wires the three buttons and looks up the list and input views. No adapter is set here, because
   * onStart creates the list and adapter each time the fragment starts.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.web_filter_url_host, container, false);
    
    TextView uploadStatusLabel = (TextView)v.findViewById(R.id.gen_delegate_status_label);
    

    this.allowButton = ((Button)v.findViewById(R.id.pgiAllow));
    this.allowButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        WebFilterFragment2.this.addAllowedUrl();
      }
    });
    this.blockButton = ((Button)v.findViewById(R.id.pgiBlock));
    this.blockButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        WebFilterFragment2.this.addBlockedUrl();
      }
    });
    this.clearButton = ((Button)v.findViewById(R.id.pgiClear));
    this.clearButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        WebFilterFragment2.this.clearTypedUrls();
      }
    });
    this.listView = ((ListView)v.findViewById(R.id.listViewWebUrls));
    this.listView.setClickable(true);
    
    // Keeps the soft keyboard hidden when the screen opens.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    
    this.urlInput = ((EditText)v.findViewById(R.id.inpUrl));
    
    return v;
  }
  
  public void onDetach()
  {
    if (this.changed) {
      this.listener.onWebFilterURLsChanged();
    }
    super.onDetach();
  }
  
  public void onResume()
  {
    super.onResume();
  }
  
  /**
   * Order matters: urlRecords must exist before the adapter is attached, because getCount reads it
   * straight away. The task then refills the list from the store on every start.
   */
  public void onStart()
  {
    super.onStart();
    
    this.changed = false;
    this.childId = ParentAppHelper.getSelectedPhoneId(getActivity());
    this.urlRecords = new ArrayList();
    this.adapter = new UrlAdapter(getActivity());
    this.listView.setAdapter(this.adapter);
    new LoadUrlsTask(getActivity(), this.childId).execute(new Void[0]);
  }
  
  public void onStop()
  {
    super.onStop();
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // The title shows the child phone's name in brackets after the web filter title.
    String childUser = ParentAppHelper.getKidsPhoneName(
      getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
    if (((AppCompatActivity)getActivity()).getSupportActionBar() != null)
    {
      ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
      if (actionBar != null)
      {
        String title = getActivity().getString(R.string.title_web_filter);
        
        actionBar.setTitle(title + " (" + childUser + ")");
      }
    }
  }
  
  /**
   * Reloads with the childId captured in onStart.
   */
  public void refreshGUI()
  {
    new LoadUrlsTask(getActivity(), this.childId).execute(new Void[0]);
  }
  
  public void refreshUIWhenDataReceiveFromGCM(String name, String message) {}
  
  /**
   * Shows a modal progress dialog in onPreExecute, reads and filters the stored overrides in
   * doInBackground, then dismisses the dialog and hands the list to the fragment in onPostExecute.
   */
  private class LoadUrlsTask
    extends AsyncTask<Void, Void, List<WFUrlRecordVO>>
  {
    private Long accountId;
    private ProgressDialog progressDialog;
    private Context context;
    
    public LoadUrlsTask(Context context, Long id)
    {
      this.accountId = id;
      this.context = context;
    }
    
    /**
     * Returns the deserialized response's own override list after removing entries whose typed
     * flag is null or false; nothing is written back to storage. Example: [a typed true, b typed
     * null, c typed false] gives [a], which is then sorted with
     * WebFilterOverridesFragment.urlComparator. Missing data gives an empty list.
     */
    protected List<WFUrlRecordVO> loadUrls(Void... params)
    {
      RefreshWebFilterResponse response = WebFilterStore.getWebFilter(this.context, this.accountId);
      
      List<WFUrlRecordVO> records = new ArrayList();
      if (response != null)
      {
        if (response.getData() == null) {
          return records;
        }
        if (response.getData().getUrlOverrides() != null) {
          records = response.getData().getUrlOverrides();
        }
        if (!records.isEmpty())
        {
          Iterator<WFUrlRecordVO> iterator = records.iterator();
          while (iterator.hasNext())
          {
            WFUrlRecordVO urlRecord = iterator.next();
            if ((urlRecord.getTyped() == null) || (urlRecord.getTyped().equals(Boolean.valueOf(false)))) {
              iterator.remove();
            }
          }
        }
        if (!records.isEmpty()) {
          Collections.sort(records, WebFilterOverridesFragment.urlComparator);
        }
      }
      return records;
    }
    
    protected void applyLoadedUrls(List<WFUrlRecordVO> results)
    {
      // Closed only if it is still showing, and the reference is dropped afterwards.
      if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      {
        this.progressDialog.dismiss();
        
        this.progressDialog = null;
      }
      // Replaces the fragment's list instead of copying into it, which works because the adapter
      // reads the field on every call.
      WebFilterFragment2.this.urlRecords = results;
      WebFilterFragment2.this.adapter.notifyDataSetChanged();
    }
    
    protected List<WFUrlRecordVO> doInBackground(Void... input)
    {
      return loadUrls(input);
    }
    
    protected void onPostExecute(List<WFUrlRecordVO> result)
    {
      applyLoadedUrls(result);
    }
    
    protected void onPreExecute()
    {
      // The dialog cannot be cancelled by a tap or by back, so it stays up until applyLoadedUrls
      // dismisses it.
      this.progressDialog = new ProgressDialog(this.context);
      
      this.progressDialog.setMessage("Please Wait...");
      this.progressDialog.setCanceledOnTouchOutside(false);
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
    }
  }
  
  /**
   * Has no list of its own; every method reads the enclosing fragment's urlRecords.
   */
  private class UrlAdapter
    extends BaseAdapter
  {
    private Activity activity;
    private View currentView;
    
    public UrlAdapter(Activity a)
    {
      this.activity = a;
    }
    
    public int getCount()
    {
      return WebFilterFragment2.this.urlRecords.size();
    }
    
    public Object getItem(int index)
    {
      return WebFilterFragment2.this.urlRecords.get(index);
    }
    
    public long getItemId(int index)
    {
      // The position doubles as the item id.
      return index;
    }
    
    /**
     * Inflates a new row on every call instead of reusing the passed view. The delete button
     * carries the record as its tag for delete(). The icon is a plus for ALLOW and a minus for
     * BLOCK; any other cp leaves the layout's default image.
     */
    public View getView(int index, View view, ViewGroup parent)
    {
      WFUrlRecordVO urlRecord = (WFUrlRecordVO)WebFilterFragment2.this.urlRecords.get(index);
      
      LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
      
      this.currentView = inflater.inflate(R.layout.web_filter_url_table_row, null);
      TextView urls = (TextView)this.currentView.findViewById(R.id.txtURL);
      urls.setText(urlRecord.getUrl());
      ImageButton deleteButton = (ImageButton)this.currentView.findViewById(R.id.btnDelete);
      deleteButton.setTag(urlRecord);
      deleteButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          WebFilterFragment2.this.delete(v);
        }
      });
      ImageView imgWork = (ImageView)this.currentView.findViewById(R.id.imgWork);
      if (CommandCodeMapper.ALLOW.equals(urlRecord.getCp())) {
        imgWork.setImageResource(R.drawable.btn_plus_icon);
      } else if (CommandCodeMapper.BLOCK.equals(urlRecord.getCp())) {
        imgWork.setImageResource(R.drawable.btn_minus_icon);
      }
      return this.currentView;
    }
  }
}
