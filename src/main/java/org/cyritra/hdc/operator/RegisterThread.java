/*
 * Sends the device registration event off the calling thread. Only a successful send stores the
 * current device id and clears the "deviceregister" flag. After that, init does not register again
 * until the stored id is missing or differs from the device's id.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.DeviceInfo;
import org.cyritra.hdc.util.SpUtils;

final class RegisterThread extends Thread {
    final DeviceRegisterEvent event;
    final Context context;

    RegisterThread(DeviceRegisterEvent event, Context context) {
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        if (OperatorCenter.center.send(event)) {
            // This key is the one init compares against the device's id, so storing it here stops
            // re-registration on the next start.
            SpUtils.put(context, "device_id", DeviceInfo.getDeviceId(context));
            SpUtils.put(context, "deviceregister", false);
            CommonUtils.showDialog(OperatorCenter.context, event.getEventName(), event.data.toString());
        }
    }
}
