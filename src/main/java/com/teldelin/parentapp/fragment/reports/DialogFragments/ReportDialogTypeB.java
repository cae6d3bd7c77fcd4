/*
 * Declares an empty abstract class; it defines no fields or methods.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

public abstract class ReportDialogTypeB
{
}
