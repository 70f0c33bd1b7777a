/* Stand-in for the QuickSDK framework, the host of the channel adapter: only the members the adapter calls. */
package com.quicksdk.ex;

import android.util.Log;

/** Collects the errors the adapter catches; here they are logged under the step they came from. */
public class ExCollector {
    public static void reportError(Throwable error, ExNode node) {
        Log.e("quicksdk.ex", node + ": " + error);
    }
}
