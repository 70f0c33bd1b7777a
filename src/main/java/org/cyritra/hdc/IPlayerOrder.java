package org.cyritra.hdc;

/**
 * 订单事件：金额、币种、充值与赠送、订单类型等。
 */
public interface IPlayerOrder extends IBase {
    /**
     * Charge and donate take an int and the order amount a long. The currency is a free String.
     */
    IPlayerOrder setCharge(int money);

    IPlayerOrder setCurrency(String currency);

    IPlayerOrder setDonate(int money);

    IPlayerOrder setGoldType(int goldType);

    IPlayerOrder setLevel(int level);

    IPlayerOrder setOrderAmount(long amount);

    IPlayerOrder setOrderType(String item);

    IPlayerOrder setRoleName(String roleName);

    IPlayerOrder setThirdOrderId(String thirdOrderId);

    IPlayerOrder setVipLevel(int vipLevel);
}
