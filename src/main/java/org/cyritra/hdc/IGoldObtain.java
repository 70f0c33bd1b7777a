package org.cyritra.hdc;

/**
 * 金币获取事件：本次数额、金币详情、当前金币及原因。
 */
public interface IGoldObtain extends IBase {
    IGoldObtain setAmount(long num);

    IGoldObtain setGoldCurrentCharge(long num);

    IGoldObtain setGoldCurrentDonate(long num);

    IGoldObtain setGoldCurrentFree(long num);

    /**
     * Detail and current values each come as a free, donate and charge triple, matching the
     * GoldKeys names.
     */
    IGoldObtain setGoldDetailCharge(long num);

    IGoldObtain setGoldDetailDonate(long num);

    IGoldObtain setGoldDetailFree(long num);

    IGoldObtain setLevel(int num);

    IGoldObtain setReason(int reason);

    IGoldObtain setRoleName(String name);

    IGoldObtain setSubReason(String reason);

    IGoldObtain setVipLevel(int vipLevel);
}
