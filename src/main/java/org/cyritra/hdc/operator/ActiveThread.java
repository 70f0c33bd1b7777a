package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.SpUtils;

final class ActiveThread extends Thread {
    final DeviceRegisterEvent data;
    final Context context;

    ActiveThread(DeviceRegisterEvent eventActive, Context context) {
        this.data = eventActive;
        this.context = context;

    }

    @Override
    public void run() {
        // Only success clears the flag, so a failed send is retried on the next activate.
        boolean result = OperatorCenter.center.send(data);
        if (result) {
            SpUtils.put(context, "deviceactive", false);
            CommonUtils.showDialog(OperatorCenter.context, data.getEventName(), data.data.toString());
        }
    }
}
