/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

abstract public class AppControl3Base {

}
