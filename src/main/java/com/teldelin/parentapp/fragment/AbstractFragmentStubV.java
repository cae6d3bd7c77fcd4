/*
 * Declares an empty abstract class in the fragment package, with no members.
 */
package com.teldelin.parentapp.fragment;

public abstract class AbstractFragmentStubV {}
