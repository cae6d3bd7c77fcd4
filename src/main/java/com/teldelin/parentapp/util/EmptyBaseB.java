/*
 * Declares an abstract class with no members, fields or behavior.
 */
package com.teldelin.parentapp.util;

public abstract class EmptyBaseB {
}
