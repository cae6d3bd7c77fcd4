/*
 * Groups a list of alert records under a single Long alert time.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlertHistoryData {
    private Long alertTime;
    private List<AdminAlertVo> alerts;

}
