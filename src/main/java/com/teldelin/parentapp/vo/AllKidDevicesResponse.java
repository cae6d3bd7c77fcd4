/*
 * Response listing kid phone entries with a Long time, which can be null, unlike the request's
 * primitive.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AllKidDevicesResponse extends RefreshBaseResponse {

    private List<kidsPhoneId> data;

    private Long time;




}
