/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.teldelin.parentapp.activity;

public abstract class AbstractActivityBase {
}
