/* Stand-in for the QuickSDK framework, the host of the channel adapter: only the members the adapter calls. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {
    String callFunction(Activity activity, int functionCode);

    boolean isFunctionSupported(int functionCode);
}
