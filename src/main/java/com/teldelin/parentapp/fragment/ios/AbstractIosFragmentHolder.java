/*
 * Empty abstract class with no members, so subclasses inherit nothing from it.
 */
package com.teldelin.parentapp.fragment.ios;

public abstract class AbstractIosFragmentHolder {
}
