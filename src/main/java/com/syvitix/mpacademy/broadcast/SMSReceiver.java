/*
 * Listens for incoming SMS broadcasts, rebuilds each PDU in the intent as an SmsMessage, cuts a
 * code out of its body and rebroadcasts that code in-process under the action "otp" with the extra
 * "message". Any parse failure is printed and that message is dropped.
 */
package com.syvitix.mpacademy.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSReceiver extends BroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();


    @Override
    public void onReceive(Context context, Intent intent) {

        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        try {

            if (bundle != null) {

                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                SmsMessage currentMessage;
                // Each PDU is handled on its own, so a message that arrives in several parts sends
                // one broadcast per part, each parsed separately.
                for (int i = 0; i < pdusObj.length; i++) {

                    /*
                     * If the version is lesser than Marshmallow we have to parse the SMS in a different way
                     * */

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The "format" extra names the PDU encoding (3GPP or 3GPP2) that the
                        // two-argument createFromPdu needs.
                        String format = bundle.getString("format");
                        currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i], format);
                    } else {
                        currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    }

                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    // The OTP is the text before the first ':' minus its last character
                    String[] messageVal = currentMessage.getDisplayMessageBody().split(":");
                    // For example, a body "1234 :rest" splits to "1234 ", which becomes "1234". An
                    // empty first part makes substring throw, and the catch below swallows it.
                    String message = messageVal[0].substring(0, messageVal[0].length() - 1);
                    Log.i("SmsReceiver", "senderNum: " + senderNum);


                    Intent Intent = new Intent("otp");
                    Intent.putExtra("message",message);

                    // Only receivers registered through LocalBroadcastManager in this process
                    // receive this intent.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
