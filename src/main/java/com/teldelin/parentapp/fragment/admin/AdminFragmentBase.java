/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.teldelin.parentapp.fragment.admin;

public abstract class AdminFragmentBase {}
