/*
 * Request whose code field starts as the string "3", with its payload held in data.
 */
package com.teldelin.parentapp.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AppFirstLaunchedRequest {
    private String code = "3";
    private AppFirstLaunchedRequestData data;
}
