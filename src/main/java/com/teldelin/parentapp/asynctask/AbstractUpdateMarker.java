/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.teldelin.parentapp.asynctask;

public abstract class AbstractUpdateMarker {
}
