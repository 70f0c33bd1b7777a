package com.quicksdk.apiadapter.sj4399;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.m4399.operate.OperateCenter;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

    /**
     * Copied from ActivityAdapter.tag when the singleton is created; it stays empty if that
     * happens before onApplicationInit.
     */
    private String tag = ActivityAdapter.tag;

    private String sdkOrderId;
    private OrderInfo orderInfo;

    private OperateCenter operateCenter = null;

    private static class AdapterHolder {
        private static final PayAdapter instance = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo info) {

    }

    /**
     * Builds the callback address from the channel type and product code, e.g. type 12 and product
     * ABC give ".../callback/12/ABC".
     */
    public String getCallbackURL() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://callback.sdk.quicksdk.net/callback/")
                .append(AppConfig.getInstance().getChannelType())
                .append("/")
                .append(AppConfig.getInstance().getProductCode());
        return sb.toString();
    }

    /**
     * A count of 1 is left out, so 1 × "Gem" gives "Gem" and 5 gives "5Gem"; the number is not
     * separated from the name.
     */
    public String getGoodsDes() {
        StringBuilder sb = new StringBuilder();
        int count = orderInfo.getCount();
        sb.append(count == 1 ? "" : count);
        sb.append(orderInfo.getGoodsName());
        return sb.toString();
    }

    /**
     * Prefers the SDK order id; falls back to the game's own order id when that id is null or
     * empty.
     */
    public String getOrderId() {
        return TextUtils.isEmpty(sdkOrderId) ? orderInfo.getCpOrderID() : sdkOrderId;
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity activity, String sdkOrderId,
                    String payInfo, OrderInfo orderInfo, GameRoleInfo info) {
        Log.d(tag, "pay");

        // Checked before the fields are overwritten, so a null order leaves the previous order's
        // state in place.
        if (orderInfo == null) {
            Log.e(tag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }

        // These fields must be stored before recharge: getOrderId, getGoodsDes and the result
        // callbacks all read them.
        this.sdkOrderId = sdkOrderId;
        this.orderInfo = orderInfo;

        try {
            CheckGameRoleInfo.setGameRoleInfo(info);

            if (operateCenter == null) {
                operateCenter = OperateCenter.getInstance();
            }

            // The amount is truncated to int, so 6.9 is sent as 6.
            operateCenter.recharge(activity, (int) orderInfo.getAmount(), getOrderId(), getGoodsDes(),
                    new OperateCenter.OnRechargeFinishedListener() {
                        @Override
                        public void onRechargeFinished(boolean isSuccess, int resultCode, String resultMessage) {
                            if (isSuccess) {
                                paySuccessed();
                            } else {
                                StringBuilder log = new StringBuilder();
                                log.append("errCode=").append(resultCode).append(",")
                                        .append("errMsg=").append(resultMessage);
                                payFailed(log.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    /**
     * Throws NullPointerException if no pay() call has stored an order yet.
     */
    public void payCanceled() {
        Log.d(tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    public void payFailed(String content) {
        Log.e(tag, "pay failed: " + content);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // no order may have been stored yet when pay() gets a null order
            String cpOrderId = orderInfo == null ? "" : orderInfo.getCpOrderID();
            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderId, content == null ? "" : content, "");
        }
    }

    public void payFailed(Throwable error) {
        Log.e(tag, "pay failed");
        SdkAdapter.printThrowableInfo(error);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Unlike the String overload, this one does not guard against a null order, and the
            // error message may be null.
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), error.getMessage(), "");
        }
    }

    public void paySuccessed() {
        Log.d(tag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(sdkOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }
}
