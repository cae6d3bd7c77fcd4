package com.teldelin.parentapp.broadcaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.teldelin.parentapp.util.TextCommandUtil;

/**
 * SMS receiver listens for sms messages and passes their text on to be
 * checked for admin commands.
 */
public class SMSReceiver extends BroadcastReceiver {

	// log tag
	private static final String tag = ParentServiceBCReceiver.class.getSimpleName();

	/**
	 * Builds the SMS messages from the PDUs carried by the intent.
	 * 
	 * @param intent
	 *            The intent containing the sms message
	 * @return the SMS message
	 */
	public static SmsMessage[] getSmsMessagesFromIntent(Intent intent) {
		// "pdus" holds one byte array per PDU, in order, so a long SMS arrives in parts. Without
		// the extra this returns null.
		Object messages[] = (Object[]) intent.getSerializableExtra("pdus");

		if (messages != null) {
			byte[][] pduObjs = new byte[messages.length][];

			for (int i = 0; i < messages.length; i++) {
				pduObjs[i] = (byte[]) messages[i];
			}

			byte[][] pdus = new byte[pduObjs.length][];
			int numPdus = pdus.length;
			SmsMessage[] msgs = new SmsMessage[numPdus];

			for (int i = 0; i < numPdus; i++) {
				pdus[i] = pduObjs[i];
				msgs[i] = SmsMessage.createFromPdu(pdus[i]);
			}

			return msgs;
		}
		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Part bodies are joined in order so a multipart SMS is checked as one text. With no PDUs
		// an empty string is still passed on.
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			SmsMessage[] messages = SMSReceiver.getSmsMessagesFromIntent(intent);
			String message = "";

			if (messages != null) {
				for (int i = 0; i < messages.length; i++) {
					if (messages[i].getMessageBody() != null) {
						message += messages[i].getMessageBody();
					}
				}
			}
			TextCommandUtil.checkAdminCommand(context, message);
		}
	}
}
