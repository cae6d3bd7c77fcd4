/*
 * Shows five iOS restriction switches (app installation, in-app purchases, iTunes, store password,
 * Safari) for the selected child phone and lets the parent send changes. A
 * RefreshAppleRestrictionsAsyncTask with command 710 fetches the restrictions, and
 * populateValuesToScreen sets the switches from the result. Each switch toggle loads the locally
 * stored restrictions for the phone, changes one field and saves them back, then flags the App
 * Control send status as pending. The screenInitFinished flag is what keeps the programmatic
 * setChecked calls made while populating from flagging a pending send. The send button starts an
 * UpdateAppleRestrictionsAsyncTask with the same command code.
 */
package com.teldelin.parentapp.fragment.ios;

import webfilter.WebFilterStore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshAppleRestrictionsAsyncTask;
import com.teldelin.parentapp.asynctask.UpdateAppleRestrictionsAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.PhoneNewProfileVO;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsResponse;

public class AppControlIOSFragment extends BaseParentFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{

	private static final String TAG = "AppControlIOSFragment";

	/**
	 * False until populateValuesToScreen finishes; while false, toggles still save the stored
	 * value but makeSendButtonVisible returns early, and initButtonsAndViews will request a
	 * refresh.
	 */
	private boolean screenInitFinished = false;
	private Button buttonSend;
	private SwitchMaterial buttonAllowAppsInstall;
	private SwitchMaterial buttonAllowInAppPurchase;
	private SwitchMaterial buttonAllowITunes;
	private SwitchMaterial buttonRequireStorePassword;
	private SwitchMaterial buttonAllowSafari;
	
	//Area wrapper
	private View allowAppIntsallationArea;
	/**
	 * Wrapper rows for three of the switches, hidden as a group in onStart when the kid phone's OS
	 * passes isIosVersionSupported.
	 */
	private View allowITunesArea;
	private View allowSafariArea;
	
