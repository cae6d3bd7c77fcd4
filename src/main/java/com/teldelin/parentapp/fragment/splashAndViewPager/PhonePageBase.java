/*
 * Empty abstract base type for phone page classes; declares no members.
 */
package com.teldelin.parentapp.fragment.splashAndViewPager;

public abstract class PhonePageBase {
}
