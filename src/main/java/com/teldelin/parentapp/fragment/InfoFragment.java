/*
 * Info screen with two actions, both handled in onClick. FAQ opens a HelpFragment for item 20 on
 * top of the current detail fragment. Contact-us opens a chooser for an email addressed to the
 * contact string from resources. onViewCreated stores both click targets, and onClick compares the
 * clicked view against them by reference.
 */
package com.teldelin.parentapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.R;

public class InfoFragment extends BaseParentFragment implements View.OnClickListener {

    private static final String TAG = "InfoFragment";
    private View buttonFAQ;
    private View buttonContactUs;

    public void onClick(View v) {
        if (v == buttonFAQ) {
            // The fragment now in the detail container decides whether a new help page is added.
            Fragment helpFragment = getFragmentManager().findFragmentById(R.id.claimContainerDetail);
            Fragment newFragment = new HelpFragment();
            Bundle args = new Bundle();
            args.putInt("helpItemID", 20); // This value will be interpreted in `HelpFragment`
            newFragment.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Hide the current fragment, add the help fragment on top of it
            // and add the transaction to the back stack so the user can navigate back
            if (!(helpFragment instanceof HelpFragment)){
                // Reached only when no HelpFragment is already shown, so repeated taps don't stack
                // copies. A null current fragment is simply not hidden.
                if (helpFragment != null){
                    transaction.hide(helpFragment);
                }
                transaction.add(R.id.claimContainerDetail, newFragment);
                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state. The change may then be lost if that state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
        if (v == buttonContactUs) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String recipient = getActivity().getResources().getString(R.string.contact_email_id);
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipient});

            // The message/rfc822 type limits the chooser to apps that handle email messages.
            intent.setType("message/rfc822");

            /* Send it off to the Activity-Chooser */
            try {
                startActivity(Intent.createChooser(intent, getActivity().getString(R.string.email_text)));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.noEmailClient), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.info_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonFAQ = view.findViewById(R.id.faqLayout);
        buttonFAQ.setOnClickListener(this);

        buttonContactUs = view.findViewById(R.id.contactUsLayout);
        buttonContactUs.setOnClickListener(this);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String msgJson, String commandCode) {
    }
}
