/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.teldelin.parentapp.fragment.dialogs;

public abstract class AbstractDialogBaseMarker {
}
