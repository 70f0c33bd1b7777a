/* Stand-in for the QuickSDK framework, the host of the channel adapter: only the members the adapter calls. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo info);

    String getPayParams();

    void pay(Activity activity, String sdkOrderId, String payInfo, OrderInfo orderInfo, GameRoleInfo info);
}
