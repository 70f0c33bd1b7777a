/*
 * Uploads the activation event off the calling thread; only a successful send clears the stored
 * "deviceactive" flag, so a failed send leaves it set and the next activate call tries again.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.SpUtils;

final class ActiveThread extends Thread {
    final DeviceRegisterEvent event;
    final Context context;

    ActiveThread(DeviceRegisterEvent eventActive, Context context) {
        this.event = eventActive;
        this.context = context;

    }

    @Override
    public void run() {
        // send uploads synchronously on this thread and returns false if the uploader was
        // released.
        if (OperatorCenter.center.send(event)) {
            SpUtils.put(context, "deviceactive", false);
            CommonUtils.showDialog(OperatorCenter.context, event.getEventName(), event.data.toString());
        }
    }
}
