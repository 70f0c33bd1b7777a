/*
 * Order event with two phases. create marks the order as started with state Integer.MIN_VALUE:
 * committing it stamps an order time but reports nothing. getOrCreate with the same order id
 * reuses that event and sets its state; committing then stamps a deal time and reports it, keeping
 * the earlier order time. The currency defaults to the configured one.
 */
package org.cyritra.hdc.operator;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import org.cyritra.hdc.IPlayerOrder;
import org.cyritra.hdc.config.SdkConfig;
import org.cyritra.hdc.keys.OrderKeys;
import org.cyritra.hdc.util.CommonUtils;

public class PlayerOrderEvent extends BaseEvent implements IPlayerOrder {
    private static String NAME = "playerorder";
    /**
     * The latest order, shared by create and getOrCreate so both phases of one order use the same
     * data.
     */
    private static PlayerOrderEvent instance = null;
    /**
     * Integer.MIN_VALUE means created but not yet dealt; commit branches on it.
     */
    private int state;
    private String orderId;

    private PlayerOrderEvent(Context context, String orderId, int state) {
        super(context, NAME);
        this.state = state;
        this.orderId = orderId;
        super.put(OrderKeys.ORDER_ID, orderId);
        // The state key is written even for the Integer.MIN_VALUE created state.
        setState(state);
        super.put(OrderKeys.CURRENCY, SdkConfig.getCurrency());
    }

    /**
     * 创建订单，或开始订单
     */
    public static synchronized IPlayerOrder create(Context context, String orderId) {
        instance = new PlayerOrderEvent(context, orderId, Integer.MIN_VALUE);
        return instance;
    }

    /**
     * 获取最近订单或创建订单
     */
    public static synchronized IPlayerOrder getOrCreate(Context context, String orderId, int state) {
        // Example: after create(ctx, "A1") and commit, getOrCreate(ctx, "A1", 1) returns that same
        // event with state 1, and its order time is kept. getOrCreate(ctx, "B2", 1) returns a
        // fresh event with no order time.
        if (instance == null || !instance.orderId.equals(orderId)) {
            instance = new PlayerOrderEvent(context, orderId, state);
        } else {
            // Reusing the event keeps every key set during the create phase.
            instance.setState(state);
        }
        return instance;
    }

    private IPlayerOrder setState(int state) {
        this.state = state;
        super.put(OrderKeys.STATE, state);
        return this;
    }

    @Override
    protected void addRequiredKeys() {
        super.addRequiredKeys();
        // Fourteen order keys are required on top of the base keys.
        super.requireKeys(OrderKeys.ORDER_ID,
                OrderKeys.THIRD_ORDER_ID,
                OrderKeys.STATE,
                OrderKeys.ORDER_TIME,
                OrderKeys.DEAL_TIME,
                OrderKeys.ORDER_AMOUNT,
                OrderKeys.CURRENCY,
                OrderKeys.CHARGE,
                OrderKeys.DONATE,
                OrderKeys.GOLD_TYPE,
                OrderKeys.ORDER_TYPE,
                OrderKeys.ROLE_NAME,
                OrderKeys.LEVEL,
                OrderKeys.VIP_LEVEL);

    }

    @Override
    public String getEventName() {
        return NAME;
    }

    @Override
    public void commit(Context context) {
        // Integer.MIN_VALUE marks an order that has only been created, not yet dealt
        if (Integer.MIN_VALUE == state) {
            // Only the local data changes here; the order is not reported until a later commit
            // with a real state.
            super.put(OrderKeys.ORDER_TIME, CommonUtils.formatDate(new Date()));
        } else {
            super.put(OrderKeys.DEAL_TIME, CommonUtils.formatDate(new Date()));
            super.commit(context);
        }
    }

    @Override
    public IPlayerOrder setCharge(int money) {
        super.put(OrderKeys.CHARGE, money);
        return this;
    }

    @Override
    public IPlayerOrder setCurrency(String currency) {
        // The default currency is already in the data from the constructor, so only a different
        // currency is written.
        if (!TextUtils.equals(SdkConfig.getCurrency(), currency)) {
            super.put(OrderKeys.CURRENCY, currency);
        }
        return this;
    }

    @Override
    public IPlayerOrder setDonate(int money) {
        super.put(OrderKeys.DONATE, money);
        return this;
    }

    @Override
    public IPlayerOrder setGoldType(int goldType) {
        super.put(OrderKeys.GOLD_TYPE, goldType);
        return this;
    }

    @Override
    public IPlayerOrder setLevel(int level) {
        super.put(OrderKeys.LEVEL, level);
        return this;
    }

    @Override
    public IPlayerOrder setOrderAmount(long amount) {
        super.put(OrderKeys.ORDER_AMOUNT, amount);
        return this;
    }

    @Override
    public IPlayerOrder setOrderType(String item) {
        super.put(OrderKeys.ORDER_TYPE, item);
        return this;
    }

    @Override
    public IPlayerOrder setRoleName(String roleName) {
        super.put(OrderKeys.ROLE_NAME, roleName);
        return this;
    }

    @Override
    public IPlayerOrder setThirdOrderId(String thirdOrderId) {
        super.put(OrderKeys.THIRD_ORDER_ID, thirdOrderId);
        return this;
    }

    @Override
    public IPlayerOrder setVipLevel(int vipLevel) {
        // Storing the level in OperatorCenter lets later heartbeats report it.
        OperatorCenter.setVipLevel(vipLevel);
        super.put(OrderKeys.VIP_LEVEL, vipLevel);
        return this;
    }
}
