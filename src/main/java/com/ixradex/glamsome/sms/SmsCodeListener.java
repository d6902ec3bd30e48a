/*
 * Callback that receives the verification code taken from an incoming SMS.
 */
package com.ixradex.glamsome.sms;

public interface SmsCodeListener {
    void onCodeReceived(String code);
}
