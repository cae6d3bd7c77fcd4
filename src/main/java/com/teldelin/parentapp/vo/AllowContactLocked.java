/*
 * Bean for one contact entry: an id, a name and two phone number fields, all Strings.
 */
package com.teldelin.parentapp.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AllowContactLocked {

    private  String contactId ;
    private  String name ;
    private  String phoneMobile ;
    private  String phoneNo;
}
