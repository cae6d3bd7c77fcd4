package com.teldelin.parentapp.fragment.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the app's own dialog fragments (the dialog counterpart of BaseParentFragment).
 * Subclasses use only the DialogFragment API.
 */
public abstract class BaseParentDialogFragment extends DialogFragment {
}
