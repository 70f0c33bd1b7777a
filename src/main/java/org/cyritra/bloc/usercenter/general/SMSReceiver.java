/*
 * Abstract receiver for incoming SMS broadcasts. onReceive acts only on the SMS_RECEIVED action,
 * getSMSMessage turns the intent's pdus extra into SmsMessage objects, and subclasses receive that
 * list through handleOnReceive. register and unregister attach the receiver to a Context at
 * runtime, so unregister should be called on the same Context after register.
 */
package org.cyritra.bloc.usercenter.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;

/**
 * 接收短信的receiver
 */

public abstract class SMSReceiver extends BroadcastReceiver {

    public ArrayList<SmsMessage> getSMSMessage(Intent intent) {
        ArrayList<SmsMessage> smsMsgs = new ArrayList<SmsMessage>();
        // A null intent, missing extras or a pdus value that is not an array yields an empty list.
        // An entry that fails to parse, for example one that is not a byte array, is logged and
        // skipped while the rest are kept.
        Bundle extras = intent == null ? null : intent.getExtras();
        Object pdus = extras != null ? extras.get("pdus") : null;
        if(pdus instanceof Object[]) {
            Object[] objs = (Object[])pdus;
            for(int i = 0; i < objs.length; ++i) {
                try {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[])objs[i]);
                    smsMsgs.add(sms);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return smsMsgs;
    }

    public abstract void handleOnReceive(ArrayList<SmsMessage> smsMsgs);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
            ArrayList<SmsMessage> smsMsgs = this.getSMSMessage(intent);
            this.handleOnReceive(smsMsgs);
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