	public AppControlIOSFragment()
	{
		super();
	}
	
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String gcm_Message, String deliveryTime) {

		// Clears the init flag before refreshing so the values written by the next populate do not
		// register as user edits; the last argument is true here and false in initButtonsAndViews.
		screenInitFinished = false;
		new RefreshAppleRestrictionsAsyncTask(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), 710, true, true).execute();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_ios_app_control, container, false);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Requests data before the visibility check; it does nothing if the screen was already
		// populated.
		initButtonsAndViews();
		// The areas are hidden when the helper returns true for the kid phone's OS string, and
		// left as they are otherwise.
		if (ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(getActivity())))
		{
			allowAppIntsallationArea.setVisibility(View.GONE);
			allowITunesArea.setVisibility(View.GONE);
			allowSafariArea.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// onStart reads these fields, so they must be bound here, which the fragment lifecycle
		// runs before onStart.
		buttonSend = (Button) view.findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(this);
		
		
		buttonAllowAppsInstall = (SwitchMaterial) view.findViewById(R.id.buttonAllowAppsInstall);
		buttonAllowInAppPurchase = (SwitchMaterial) view.findViewById(R.id.buttonAllowInAppPurchase);
		buttonAllowITunes = (SwitchMaterial) view.findViewById(R.id.buttonAllowITunes);
		buttonRequireStorePassword = (SwitchMaterial) view.findViewById(R.id.buttonRequireStorePassword);
		buttonAllowSafari = (SwitchMaterial) view.findViewById(R.id.buttonAllowSafari);
		
		// The same listener serves all five switches; onCheckedChanged tells them apart by
		// reference.
		buttonAllowAppsInstall.setOnCheckedChangeListener(this);
		buttonAllowInAppPurchase.setOnCheckedChangeListener(this);
		buttonAllowITunes.setOnCheckedChangeListener(this);
		buttonRequireStorePassword.setOnCheckedChangeListener(this);
		buttonAllowSafari.setOnCheckedChangeListener(this);
		
		allowAppIntsallationArea = view.findViewById(R.id.area_on_off_1);
		allowITunesArea = view.findViewById(R.id.area_on_off_2);
		allowSafariArea = view.findViewById(R.id.area_on_off_3);
	}

	@Override
	public void onClick(View view) {

		if(view == buttonSend)
		{
			sendUpdatedAppControlIOSIfChanged();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isSwitchOn) {
		
		// Dispatches to one setter per switch; each setter writes only its own field into the
		// stored restrictions.
		if(buttonView == buttonAllowAppsInstall)
		{
			setAllowAppsInstall(isSwitchOn);
		}
		else if (buttonView == buttonAllowInAppPurchase)
		{
			setAllowInAppPurchase(isSwitchOn);
		}
		else if (buttonView == buttonAllowITunes) 
		{
			setAllowiTunes(isSwitchOn);
		}
		else if(buttonView == buttonRequireStorePassword)
		{
			setRequirePassword(isSwitchOn);
		}
		else if(buttonView == buttonAllowSafari)
		{
			setAllowSafari(isSwitchOn);
		}
	}
	
	/**
	 * A null profile leaves the switches unchanged, but the Safari web-filter check still runs and
	 * the screen is still marked initialised.
	 */
	public void populateValuesToScreen(PhoneNewProfileVO phoneNewProfileVO)
	{
		//populate values
		if(phoneNewProfileVO!=null)
		{
			// Each setChecked that changes state fires onCheckedChanged, so the stored
			// restrictions are rewritten with these same values while screenInitFinished is still
			// false.
			buttonAllowAppsInstall.setChecked(getBooleanValue(phoneNewProfileVO.getAllowAppInstallation()));
			buttonAllowInAppPurchase.setChecked(getBooleanValue(phoneNewProfileVO.getAllowInAppPurchases()));
			buttonAllowITunes.setChecked(getBooleanValue(phoneNewProfileVO.getAllowiTunes()));
			buttonRequireStorePassword.setChecked(getBooleanValue(phoneNewProfileVO.getForceITunesStorePasswordEntry()));
			buttonAllowSafari.setChecked(getBooleanValue(phoneNewProfileVO.getAllowSafari()));
		}
		
		// Runs before the flag is set, so forcing Safari off here saves false into the stored
		// restrictions without marking a pending send.
		disableSafariButtonIfWebFilterIsEnabled();
		screenInitFinished = true;
	}
	
	private void disableSafariButtonIfWebFilterIsEnabled() {
		//need to disable this button from setting, if web filter is enabled
		final long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		WebFilterStore.getWebFilter(getActivity(), phoneId);
		if(ParentAppHelper.isWebFilterEnabledForChild(getActivity(), phoneId))
		{
			// With a web filter active for the phone, Safari is forced off and the switch is
			// locked; otherwise the switch is re-enabled in case a previous populate locked it.
			buttonAllowSafari.setChecked(false);
			buttonAllowSafari.setEnabled(false);
		}
		else
		{
			buttonAllowSafari.setEnabled(true);
		}
	}

	//a missing value counts as allowed
	private boolean getBooleanValue(Boolean value) {
		// For example, a null getAllowSafari() puts the Safari switch on, and a null
		// getForceITunesStorePasswordEntry() puts the password-required switch on.
		if(value==null)
		{
			return true;
		}
		
		return value;
	}

	private void initButtonsAndViews() {
		
		// Skips the network refresh when switches already hold values, such as when the fragment
		// is stopped and started again.
		if(screenInitFinished) //then no need to change again
		{
			return;
		}
		
		final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		new RefreshAppleRestrictionsAsyncTask(getActivity(), phoneId, 710, true, false).execute();
	}
	
	private void sendUpdatedAppControlIOSIfChanged() {
		
		final Long currentPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		// Reads no switch state; the task takes only the phone id and command code 710.
		new UpdateAppleRestrictionsAsyncTask(getActivity(), 710, currentPhoneId).execute();
	}
	
	//////////////////values action on button click

	private void setAllowAppsInstall(final boolean value) {
		
		// Read-modify-write on the stored response: if nothing is stored or it has no data,
		// nothing is saved, yet the send button is still flagged.
		final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		
		//load apple restrictions
        final RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(getActivity(), phoneId);
		// The profile is edited in place inside the response object, so saving the response
		// persists the change.
		if(refreshAppleRestrictionsResponse!=null && refreshAppleRestrictionsResponse.getData()!=null){
			final PhoneNewProfileVO phoneNewProfileVO = refreshAppleRestrictionsResponse.getData();
			phoneNewProfileVO.setAllowAppInstallation(value);
			ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
		}
		
		makeSendButtonVisible();
	}
	
	private void setAllowInAppPurchase(final boolean value) {
		
		final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		
		//load apple restrictions
        final RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(getActivity(), phoneId);
		if(refreshAppleRestrictionsResponse!=null && refreshAppleRestrictionsResponse.getData()!=null){
			final PhoneNewProfileVO phoneNewProfileVO = refreshAppleRestrictionsResponse.getData();
			phoneNewProfileVO.setAllowInAppPurchases(value);
			ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
		}
		
		makeSendButtonVisible();
	}
	
	private void setAllowiTunes(final boolean value) {
		
		final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		
		//load apple restrictions
        final RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(getActivity(), phoneId);
		if(refreshAppleRestrictionsResponse!=null && refreshAppleRestrictionsResponse.getData()!=null){
			final PhoneNewProfileVO phoneNewProfileVO = refreshAppleRestrictionsResponse.getData();
			phoneNewProfileVO.setAllowiTunes(value);
			ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
		}
		
		makeSendButtonVisible();
	}
	
	private void setRequirePassword(final boolean value) {
		
		final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		
		//load apple restrictions
        final RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(getActivity(), phoneId);
		if(refreshAppleRestrictionsResponse!=null && refreshAppleRestrictionsResponse.getData()!=null){
			final PhoneNewProfileVO phoneNewProfileVO = refreshAppleRestrictionsResponse.getData();
			phoneNewProfileVO.setForceITunesStorePasswordEntry(value);
			ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
		}
		
		makeSendButtonVisible();
	}

	private void setAllowSafari(final boolean value) {
		
		final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		
		//load apple restrictions
        final RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(getActivity(), phoneId);
		if(refreshAppleRestrictionsResponse!=null && refreshAppleRestrictionsResponse.getData()!=null){
			final PhoneNewProfileVO phoneNewProfileVO = refreshAppleRestrictionsResponse.getData();
			phoneNewProfileVO.setAllowSafari(value);
			ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
		}
		
		makeSendButtonVisible();
	}
	
	//make send button visible
	private void makeSendButtonVisible() {
		
		// Returns during population so only toggles made after init mark the screen as having
		// unsent changes.
		if(screenInitFinished==false) return;
		
		// The stored flag under this key drives the send button state and the command description
		// shown for this phone.
		ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_ios_appControlSendStatus", Boolean.TRUE);
		ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_ios_appControlSendStatus", R.id.buttonSend);
		
		ParentAppHelper.showCommandDescription(getActivity(), getPhoneId(), "App Control:  ", "_ios_appControlSendStatus", "_ios_appControlGCMCommand_Msg", false);
	}
	
	/**
	 * Lets code outside the fragment reset or set the init guard.
	 */
	public void setScreenInitFinished(boolean screenInitFinished) {
		this.screenInitFinished = screenInitFinished;
	}
}
