/*
 * Declares an abstract class with no members, so it defines no behaviour.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

public abstract class UnusedAlertTypeMarkerA {
}
