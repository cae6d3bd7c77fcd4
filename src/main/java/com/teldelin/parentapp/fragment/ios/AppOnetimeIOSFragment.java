/*
 * Sends one-time disable or enable commands for an app on the child's iOS phone and shows the
 * status of the last such command. Two spinners index into the app_quick_block_values string
 * array, and each send button starts an IosAppOnetimeAsyncTask with command 790 (disable) or 795
 * (enable) plus the selected app name. refreshUIWhenDataReceiveFromGCM reads the last stored
 * command and colours a status bar according to its status code. The commandWasSent flag links the
 * two: it is set on send and cleared the first time a "sent" status arrives, which shows a
 * feedback prompt once per send.
 */
package com.teldelin.parentapp.fragment.ios;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.IosAppOnetimeAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;

import java.util.Calendar;
import java.util.Date;

public class AppOnetimeIOSFragment extends BaseParentFragment
{
    private static final String TAG = "AppOnetimeIOSFragment";

    private Spinner app_onetime_disable;
    private Spinner app_onetime_enable;
    /**
     * App names shared by both spinners; a spinner position is used directly as an index into this
     * array.
     */
    String[] app_quick_block_values;

    private Button disableSend;
    private Button enableSend;

    /**
     * True from a button press until the first status-2 refresh after it, so the feedback prompt
     * appears once per send rather than on every refresh.
     */
    private boolean commandWasSent;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ios_app_onetime, container, false);
    }

    public AppOnetimeIOSFragment() {
        super();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        app_quick_block_values   = this.getResources().getStringArray(R.array.app_quick_block_values);

        app_onetime_disable     = (Spinner) getView().findViewById(R.id.app_onetime_disable);
        app_onetime_enable     = (Spinner) getView().findViewById(R.id.app_onetime_enable);

        disableSend = (Button) getView().findViewById(R.id.disableSend);
        disableSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final int currentAppDisableSelection = app_onetime_disable.getSelectedItemPosition();

                // Only positions within the array are sent; a spinner position past the end sends
                // nothing and leaves the flag unchanged.
                if(currentAppDisableSelection < app_quick_block_values.length)
                {
                    final String appName = app_quick_block_values[currentAppDisableSelection];
                    Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                    // 790: disable command
                    new IosAppOnetimeAsyncTask(790, appName, getActivity(), phoneId).execute();
                    commandWasSent = true;
                    displayCommandStatusAsSending();
                }
            }

        });

        enableSend = (Button) getView().findViewById(R.id.enableSend);
        enableSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final int currentAppDisableSelection = app_onetime_enable.getSelectedItemPosition();
                if(currentAppDisableSelection < app_quick_block_values.length) {
                    final String appName = app_quick_block_values[currentAppDisableSelection];
                    Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                    // 795: enable command
                    new IosAppOnetimeAsyncTask(795, appName, getActivity(), phoneId).execute();
                    commandWasSent = true;
                    displayCommandStatusAsSending();
                }
            }
        });


        app_onetime_disable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                app_onetime_disable.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        app_onetime_enable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Reset whenever the view is rebuilt, so a send made in an earlier view does not trigger
        // the prompt.
        commandWasSent = false;
    }

    public void resetLockUnlockValue()
    {
        // Returns both spinners to their first entry.
        app_onetime_disable.setSelection(0);
        app_onetime_enable.setSelection(0);
    }


    @Override
    public void refreshUIWhenDataReceiveFromGCM(final String gcm_Message, final String deliveryTime)
    {
        final GcmCommandParentResponse response = ParentAppHelper.loadIosAppOnetimeGcmCommand(getActivity());
        // Refreshes can arrive while no view exists; the UI update is then skipped after loading
        // the command.
        if(getView()==null) return;
        final LinearLayout statusBar = (LinearLayout) getView().findViewById(R.id.app_control_status_bar);
        final TextView statusText = (TextView) getView().findViewById(R.id.app_control_status_text);

        if(statusBar!=null && response!=null && response.getCommandInfo()!=null)
        {	final Calendar calendar = Calendar.getInstance();
            // With no execution time the calendar keeps the current time, so the message shows
            // "now".
            if(response.getCommandInfo().getExecutionTime()!=null)calendar.setTimeInMillis(response.getCommandInfo().getExecutionTime().longValue());
            // Only command type 790 gets the "Disable : " prefix; 795, any other type or a null
            // type shows "Enable : ", for example type 795 with description D gives "Enable : D \n
            // " followed by the date.
            final String finalMsg = "" + (response.getCommandInfo().getCommandType()!=null && response.getCommandInfo().getCommandType().intValue()==790?"Disable : ":"Enable : ") + response.getCommandInfo().getDescription() +" \n "+ calendar.getTime();
            statusText.setText(finalMsg);
            // Clears any error click handler left from an earlier refresh; only statuses 3 and 4
            // below install a new one.
            statusBar.setOnClickListener(null);


            // Status 1 is drawn as sending, 2 as sent, 3 and 4 as errors; any other code updates
            // the text but keeps the previous colours.
            if(response.getCommandInfo().getStatus().intValue()==1)
            {
                statusBar.setBackgroundColor(getResources().getColor(R.color.status_sending_bg_color));
                statusText.setTextColor(getResources().getColor(R.color.status_sending_text_color));
            }
            if(response.getCommandInfo().getStatus().intValue()==2)
            {
                statusBar.setBackgroundColor(getResources().getColor(R.color.status_sent_bg_color));
                statusText.setTextColor(getResources().getColor(R.color.status_sent_text_color));
                if(commandWasSent) //when command state changes from sending to 'sent'
                {
                    commandWasSent = false;
                    // The prompt is posted 500 ms later on a new Handler, so the sent colours are
                    // shown before it appears.
                    new Handler().postDelayed(new Runnable() {
                        public void run()
                        {
                            ParentAppHelper.showFeedbackPrompt(getActivity());
                        }
                    },500);
                }
            }
            if(response.getCommandInfo().getStatus().intValue()==3)
            {
                statusBar.setBackgroundColor(getResources().getColor(R.color.status_error_bg_color));
                statusText.setTextColor(getResources().getColor(R.color.status_sent_text_color));

                // Tapping an errored bar shows the message with the status and the execution time,
                // falling back to the current time when none is stored.
                statusBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0)  {
                        //show alert dialog with error message
                        showErrorMessage(finalMsg, response.getCommandInfo().getStatus() , (response.getCommandInfo()!=null && response.getCommandInfo().getExecutionTime()!=null)?response.getCommandInfo().getExecutionTime().longValue():(new Date()).getTime());
                    }
                });
            }
            // Status 4 is handled exactly like status 3.
            if(response.getCommandInfo().getStatus().intValue()==4)
            {
                statusBar.setBackgroundColor(getResources().getColor(R.color.status_error_bg_color));
                statusText.setTextColor(getResources().getColor(R.color.status_sent_text_color));

                statusBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0)  {
                        //show alert dialog with error message
                        showErrorMessage(finalMsg, response.getCommandInfo().getStatus(), (response.getCommandInfo()!=null && response.getCommandInfo().getExecutionTime()!=null)?response.getCommandInfo().getExecutionTime().longValue():(new Date()).getTime());
                    }
                });
            }
        }

        else
        {
            // Reached when there is no stored response or it has no command info.
            statusText.setText(getResources().getString(R.string.app_quick_block_no_command_sent));
            statusText.setTextColor(getResources().getColor(R.color.status_sending_text_color));
            statusBar.setBackgroundColor(getResources().getColor(R.color.status_sending_bg_color));
        }
    }

    public void disabledButtonEnable(boolean enabled) {
        // The buttons exist only after onViewCreated, so calls arriving earlier are ignored.
        if(disableSend != null) {
            disableSend.setEnabled(enabled);
        }
    }

    public void enableButtonEnable(boolean enabled) {
        // Same null guard as disabledButtonEnable, applied to the enable button.
        if(enableSend != null) {
            enableSend.setEnabled(enabled);
        }
    }
}
