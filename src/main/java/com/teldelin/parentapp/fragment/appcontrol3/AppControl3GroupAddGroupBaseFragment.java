/*
 * Abstract base for the steps of a multi-step group editor. Each step inflates its own layout,
 * fills a title, an instruction and an extra-info label from string resources its subclass
 * supplies, and reads or writes the group being edited through the parent edit fragment passed in
 * with the setter. The lifecycle fixes the order: onCreateView inflates getLayoutId, then
 * onViewCreated calls bindView and then updateUI. A subclass overriding bindView must call super
 * and finish binding its own views there, because updateUI runs right after it.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;

public abstract class AppControl3GroupAddGroupBaseFragment extends BaseParentFragment
{
	
	/**
	 * Set in bindView and may stay null if the layout lacks the matching id, which updateUI checks
	 * for before use.
	 */
	TextView tvTitle;
	TextView tvInstruction;
	TextView tvExtraInfo;
	
	/*
	 *  Parent edit fragment that holds the data shared by all steps:
	 *     -=  AppControl3GroupEditFragment.getAppControlAppGroup() 
	 *     -=  AppControl3GroupEditFragment.getAppControlResponse()
	 */
	protected AppControl3GroupEditFragment mAppControl3GroupEditFragment;
	
	/**
	 * Saves this step's input into the group being edited.
	 * 
	 */
	public abstract void saveThisGroup();

	protected abstract int getLayoutId();
	protected abstract int getTitleStringResId();
	protected abstract int getInstructionsStringResId();
	protected abstract int getExtraInfoStringResId();


	/**
	 * Accepts any input by default; a step overrides this to validate and return false to block
	 * moving on.
	 */
	public boolean verifyInput() { return true;	}
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment system attaches the returned view itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		 return view;
	}
	
	
	protected void bindView(View view)
	{
		tvTitle= (TextView)view.findViewById(R.id.tvTitle);
		tvInstruction= (TextView)view.findViewById(R.id.tvSubTitle);
		tvExtraInfo= (TextView)view.findViewById(R.id.tvExtraInfo);
		
	}
	

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// Binding has to come before updateUI, since updateUI and its overrides read the bound
		// views.
		bindView(view);
		updateUI();
	}
	

	protected void updateUI() 
	{
		// Leaves the labels untouched while the fragment is not attached to an activity.
		if(getActivity() == null)
			return;
		
		if(tvTitle != null)
		{
			tvTitle.setText(getTitleStringResId());
		}
		
		if(tvInstruction != null)
		{
			tvInstruction.setText(getInstructionsStringResId()); 
		}
		
		if(tvExtraInfo != null)
		{
			tvExtraInfo.setText(getExtraInfoStringResId());
		}
	}



	


	@Override
	public void refreshUIWhenDataReceiveFromGCM(String data, String flag)
	{
	}



	public void setmAppControl3GroupEditFragment(AppControl3GroupEditFragment fragment) 
	{
		mAppControl3GroupEditFragment = fragment;
	}
	

	public AppControl3GroupEditFragment getmAppControl3GroupEditFragment() {
		return mAppControl3GroupEditFragment;
	}
	
	
}
