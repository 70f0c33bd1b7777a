package org.cyritra.hdc.keys;

/**
 * 金币获取事件的参数。
 */
public class GoldKeys extends BaseKeys {
    public static final GoldKeys AMOUNT = new GoldKeys("amount");
    /**
     * PropertyHolder.put writes getKey(), not the object. So "currency" here and in OrderKeys, or
     * "viplevel" in four classes, all fill one JSON field.
     */
    public static final GoldKeys CURRENCY = new GoldKeys("currency");
    public static final GoldKeys REASON = new GoldKeys("reason");
    public static final GoldKeys SUB_REASON = new GoldKeys("subreason");
    public static final GoldKeys GOLD_DETAIL_FREE = new GoldKeys("golddetailfree");
    public static final GoldKeys GOLD_DETAIL_DONATE = new GoldKeys("golddetaildonate");
    public static final GoldKeys GOLD_DETAIL_CHARGE = new GoldKeys("golddetailcharge");
    public static final GoldKeys GOLD_CURRENT_FREE = new GoldKeys("goldcurrentfree");
    public static final GoldKeys GOLD_CURRENT_DONATE = new GoldKeys("goldcurrentdonate");
    public static final GoldKeys GOLD_CURRENT_CHARGE = new GoldKeys("goldcurrentcharge");
    public static final GoldKeys ROLE_NAME = new GoldKeys("rolename");
    public static final GoldKeys LEVEL = new GoldKeys("level");
    public static final GoldKeys VIP_LEVEL = new GoldKeys("viplevel");

    private GoldKeys(String key) {
        super(key);
    }
}
