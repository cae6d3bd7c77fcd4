/*
 * Holds app-control settings: block mode, alert and blocking flags, allowed and blocked time
 * slots, and the installed app list.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AppControlData {

    private String dataType;
    private Integer appBlockMode;
    private Integer disableSettings;
    private Boolean appInstallAlert;
    private Boolean blockNewApps;
    private List<TimeSlots> appAllowedTimeSlots;
    private List<TimeSlots> appBlockedTimeSlots;
    private List<KidsApplication> appInventories;

	/**
	 * Replaces the Lombok getter with a boolean: 0 or null give true, and any other value gives
	 * false. For example, 1 gives false and null gives true.
	 */
	public boolean getDisableSettings() {
		if(disableSettings != null)return disableSettings==0?true:false;
		return disableSettings==null?true:false;
	}
}
