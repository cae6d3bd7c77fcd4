/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.teldelin.parentapp.util;

public abstract class ParentUtilBase {}
