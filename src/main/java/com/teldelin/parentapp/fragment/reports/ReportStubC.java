/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.teldelin.parentapp.fragment.reports;

public abstract class ReportStubC {
}
