package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

/**
 * Four-button variant of ThreeButtonDialogFragment. newInstance writes the title, message, labels
 * and listeners directly into inherited fields. onCreateDialog inflates the layout from getLayout
 * into the shared view field and then calls bindView and bindEvent in that order. bindEvent needs
 * exactly four labels and four listeners, or it dismisses the dialog.
 */
public class FourButtonDialogFragment extends ThreeButtonDialogFragment {

    private static String TAG = FourButtonDialogFragment.class.getSimpleName();

    private Button btn4;

    public static FourButtonDialogFragment newInstance(String title, String message,
                                                       String[] btnString, View.OnClickListener[] onButtonClick) {
        FourButtonDialogFragment frag = new FourButtonDialogFragment();
        // These values live only in fields, not in the arguments, so they are absent if the
        // framework re-creates the fragment.
        frag.title = title;
        frag.message = message;
        frag.btnString = btnString;
        frag.onButtonClick = onButtonClick;
        return frag;
    }

    @Override
    public void bindEvent() {
        // The parent's binding runs first; the labels and listeners below then set the final state
        // of the buttons.
        super.bindEvent();

        // Any count other than four, for example three labels, closes the dialog rather than
        // leaving a button without text.
        if (btn1 == null || btnString == null || onButtonClick == null
                || btnString.length != 4 || onButtonClick.length != 4) {
            dismiss();
            return;
        }
        btn1.setText(btnString[0]);
        btn2.setText(btnString[1]);
        btn3.setText(btnString[2]);
        btn4.setText(btnString[3]);

        // A null entry leaves that button's listener as it was; the label is still applied.
        if (onButtonClick[0] != null)
            btn1.setOnClickListener(onButtonClick[0]);

        if (onButtonClick[1] != null)
            btn2.setOnClickListener(onButtonClick[1]);

        if (onButtonClick[2] != null)
            btn3.setOnClickListener(onButtonClick[2]);

        if (onButtonClick[3] != null)
            btn4.setOnClickListener(onButtonClick[3]);
    }

    @Override
    public void bindView() {
        super.bindView();

        // Found after super.bindView, which reads the other buttons from the same view.
        btn4 = view.findViewById(R.id.btn_4);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // view must be set before bindView, which looks up every button in it; bindView must also
        // run before bindEvent, which uses those buttons.
        view = inflater.inflate(getLayout(), null);
        builder.setView(view);
        bindView();
        bindEvent();

        return builder.create();
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_custom_error_title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment creates the dialog before onCreateView, so getDialog is available here;
        // taps outside the dialog will not close it.
        this.getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
