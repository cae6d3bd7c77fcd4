/*
 * Request carrying a list of kid phone entries and a primitive time that defaults to zero.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AllKidDevicesRequest extends BaseRequest {

    private List<kidsPhoneId> data;

    private long time;


}
