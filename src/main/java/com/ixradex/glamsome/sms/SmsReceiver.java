/*
 * Receives SMS Retriever broadcasts and passes the code found in a successful message to the one
 * static listener.
 */
package com.ixradex.glamsome.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.foodsome.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

public class SmsReceiver extends BroadcastReceiver {

    static String gatewayCode = Globals.getInstance().getString(R.string.sms_gateway_code);

    /**
     * Static, so one listener serves all receiver instances; while it is null, received codes are
     * dropped.
     */
    private static SmsCodeListener codeListener;
    String tag = getClass().getSimpleName();

    public static void setCodeListener(SmsCodeListener listener) {
        codeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppLogger.logDebug(tag, "SMSReceiver: onReceive");
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Any other status, such as a timeout, ends handling without calling the listener.
                if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    String body = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    AppLogger.logDebug(tag, "SMS received");
                    if (codeListener != null) {
                        // the code follows the first ':' and ends at a line break
                        String[] bodySplit = body.split(":");
                        // For example 'Code: 4821\nThanks' splits into 'Code' and ' 4821\nThanks',
                        // which trims to '4821\nThanks', and the line-break step below keeps
                        // '4821'; text after a second ':' is cut off too.
                        String code = bodySplit[1].trim();
                        //check is there any line break in the string
                        if (code.contains("\n"))
                            code = code.split("\n")[0].trim();
                        codeListener.onCodeReceived(code);
                    }
                }
            }
        } catch (Exception e) {
            // A body without ':' throws ArrayIndexOutOfBoundsException at the split index; that
            // and any other error are only printed, so the listener is not called.
            e.printStackTrace();
        }
    }

}
