/*
 * Lets the user choose which apps belong to the group. The list merges the cached server
 * application list with the group's local app inventory by label, so each server entry carries the
 * locally stored control settings. Select All and Remove All run async tasks for the group's id
 * and rebuild the list when they complete. Toggling an app in the adapter writes that app back
 * into the shared response held by the parent edit fragment, which is why saveThisGroup has
 * nothing to do.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AppControlAdapter;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.AppGroupAddAllAppsAsyncTask3WithNewSplitFlow;
import com.teldelin.parentapp.asynctask.AppGroupDeleteAppsAsyncTask3WihNewSplitFlow;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.util.ArrayList;
import java.util.List;

public class AppControl3GroupAddGroupStep2 extends AppControl3GroupAddGroupBaseFragment implements View.OnClickListener
{
	
	RecyclerView                appsList;
	Button                      buttonRemoveAll;
	Button                       buttonSelectAll;
	
	/**
	 * Replaced on each showAppIntoList call that finds apps to show.
	 */
	AppControlAdapter mAdapter;

	@Override
	public void saveThisGroup()
	{
	}
	
	
	
	
	
	@Override
	protected void bindView(View view)
	{
		super.bindView(view);
		appsList				= (RecyclerView) view.findViewById(R.id.appsList);
		buttonRemoveAll         = (Button) view.findViewById(R.id.buttonRemoveAll);
		buttonSelectAll         = (Button) view.findViewById(R.id.buttonSelectAll);

		// Both buttons share onClick, which tells them apart by identity.
		buttonRemoveAll.setOnClickListener(this);
		buttonSelectAll.setOnClickListener(this);
		
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.app_control3_group_edit_form_step2;
	}



	
	@Override
	protected int getTitleStringResId()
	{ return R.string.include_apps;	}

	@Override
	protected int getInstructionsStringResId()
	{ return R.string.include_apps_instruction;	}

	@Override
	protected int getExtraInfoStringResId()
	{ return R.string.include_apps_extrainfo;	}


	@Override
	public void onClick(View v)
	{	
		if (v == buttonSelectAll)
		{	
			// The task gets the selected phone id and the shared group; its completion callback
			// rebuilds the list from the updated shared data.
			AppGroupAddAllAppsAsyncTask3WithNewSplitFlow addAllAppsTask = new AppGroupAddAllAppsAsyncTask3WithNewSplitFlow(getActivity(), 
					ParentAppHelper.getSelectedPhoneId(getActivity()), mAppControl3GroupEditFragment.getAppControlAppGroup());
			addAllAppsTask.setAppControl3GroupEditFragment(mAppControl3GroupEditFragment);
			addAllAppsTask.setOnCompletedListener(new AppGroupAddAllAppsAsyncTask3WithNewSplitFlow.OnCompletedListener()
			{
				@Override
				public void onCompleted() 
				{
					showAppIntoList();
				}
			});		
			addAllAppsTask.execute(mAppControl3GroupEditFragment.getAppControlAppGroup().getId());
			
			// Runs right after execute is called, so it redraws the current adapter before the
			// task finishes; the full rebuild happens in onCompleted.
			if(appsList != null && appsList.getAdapter() != null)
				appsList.getAdapter().notifyDataSetChanged();
			
		}
		
		if (v == buttonRemoveAll)
		{
			// Unlike the add task, this one receives no group object; it gets the group id only
			// through execute.
			AppGroupDeleteAppsAsyncTask3WihNewSplitFlow deleteAllAppsTask = 
					new AppGroupDeleteAppsAsyncTask3WihNewSplitFlow(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
			deleteAllAppsTask.setAppControl3GroupEditFragment(mAppControl3GroupEditFragment);
			deleteAllAppsTask.setOnCompletedListener(new AppGroupAddAllAppsAsyncTask3WithNewSplitFlow.OnCompletedListener()
			{
				@Override
				public void onCompleted() 
				{
					showAppIntoList();
				}
			});		
			deleteAllAppsTask.execute(mAppControl3GroupEditFragment.getAppControlAppGroup().getId());
			
			if(appsList != null && appsList.getAdapter() != null)
				appsList.getAdapter().notifyDataSetChanged();
			
		}
		
	}
	
	
	
	
	protected void showAppIntoList()
	{
		if(mAppControl3GroupEditFragment != null && mAppControl3GroupEditFragment.getAppControlResponse() != null)
		{
			RefreshAppControlResponse responseLocal = mAppControl3GroupEditFragment.getAppControlResponse();
			AppControlData data = null;
			if(responseLocal != null && responseLocal.getData() != null)
			{
				data = responseLocal.getData();
				
			}
			List<KidsApplication> apps = null;
			if(data != null)	
			{
				// A missing inventory is treated as empty so the merge below still covers every
				// server app.
				apps = responseLocal.getData().getAppInventories();
				
				if(apps == null)
				{
					apps = new ArrayList<KidsApplication>();
				}
				
				List<KidsApplication> applications =new ArrayList<KidsApplication>();
				// Stays empty unless a cached server response exists; if that response's data is
				// null, apps ends up null and nothing new is shown.
				List<KidsApplication> finalServerApps = applications;
				
				
				RefreshAllApplicationResponse responseFromServer = ParentAppHelper.getInstance().getAllApplications();
				if(responseFromServer != null)
				{
					finalServerApps = responseFromServer.getData();
				}
				
				if (finalServerApps != null)
				{
					// MERGE LOCAL AND SERVER DATA
					for (KidsApplication app0 : finalServerApps)
					{
						for (KidsApplication app1 : apps)
						{
							if(app0.getLabel().equalsIgnoreCase(app1.getLabel()))
							{								
								app0.setControlPattern(app1.getControlPattern());
								
								if(app1.getTotalTimeAllowedWeekend() != null)
									app0.setTotalTimeAllowedWeekend(app1.getTotalTimeAllowedWeekend());
								
								if(app1.getTotalTimeAllowed() != null)
									app0.setTotalTimeAllowed(app1.getTotalTimeAllowed());
								
								if(app1.getControlGroupId() != null)
									app0.setControlGroupId(app1.getControlGroupId());

								
								break;
			
							}
		
						} // END FOR1
					} // END FOR0
				}

				// From here the list shown is the server list, so local apps whose label the
				// server lacks are not displayed.
				apps = finalServerApps;
			}
			
			
			// With no apps the previous adapter, if any, stays attached.
			if (apps != null && apps.size() > 0)
			{
				// Initialize adapter
				mAdapter = new AppControlAdapter(getActivity(), null, apps, false, getActivity(), mAppControl3GroupEditFragment.getAppControlAppGroup());
				mAdapter.setSwitchListener(new AppControlAdapter.SwitchListener()
				{
					@Override
					public void onSwithOnOff(KidsApplication app)
					{
						// Each switch change is stored immediately into the shared response.
						doSaveRefreshAppControlResponse(app);
						
					}
				});
				appsList.setAdapter(mAdapter);
			}
			
			appsList.refreshDrawableState();
		
			
		}
		
	}
	
	
	private void doSaveRefreshAppControlResponse(KidsApplication appEdited)
	{
		if(mAppControl3GroupEditFragment != null && appEdited != null)
		{
			RefreshAppControlResponse appCtrlResponse = mAppControl3GroupEditFragment.getAppControlResponse();
			AppControlData data =null;
            List<KidsApplication> appInventory = null;
			// Creates the response or data if missing so the edit can be stored; when data exists
			// but its inventory is null, that data is kept and given a new list.
			if(appCtrlResponse == null || appCtrlResponse.getData() == null || appCtrlResponse.getData().getAppInventories() == null)
			{
				appInventory = new ArrayList<KidsApplication>();
				if(appCtrlResponse == null)
					appCtrlResponse = new RefreshAppControlResponse();
				
				if (appCtrlResponse.getData() == null)
				{
					data = new AppControlData();
				}
				else
				{
					data = appCtrlResponse.getData();
				}
				
			}
			else if (appCtrlResponse.getData() != null)
			{
				appInventory = appCtrlResponse.getData().getAppInventories();
				data = appCtrlResponse.getData();
			}
			
			if (data != null)
			{
				// Forces block mode to 2 only when a mode is already set; a null mode is left
				// alone.
				if( data.getAppBlockMode() != null)
				{
					if(data.getAppBlockMode() != 2)
					{
						data.setAppBlockMode(2);
					}
				}
			}
			
			if(appInventory != null)
			{
				boolean isExisting = false;
				for(KidsApplication app : appInventory) //MERGER APP IN ORIGINAL LIST
				{
					// Here labels must match exactly, case included, unlike the merge in
					// showAppIntoList.
					if(app.getLabel() != null && app.getLabel().equals(appEdited.getLabel()))
					{
						app.setControlPattern(appEdited.getControlPattern());
						app.setTotalTimeAllowed(appEdited.getTotalTimeAllowed());
						app.setTotalTimeAllowedWeekend(appEdited.getTotalTimeAllowedWeekend());
						app.setControlGroupId(appEdited.getControlGroupId());
						
						isExisting = true;
						
						break;
					} // END IF
				}  // END FOR ( KidsApplication app : appInventory )
				
				if (!isExisting)
				{
					// An app not yet in the inventory is appended.
					appInventory.add(appEdited);
				}
			}
			
			if(data != null)
				data.setAppInventories(appInventory);
			
			appCtrlResponse.setData(data);
			
			// Stores the possibly newly built response back on the parent so later reads see this
			// edit.
			mAppControl3GroupEditFragment.setAppControlResponse(appCtrlResponse);
		}
	} 
		
	@Override
	protected void updateUI()
	{
		super.updateUI();
		
		// The layout manager must be set before showAppIntoList attaches an adapter.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		appsList.setLayoutManager(linearLayoutManager);
		appsList.setHasFixedSize(false);
		
		showAppIntoList();
		
	}
	
}
