/*
 * Shows a form for reporting a suspected predator linked to one alert, checks the form, and posts
 * the report to the server. newInstance stores the alert as JSON in the fragment arguments.
 * onViewCreated binds the views, fills in the email and sends every icon and button click through
 * onClick. doSubmit checks the fields in a fixed order and then calls submitReportToServer. That
 * method rebuilds the alert from the arguments and fills a ReportPredatorRequest from the form,
 * the preferences and the alert content. It hands the request to an HttpPostHelper, whose listener
 * shows progress, marks the alert as reported on success and shows the server's description
 * otherwise.
 */
package com.teldelin.parentapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.ReportPredatorRequest;
import com.teldelin.parentapp.vo.ReportPredatorRequestData;

public class ReportPredatorFragment extends BaseParentFragment implements View.OnClickListener{
	
	/**
	 * Argument key: newInstance writes the alert JSON under it and getAdminAlertVo reads it back.
	 */
	public static final String EXTRA_INPUT_JSON = "input_json";

	/**
	 * Help icons; a click on one opens a dialog with the hint for the field beside it.
	 */
	ImageView ibtnEmail, ibtnZipCOde, ibtnChildUnder18, ibtnAdditionInfo, ibtnParentPhone, ibtnSuspectNumber;
	
	EditText edtEmail, edtZipCode, edtAdditionInfo, edtParentPhone, edtSuspectNumber;
	MaterialButton mBtnSubmit;
	
	TextView tvSubTitle, tvError;
	
