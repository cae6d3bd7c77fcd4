/*
 * Holds a list of app groups in a public field that also gets Lombok accessors.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AppControlAppGroupList {

    public List<AppControlAppGroup> allAppControlAppGroups;
}
