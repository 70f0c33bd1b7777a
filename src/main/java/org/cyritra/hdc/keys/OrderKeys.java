package org.cyritra.hdc.keys;

/**
 * 订单事件的参数。
 */
public class OrderKeys extends BaseKeys {
    /**
     * orderid and thirdorderid are two separate fields.
     */
    public static final OrderKeys ORDER_ID = new OrderKeys("orderid");
    public static final OrderKeys THIRD_ORDER_ID = new OrderKeys("thirdorderid");
    public static final OrderKeys STATE = new OrderKeys("state");
    public static final OrderKeys ORDER_TIME = new OrderKeys("ordertime");
    public static final OrderKeys DEAL_TIME = new OrderKeys("dealtime");
    /**
     * The amount, charge and donate are separate fields. ordertime and dealtime are two separate
     * times.
     */
    public static final OrderKeys ORDER_AMOUNT = new OrderKeys("orderamount");
    public static final OrderKeys CURRENCY = new OrderKeys("currency");
    public static final OrderKeys CHARGE = new OrderKeys("charge");
    public static final OrderKeys DONATE = new OrderKeys("donate");
    public static final OrderKeys GOLD_TYPE = new OrderKeys("goldtype");
    public static final OrderKeys ORDER_TYPE = new OrderKeys("ordertype");
    public static final OrderKeys ROLE_NAME = new OrderKeys("rolename");
    public static final OrderKeys LEVEL = new OrderKeys("level");
    public static final OrderKeys VIP_LEVEL = new OrderKeys("viplevel");

    private OrderKeys(String key) {
        super(key);
    }
}
