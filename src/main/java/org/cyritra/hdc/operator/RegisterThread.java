package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.DeviceInfo;
import org.cyritra.hdc.util.SpUtils;

final class RegisterThread extends Thread {
    final DeviceRegisterEvent data;
    final Context context;

    RegisterThread(DeviceRegisterEvent data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public void run() {
        // Runs the upload on this thread; the event is sent directly rather than queued.
        boolean result = OperatorCenter.center.send(data);
        if (result) {
            // Storing the id first makes the next init compare equal and skip re-registering.
            SpUtils.put(context, "device_id", DeviceInfo.getDeviceId(context));
            SpUtils.put(context, "deviceregister", false);
            CommonUtils.showDialog(OperatorCenter.context, data.getEventName(), data.data.toString());
        }
    }
}
