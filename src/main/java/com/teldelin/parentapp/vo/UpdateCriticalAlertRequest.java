/*
 * BaseRequest subclass whose only added field is the critical alert settings payload.
 */
package com.teldelin.parentapp.vo;

public class UpdateCriticalAlertRequest  extends BaseRequest{

    private CriticalAlertsVo data;

    public CriticalAlertsVo getData() {
        return this.data;
    }

    public void setData(CriticalAlertsVo criticalAlertsVo) {
        this.data = criticalAlertsVo;
    }

}