	CheckBox cbChildUnder18;
	

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String commandCode,
			String commandText) {

	}
	
	/**
	 * Hands the back action to the host activity; the toolbar arrow and the success dialog's
	 * button both use it.
	 */
	private void onBackPressed() {
		getActivity().onBackPressed();
	}
	
	/**
	 * The alert JSON travels in the arguments Bundle. If it is missing or empty, a later submit
	 * quietly does nothing.
	 */
	public static ReportPredatorFragment newInstance(String inputJson) {
		ReportPredatorFragment fragment = new ReportPredatorFragment();
		Bundle args = new Bundle();
	    args.putString(EXTRA_INPUT_JSON, inputJson);
	    fragment.setArguments(args);
	    return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_report_predator, container, false);

	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		
		Toolbar nToolbar = (Toolbar) view.findViewById(R.id.toolbar);
		nToolbar.setTitle(getActivity().getString(R.string.predator_title));
	    nToolbar.setNavigationOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  onBackPressed();
	          }
	     });
	    
	    tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
	   
	    tvError = (TextView) view.findViewById(R.id.tvError);
		   
		cbChildUnder18 = (CheckBox) view.findViewById(R.id.cb_child_under_18);
	    

	    ibtnEmail = (ImageView) view.findViewById(R.id.ib_email);
	    ibtnZipCOde = (ImageView) view.findViewById(R.id.ib_zip_code);
	    ibtnChildUnder18 = (ImageView) view.findViewById(R.id.ib_child_under_18);
	    ibtnAdditionInfo = (ImageView) view.findViewById(R.id.ib_addition_info);
	    
	    edtEmail = (EditText) view.findViewById(R.id.edt_email);
	    edtZipCode = (EditText) view.findViewById(R.id.edt_zip_code);
	    edtAdditionInfo = (EditText) view.findViewById(R.id.edt_addition_info);
	    
	    mBtnSubmit = (MaterialButton) view.findViewById(R.id.btn_submit);
	    
	    // The email field starts with "userName" from the private "parrentapp" preferences file,
	    // or stays empty when that key is not stored.
	    SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
	    
	    edtEmail.setText(prefs.getString("userName", ""));
	    
		// The subtitle is HTML from a string resource, and LinkMovementMethod lets the user tap
		// its links.
		tvSubTitle.setMovementMethod(LinkMovementMethod.getInstance());
		
		tvSubTitle.setText (Html.fromHtml(getString(R.string.predator_subtitle)));
	    
	    
	    ibtnParentPhone = (ImageView) view.findViewById(R.id.ib_parent_phone);
	    edtParentPhone = (EditText) view.findViewById(R.id.edt_parent_phone);
	    
	    ibtnSuspectNumber = (ImageView) view.findViewById(R.id.ib_suspect_number);
	    edtSuspectNumber = (EditText) view.findViewById(R.id.edt_suspect_number);
	    
	    ibtnEmail.setOnClickListener(this);
	    ibtnZipCOde.setOnClickListener(this);
	    ibtnChildUnder18.setOnClickListener(this);
	    ibtnAdditionInfo.setOnClickListener(this);
	    
	    mBtnSubmit.setOnClickListener(this);
	    
	    ibtnParentPhone.setOnClickListener(this);
	    ibtnSuspectNumber.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// getString needs an attached activity, so a click that arrives after detach is ignored.
		if (getActivity() == null) {
			return;
		}
		
		if (v == mBtnSubmit) {
			doSubmit();
		} else {
			// Icons are matched by identity. A view that matches none leaves msg empty, and then
			// no dialog opens.
			String msg = "";
			
			if (v == ibtnEmail) {
				msg = getActivity().getString(R.string.predator_help_email);
			}
			if (v== ibtnZipCOde) {
				msg = getActivity().getString(R.string.predator_help_zip);
			}
			if (v == ibtnChildUnder18) {
				msg = getActivity().getString(R.string.predator_help_under_18);
			}
			
			if (v == ibtnAdditionInfo) {
				msg = getActivity().getString(R.string.predator_help_additional_info);
			}
			
			if (v == ibtnParentPhone) {
				msg = getActivity().getString(R.string.predator_help_parent_phone);
			}
			
			if (v == ibtnSuspectNumber) {
				msg = getActivity().getString(R.string.predator_help_suspect_number);
			}
			
			if(!TextUtils.isEmpty(msg)){
				DialogUtils.showMessageDialog(getActivity(), null, msg);
			}
		}
		
	}
	
	private void doSubmit () {
		// The old error is hidden first, so after a failed check only the current first failure
		// shows.
		tvError.setVisibility(View.GONE);
		
		// The checks run in a fixed order and stop at the first failure. For example, a valid
		// email with zip "123" passes the empty-zip check and then fails the five-character check.
		if (edtEmail.getText().length() <= 0) {
			tvError.setText(R.string.predator_error_email_empty);
			tvError.setVisibility(View.VISIBLE);
			return;
		}
		
		if (!Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText()).matches()) {
			tvError.setText(R.string.predator_error_email_invalid);
			tvError.setVisibility(View.VISIBLE);
			return;
		} 
		
		if (edtZipCode.getText().length() <= 0) {
			tvError.setText(R.string.predator_error_zip_empty);
			tvError.setVisibility(View.VISIBLE);
			return;
		}
		
		// Only the length is checked here, not which characters the zip contains.
		if (edtZipCode.getText().length() <5) {
			tvError.setText(R.string.predator_error_zip_short);
			tvError.setVisibility(View.VISIBLE);
			return;
		}
		
		// Submitting needs this box to be checked, which is why the request later always sends
		// underEighteen as true.
		if (cbChildUnder18.isChecked() == false) {
			tvError.setText(R.string.predator_error_under_18);
			tvError.setVisibility(View.VISIBLE);
			return;
		}
		
		// The keyboard is hidden before the network call starts.
		hideKeyboard();
		// start to submit to server
		submitReportToServer();
	}
	
	
	/**
	 * Returns null when there are no arguments, when the key is absent or when the JSON is empty;
	 * otherwise it parses the alert with AppUtils.fromJson.
	 */
	private AdminAlertVo getAdminAlertVo(){
		String jsonData = null;
		if (getArguments() != null && getArguments().containsKey(EXTRA_INPUT_JSON)) {
			Bundle bundle = getArguments();
			jsonData = bundle.getString(EXTRA_INPUT_JSON);
		}
		
		if(!TextUtils.isEmpty(jsonData)){
			return AppUtils.fromJson(jsonData, AdminAlertVo.class);
		}
		
		return null;
	}
	
	public void submitReportToServer() {
	
		// With no alert or no alert content, the method returns without sending anything and
		// without showing an error.
		final AdminAlertVo mAdminAlertVo = getAdminAlertVo();
		if (mAdminAlertVo == null) {
			return;
		}
		
		if (mAdminAlertVo.getContent() == null) {
	    	return;
	    }
					
		final ReportPredatorRequest reportPredatorRequest = new ReportPredatorRequest();
		// Both codes are "1100", the same number the helper below is given as requestCommandCode.
		reportPredatorRequest.setCode("1100");
		reportPredatorRequest.setCommandCode("1100");
		
		AppPreferences appPrefs = new AppPreferences(getActivity());
		// parentPhoneId falls back to 0 when it is not stored. userID is set only when "userid" is
		// a non-empty string.
		reportPredatorRequest.setParentPhoneId(appPrefs.getLongWithDefault("parentPhoneId", 0L));
		
		String usernameID = appPrefs.getStringWithDefault("userid", "");
		if (usernameID.length() > 0){
			reportPredatorRequest.setUserID(usernameID);
		}
			
		reportPredatorRequest.setData(new ReportPredatorRequestData());
		
		reportPredatorRequest.getData().setContactEmail(edtEmail.getText().toString());
		reportPredatorRequest.getData().setZipCode(edtZipCode.getText().toString());
		// Always true, because doSubmit stops whenever the box is unchecked.
		reportPredatorRequest.getData().setUnderEighteen(true);
		reportPredatorRequest.getData().setAdditionalInformation(edtAdditionInfo.getText().toString());
		
		reportPredatorRequest.getData().setUserUniqueId(appPrefs.getString("userName"));
		
		// The phone id and alert id are copied only when the alert has them; the alert id is sent
		// as a string.
		if (mAdminAlertVo.getPhoneId() != null) {
			reportPredatorRequest.getData().setPhoneId(mAdminAlertVo.getPhoneId());
		}
		
		if (mAdminAlertVo.getId() != null) {
			reportPredatorRequest.getData().setAlertId(mAdminAlertVo.getId().toString());
		}
		
		
		reportPredatorRequest.getData().setFrom(mAdminAlertVo.getContent().getFrom());
		reportPredatorRequest.getData().setTo(mAdminAlertVo.getContent().getTo());
		reportPredatorRequest.getData().setAppName(mAdminAlertVo.getContent().getAppName());
		reportPredatorRequest.getData().setDetails(mAdminAlertVo.getContent().getDetails());
		// Sub type and source are turned into text with String.valueOf before they go into the
		// request.
		reportPredatorRequest.getData().setSubType(String.valueOf(mAdminAlertVo.getContent().getSubType()));
		reportPredatorRequest.getData().setSource(String.valueOf(mAdminAlertVo.getContent().getSource()));
		
		// The optional phone fields are set only when the user typed something, otherwise they
		// stay unset.
		if (edtParentPhone.getText() != null && !TextUtils.isEmpty(edtParentPhone.getText().toString())) {
			reportPredatorRequest.getData().setParentPhoneNo(edtParentPhone.getText().toString());
		}
		
		if (edtSuspectNumber.getText() != null && !TextUtils.isEmpty(edtSuspectNumber.getText().toString())) {
			reportPredatorRequest.getData().setSuspectNumberOrProfileId(edtSuspectNumber.getText().toString());
		}
		
		// The no-argument Handler uses the looper of the thread that runs this method. Posting
		// delays building and running the request until after the current message has been
		// handled.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
		
				// Error and timeout popups are turned off, so only the listener below reacts to
				// the result; the response type passed is CriticalAppPermissionsData.
				HttpPostHelper httpPostHelper = HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
						.url("/rest/parent/predatorReport")
						.activity(getActivity())
						.jobId(1000)
						.phoneId(reportPredatorRequest.getParentPhoneId())
						.classzz(CriticalAppPermissionsData.class)
						.requestCommandCode(1100)
						.receiveCommandCode(255)
						.jsonRequest(AppUtils.toJson(reportPredatorRequest))
						.isShowPopupWhenTimeout(false)
						.isShowErrorPopup(false)
						.httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
							
							@Override
							public void onStatusChange(int  status, Bundle bundleData ) {
								// Status 1000 means the request has started: show the progress
								// dialog and stop. Any other status first dismisses that dialog.
								if (status == 1000) {
									showProcessDialog();
									return;
								} else {
									dismissProcessDialog();
								}
								
								// On 1001 the alert's report button is hidden, the alert is marked
								// as reported (1) and stored, and a confirmation dialog opens
								// whose button goes back.
								if (status == 1001) {
									if (getActivity() != null) {
										AlertHelper.hideReportPredatorButton(getActivity(), mAdminAlertVo);
										mAdminAlertVo.setReportedPredator(1);
										AlertTagUtils.updateReportedPredator(getActivity(), mAdminAlertVo);
										
										DialogUtils.showConfirmDialog(getActivity(), null, getActivity().getString(R.string.predator_report_sent), new android.content.DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												onBackPressed();
											}
										});
									}
								} else {
									if (getActivity() != null) {
										// Any other status: the body under "RESPONSE_RESULT" is
										// parsed, and its description is shown only if parsing
										// gives an object.
										String rest = bundleData.getString("RESPONSE_RESULT", null);
										ParentResponse response = null;
										response = AppUtils.fromJson(rest, ParentResponse.class);
										if (response != null) {
											DialogUtils.showMessageDialog(getActivity(), null, response.getDescription());
										}
									}
								}
							}
							
							// Timeouts are ignored here; with the timeout popup off, the user sees
							// nothing for them.
							@Override
							public void onTimeoutOrKidNotValid() {
								
							}
						}).build();
			     
			     httpPostHelper.execute();
			}
		});
	}
}
