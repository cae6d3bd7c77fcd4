/*
 * Sets the group's weekday and weekend usage limits. Both fields show the stored limits formatted
 * as words. Tapping either field opens a duration picker in the child fragment manager, seeded
 * with the current limit. The picked minutes are written straight into the shared group and both
 * fields are refreshed, so saveThisGroup has nothing left to do.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.ParentAppHelper;

import app.dialogs.DurationPickerDialogFragment;

public class AppControl3GroupAddGroupStep3 extends AppControl3GroupAddGroupBaseFragment 
{
			
	private EditText edtWeekdayLimit;
	private EditText edtWeekendLimit;
	
	
	@Override
	public void saveThisGroup(){}
	
	/**
	 * Reads both limits from the shared group and does nothing if the parent or its group is not
	 * set.
	 */
	private void setUpWeekdaysAndWeekendLimit()
	{
		if(mAppControl3GroupEditFragment != null && mAppControl3GroupEditFragment.getAppControlAppGroup() != null)
		{
			edtWeekdayLimit.setText(ParentAppHelper.formatDurationInWords(getActivity(), 
					mAppControl3GroupEditFragment.getAppControlAppGroup().getWeekDayUsageLimit()));
			
			edtWeekendLimit.setText(ParentAppHelper.formatDurationInWords(getActivity(), 
					mAppControl3GroupEditFragment.getAppControlAppGroup().getWeekEndUsageLimit()));
		}
	}
	
	
	@Override
	protected void bindView(View view)
	{
		super.bindView(view);
		
		edtWeekdayLimit					= (EditText) view.findViewById(R.id.edtWeekdayLimit);
		edtWeekendLimit					= (EditText) view.findViewById(R.id.edtWeekendLimit);
		
		edtWeekdayLimit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Opens only on finger-up, so one tap opens one picker rather than one per touch
				// event.
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					FragmentManager fm = getChildFragmentManager();
		            FragmentTransaction ft = fm.beginTransaction();             
		            // A picker still showing under the same tag is removed in the same
		            // transaction, keeping at most one; addToBackStack lets Back undo showing it.
		            Fragment prev = fm.findFragmentByTag(DurationPickerDialogFragment.class.getSimpleName());
		            
		            if (prev != null) 
		                   ft.remove(prev);
		            ft.addToBackStack(null);
				
					
					// The title joins the limit label with the weekdays qualifier, and the picker
					// starts at the current weekday limit.
					DurationPickerDialogFragment durationPicker = DurationPickerDialogFragment.newInstance( getString(R.string.limit30)+" ("+getString(R.string.weekdays)+")", 
							mAppControl3GroupEditFragment.getAppControlAppGroup().getWeekDayUsageLimit());
					
					durationPicker.setListener(new DurationPickerDialogFragment.DurationListener()
					{
						@Override
						public void onCompleted(int durationInMinute) 
						{
							// The value is stored in minutes; turning it into words happens when
							// the fields are refreshed.
							mAppControl3GroupEditFragment.getAppControlAppGroup().setWeekDayUsageLimit(durationInMinute);
							refreshWeekLimits(AppControl3GroupAddGroupStep3.this);
						}
					});
					
					durationPicker.show(ft, DurationPickerDialogFragment.class.getSimpleName());  
				}
				
				// Returns false so the EditText still receives the touch.
				return false;
			}
		});
		
		edtWeekendLimit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					FragmentManager fm = getChildFragmentManager();
		            FragmentTransaction ft = fm.beginTransaction();             
		            Fragment prev = fm.findFragmentByTag(DurationPickerDialogFragment.class.getSimpleName());
		            
		            if (prev != null) 
		                   ft.remove(prev);
		            ft.addToBackStack(null);

					// Same as the weekday picker, but titled with the weekend qualifier and seeded
					// from the weekend limit.
					DurationPickerDialogFragment durationPicker = DurationPickerDialogFragment.newInstance( getString(R.string.limit30)+" ("+getString(R.string.weekend)+")", 
							mAppControl3GroupEditFragment.getAppControlAppGroup().getWeekEndUsageLimit());
					
							
					durationPicker.setListener(new DurationPickerDialogFragment.DurationListener()
					{
						@Override
						public void onCompleted(int durationInMinute) 
						{
							// The weekend limit is stored in minutes, and the refresh redraws both
							// fields.
							mAppControl3GroupEditFragment.getAppControlAppGroup().setWeekEndUsageLimit(durationInMinute);
							refreshWeekLimits(AppControl3GroupAddGroupStep3.this);
						}
					});
					durationPicker.show(ft, DurationPickerDialogFragment.class.getSimpleName());  
				}
				
				return false;
			}
		});
		
	}

	/**
	 * Static helper that takes the step instance explicitly; the picker listeners call it to
	 * redraw both fields.
	 */
	static void refreshWeekLimits(AppControl3GroupAddGroupStep3 step)
	{
		step.setUpWeekdaysAndWeekendLimit();
	}
	

	@Override
	protected void updateUI()
	{
		super.updateUI();
		
		setUpWeekdaysAndWeekendLimit();
	}
	
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.app_control3_group_edit_form_step3;
	}

	@Override
	protected int getTitleStringResId()
	{ return R.string.limit30;	}
	
	@Override
	protected int getInstructionsStringResId()
	{ return R.string.limit30_instruction;	}

	@Override
	protected int getExtraInfoStringResId()
	{ return R.string.limit30_extrainfo;	}

}
