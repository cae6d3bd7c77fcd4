/*
 * Shows a list of demo alerts for the selected phone in a dialog. Tapping an item passes it to the
 * registered listener's onDemoClick, and the close view calls onExitDemoClick; both then dismiss.
 * The positive button only dismisses and notifies no one. The listener is set through
 * setOnButtonClickListner, and every callback checks it for null first.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.adapters.DemoAlertAdapter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.DemoAlertItem;

public class DemoAlertDialogFragment extends DialogFragment {


    public static DemoAlertDialogFragment newInstance() {
        DemoAlertDialogFragment frag = new DemoAlertDialogFragment();

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private ListView listView;
    private View btnClose;
    /**
     * The listener is held only in this field, not in the arguments, so a re-created instance has
     * none until the caller sets it again.
     */
    private OnButtonClickListner onButtonClickListner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_demo_alert, null);

        listView = view.findViewById(R.id.listview);

        // With no selected phone, id 1 is used, so DemoUtils.getDemoAlerts receives "1".
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (phoneId == null) {
            phoneId = 1L;
        }
        DemoAlertAdapter demoAlertAdapter = new DemoAlertAdapter(getActivity(), DemoUtils.getDemoAlerts(getActivity(), phoneId.toString()));
        demoAlertAdapter.setListener(new DemoAlertAdapter.OnDemoAlertClickListener() {
            @Override
            public void onClick(DemoAlertItem demoAlertItem) {
                // The listener is optional; the dialog is dismissed whether or not one is set.
                if (onButtonClickListner != null) {
                    onButtonClickListner.onDemoClick(demoAlertItem);
                }
                dismiss();
            }
        });
        listView.setAdapter(demoAlertAdapter);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListner != null) {
                    // Only this close view reports leaving the demo; the positive button below
                    // closes without telling the listener.
                    onButtonClickListner.onExitDemoClick();
                }
                dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.close_button_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });


        builder.setView(view);


        return builder.create();
    }

    /**
     * Callbacks for the two exits: leaving the demo, or choosing one demo alert.
     */
    public interface OnButtonClickListner {
        public void onExitDemoClick();

        public void onDemoClick(DemoAlertItem demoAlertItem);
    }

    public void setOnButtonClickListner(OnButtonClickListner listner) {
        this.onButtonClickListner = listner;
    }

}
