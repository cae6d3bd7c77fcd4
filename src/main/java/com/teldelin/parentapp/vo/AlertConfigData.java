/*
 * Holds per-kid alert settings: one Boolean switch per alert category plus the kid phone id. It
 * extends RefreshBaseResponse and has Lombok accessors.
 */
package com.teldelin.parentapp.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlertConfigData extends RefreshBaseResponse {

    /**
     * Every switch starts as true, so a switch that is never set on an object built with the
     * no-argument constructor reads as on, not null.
     */
    private Boolean commandResponses = true;
    private Boolean phoneUsageNew= true;
    private Boolean phoneUsage= true;
    private Boolean locationUpdate= true;
    private Boolean callBlock= true;
    private Boolean smsBlock= true;
    private Boolean textMonitor= true;
    private Boolean appInstall= true;
    private Boolean timeOrZoneChange= true;
    private Boolean contactChange= true;
    private Boolean deviceTamper= true;
    private Boolean genericInformation= true;
    private Boolean websiteBlocked= true;
    private Boolean powerOnOff= true;
    private Boolean kidsAppLogIn= true;

    private Long kidPhoneId;
}
