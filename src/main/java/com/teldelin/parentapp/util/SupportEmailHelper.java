/*
 * Sets up a support-email link for a failed command on a kid's phone and builds that email's text.
 * showSupportEmailLink looks the phone up in the stored registration response, shows the help
 * header and arms an underlined link whose click composes a mailto message; the subject and body
 * detail come from buildErrorMessage, which maps the status code through describeError. A send
 * counter in AppPreferences caps this at two emails, after which the link is drawn disabled. The
 * method returns TRUE when the link is armed, FALSE at the cap, and null when the feature is off
 * or the phone is unknown.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class SupportEmailHelper {

    /**
     * statusCode is unboxed further on, so a null status throws NullPointerException; kidsPhoneId
     * must also be non-null.
     */
    static String[] getErrorMessage(Integer statusCode, kidsPhoneId kidsPhoneId, String commandOrApp) {
        return buildErrorMessage(statusCode, kidsPhoneId, commandOrApp);
    }

    /**
     * Element 0 is a short title and element 1 the detail for the body. Codes 4 and 76 map to a
     * timeout; -3, 30, 31 and 32 to an invalid child GCM; -4 to an invalid parent GCM; and 3 to
     * "Command Failed" with the command or app on a new line. Any other code, such as 12, gives
     * "CommandStatus:(12)" plus that same line.
     */
    private static String[] describeError(int statusCode, String commandOrApp) {
        if (statusCode == 4 || statusCode == 76)
        {
            return new String[]{"Command Response Timeout", "Command Response Timeout"};
        }else if (statusCode == -3 || statusCode == 30 || statusCode == 31 || statusCode == 32) {
            return new String[]{"Child phone GCM is invalid", "Child phone GCM is invalid"};
        } else if (statusCode == -4) {
            return new String[]{"Parent phone GCM is invalid", "Parent phone GCM is invalid"};
        } else if (statusCode == 3) {
            return new String[]{"Command Failed", "\n" + commandOrApp};
        }
        return new String[]{"CommandStatus:(" + statusCode + ")", "\n" + commandOrApp};
    }


    /**
     * Returns the first phone whose ID equals kid, or null when no registration response is
     * stored, it has no phone list, or nothing matches. kid is the receiver of equals, so a null
     * kid throws NullPointerException once a phone is compared.
     */
    public static kidsPhoneId findKidsPhone(Context context, Long kid) {
        RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(context);
        if (registerResponse != null) {
            List<kidsPhoneId> phones = registerResponse.getKidsPhoneId();
            if (phones != null) {
                for (kidsPhoneId phone : phones) {
                    if (kid.equals(phone.getID())) {
                        return phone;
                    }
                }
            }
        }
        return null;
    }


    private static String[] buildErrorMessage(Integer statusCode, kidsPhoneId kidsPhoneId, String commandOrApp) {


        String cmdMsg = describeError(statusCode, commandOrApp)[0];

        String phoneNumber = kidsPhoneId.getPhoneNumber();
        String kidsPhoneNumber = kidsPhoneId.getName();

        // Without a name, the last four digits of the phone number identify the phone
        if (TextUtils.isEmpty(kidsPhoneNumber) && !TextUtils.isEmpty(phoneNumber)) {
            // With no name and the number "5551234567", the tag is "4567". A number of four
            // characters or fewer keeps the name as it was, so a null name prints as "null" in the
            // brackets.
            if (phoneNumber.length() > 4) {
                kidsPhoneNumber = phoneNumber.substring(phoneNumber.length() - 4);
            }
        }

        // Status 4 with tag 4567 gives "Help needed for error 'Command Response Timeout' [4567]".
        String subjectMsg = "Help needed for error '" + cmdMsg + "' " + "[" + kidsPhoneNumber + "]";


        String[] descriptions = describeError(statusCode, commandOrApp);


        return new String[]{subjectMsg, descriptions[1]};
    }


    /**
     * Nothing is set up unless the enableCommandFailEmail string resource reads "TRUE" in any
     * case; when it does not, or the activity or view is null, control falls through to hiding the
     * header.
     */
    public static Boolean showSupportEmailLink(final Activity activity, final View view, final Long kidsPhone, final String commandOrApp, final Integer commandStatus, final long timestamp) {
        if (activity != null && view != null
                && "TRUE".equalsIgnoreCase(activity.getString(R.string.enableCommandFailEmail))) {
            final kidsPhoneId kidsPhoneId = SupportEmailHelper.findKidsPhone(activity, kidsPhone);
            TextView linkTextView = null;
            if (kidsPhoneId != null) {
                if (view.findViewById(R.id.fragment_want_any_help_header) != null) {
                    View paView = view.findViewById(R.id.fragment_want_any_help_header);
                    paView.setVisibility(View.VISIBLE);
                }
                if (view.findViewById(R.id.fragment_ask_for_help_email) != null) {
                    linkTextView = (TextView) view.findViewById(R.id.fragment_ask_for_help_email);
                }

                final AppPreferences appPreferences = new AppPreferences(activity);
                // The cap is checked before the link gets a listener. At two or more sends, the
                // link is made unclickable, greyed and stripped of all paint flags, including the
                // underline, and FALSE is returned.
                int currentCount = appPreferences.getIntWithDefault("PREFS_KEY_SEND_SUPPORT_EMAIL_COUNT", 0);
                if (currentCount >= 2) {
                    if (linkTextView != null) {
                        linkTextView.setClickable(false);
                        linkTextView.setTextColor(activity.getResources().getColor(R.color.grey));
                        linkTextView.setPaintFlags(0);
                    }
                    return Boolean.FALSE;
                }


                // Keeps at most the last four characters for the body, so "5551234567" becomes
                // "4567"; a missing number gives an empty string.
                String kidsPhoneNumber = kidsPhoneId.getPhoneNumber();
                if (!TextUtils.isEmpty(kidsPhoneNumber)) {
                    if (kidsPhoneNumber.length() > 4) {
                        kidsPhoneNumber = kidsPhoneNumber.substring(kidsPhoneNumber.length() - 4);
                    }
                } else {
                    kidsPhoneNumber = "";
                }
                final String phoneNumber = kidsPhoneNumber;

                if (linkTextView != null) {
                    linkTextView.setPaintFlags(linkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    linkTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity != null) {
                                final String toEmail = activity.getString(R.string.support_email);
                                String commandStatusTime = "";
                                try {
                                    // Formats the command time as day, short month name and year,
                                    // then 12-hour time with AM/PM, in the default locale and time
                                    // zone. If formatting throws, the time stays empty.
                                    DateFormat sdf = new SimpleDateFormat("dd MMM yyyy @ h:mm a");
                                    Date resultdate = new Date();
                                    resultdate.setTime(timestamp);
                                    commandStatusTime = sdf.format(resultdate);
                                } catch (Exception ignored) {

                                }

                                String[] descriptions = SupportEmailHelper.getErrorMessage(commandStatus, kidsPhoneId, commandOrApp);
                                String body =
                                        activity.getString(R.string.email_support_body_template,
                                                appPreferences.getString("userName"),
                                                phoneNumber,
                                                commandStatusTime, descriptions[1]);

                                // Subject and body are URI-encoded so spaces, newlines and "&"
                                // cannot break the query string; the recipient and the cc value
                                // from the stored userName go in as they are.
                                String uriText =
                                        "mailto:" + toEmail + "?cc=" + appPreferences.getString("userName") +
                                                "&subject=" + Uri.encode(descriptions[0]) +
                                                "&body=" + Uri.encode(body);

                                // ACTION_SENDTO with a mailto URI is offered only to apps that
                                // handle mailto. If no such app exists, nothing is sent and the
                                // count below is left as it is.
                                Intent email = new Intent(Intent.ACTION_SENDTO);
                                email.setData(Uri.parse(uriText));

                                try {
                                    activity.startActivity(email);
                                } catch (ActivityNotFoundException activityNotFoundException) {
                                    return;
                                }

                                // The count is read again at click time instead of reusing
                                // currentCount, so sends made through other links since this one
                                // was set up are included.
                                int sentCount = appPreferences.getIntWithDefault("PREFS_KEY_SEND_SUPPORT_EMAIL_COUNT", 0);
                                sentCount++;
                                appPreferences.putInt("PREFS_KEY_SEND_SUPPORT_EMAIL_COUNT", sentCount);
                                if (sentCount >= 2) {
                                    // Refresh the link so it shows as disabled
                                    SupportEmailHelper.showSupportEmailLink(activity, view, kidsPhone, commandOrApp, commandStatus, timestamp);
                                }
                            }


                        }
                    });
                }
                // TRUE is returned even when the layout has no link view and nothing was armed.
                return Boolean.TRUE;
            }
        }
        // Hides the help header whenever the link is not set up, then returns null.
        if (view != null && view.findViewById(R.id.fragment_want_any_help_header) != null) {
            View paView = view.findViewById(R.id.fragment_want_any_help_header);
            paView.setVisibility(View.GONE);

        }
        return null;
    }
}
