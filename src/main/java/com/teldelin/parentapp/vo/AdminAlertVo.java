/*
 * Holds one alert record as a Serializable bean, with Lombok generating a getter and setter for
 * each field. The Integer isTimeAccurate and the Boolean timeAccurate are separate fields.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AdminAlertVo implements Serializable {

    private Long id;

    private Long phoneId;

    private Long time;

    private Integer alertType;

    private String phoneNumber;

    private Integer isTimeAccurate;

    private Integer reportedPredator;

    private Long serverReceivedAt;

    private Long kidCreatedAt;

    private Long parentReceivedAt;

    private PhoneAlertContentVO content;

    private Integer tag;

    private Boolean timeAccurate;
}
