/*
 * Collects the group's name. The text field is prefilled from the shared group in updateUI, and
 * the name is written back with apostrophes removed, either when the keyboard's Done action fires
 * or when verifyInput succeeds. verifyInput shows an inline error and returns false for a blank
 * name or one made only of apostrophes and spaces. Any later edit hides that error again.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teldelin.parentapp.R;

public class AppControl3GroupAddGroupStep1 extends AppControl3GroupAddGroupBaseFragment 
{
	private EditText edtGroupName;
	private TextView tvError;
	

	
	@Override
	protected void bindView(View view)
	{
		super.bindView(view);

		edtGroupName			= (EditText) view.findViewById(R.id.edtGroupName);
		tvError				= (TextView) view.findViewById(R.id.tvError);
		
		// Only makes the cursor visible again after Done hid it; returning false lets the EditText
		// handle the touch as usual.
		edtGroupName.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(v instanceof EditText)
					((EditText)v).setCursorVisible(true);
				
				return false;
			}
		});
		
		edtGroupName.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Identifier of the action. This will be either the identifier you supplied, or EditorInfo.IME_NULL if being called due to the enter key being pressed.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					// Hides the cursor and drops focus so the field looks finished; returning true
					// consumes Done, while other actions return false and get default handling.
					v.setCursorVisible(false);
					if (v.hasFocus())
					{
						v.clearFocus();
					}
					
					hideKeyboard();
					saveThisGroup();
					return true;
				}

				return false;
			}
		});
		
		
		
		edtGroupName.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Any edit hides a previously shown validation error.
				getErrorView().setVisibility(View.GONE);				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				}
			
			@Override
			public void afterTextChanged(Editable s) {				}
		});
		
	}
	
	@Override
	public void saveThisGroup()
	{
		String groupName = edtGroupName.getText().toString();
		// Every apostrophe is removed before storing, so "Kid's games" is saved as "Kids games".
		groupName = groupName.replaceAll("'", "");
		hideKeyboard();
		
		if(mAppControl3GroupEditFragment != null)
		{
			if(edtGroupName != null && mAppControl3GroupEditFragment.getAppControlAppGroup() != null)
			{
				mAppControl3GroupEditFragment.getAppControlAppGroup().setName(groupName);
			}
		}
	}
	
	@Override
	protected void updateUI()
	{
		super.updateUI();
		
		if (mAppControl3GroupEditFragment != null && (edtGroupName != null))
		{
			
			if(mAppControl3GroupEditFragment.getAppControlAppGroup() != null)
			{
				// Overwrites the field with the stored name each time updateUI runs.
				edtGroupName.setText(mAppControl3GroupEditFragment.getAppControlAppGroup().getName());
			}
		}
	}
	
	@Override
	public boolean verifyInput() 
	{
		tvError.setVisibility(View.GONE);
		
		String s = edtGroupName.getText().toString();
		
		String errorMessage=null;
		
		// trim makes a whitespace-only name count as missing.
		if(TextUtils.isEmpty(s.trim()))
		{
			tvError.setVisibility(View.VISIBLE);
			errorMessage = tvError.getContext().getString(R.string.error_missing_group_name);
			tvError.setText(errorMessage);
			
			return false;
		}
		
		// Catches names that become empty once apostrophes are removed, for example "' '", and
		// reports them as invalid rather than missing.
		s = s.replaceAll("'", "");
		if(TextUtils.isEmpty(s.trim()))
		{
			tvError.setVisibility(View.VISIBLE);
			errorMessage = tvError.getContext().getString(R.string.error_group_name_is_invalid);
			tvError.setText(errorMessage);
			
			return false;
		}
		
		// A valid name is saved here, so callers that verify do not need to call saveThisGroup
		// themselves.
		saveThisGroup();
		return true;
		
	}


	@Override
	protected int getLayoutId()
	{
		return R.layout.app_control3_group_edit_form_step1;
	}

	@Override
	protected int getTitleStringResId()
	{ return R.string.group_name;	}

	@Override
	protected int getInstructionsStringResId()
	{ return R.string.group_name_instruction;	}

	@Override
	protected int getExtraInfoStringResId()
	{ return R.string.group_name_extrainfo;	}
	
	private TextView getErrorView()
	{ return tvError;	}
	
	
	
}
