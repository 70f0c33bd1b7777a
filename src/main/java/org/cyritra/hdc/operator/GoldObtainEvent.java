/*
 * Builds a gold-obtained event named "goldobtain". It records the amount gained, the reason and
 * sub-reason, the split of the gain and of the current balance into free, donated and charged
 * parts, and the role's name, level and VIP level. Every setter writes one key and returns the
 * event for chaining.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IGoldObtain;
import org.cyritra.hdc.config.SdkConfig;
import org.cyritra.hdc.keys.GoldKeys;

/**
 * 金币获取事件，继承BaseEvent类，支持上传金币的详情、当前金币、 以及当次增加的金币数额。
 * 事件名不可修改。
 * 
 */
public class GoldObtainEvent extends BaseEvent implements IGoldObtain {

	private static String eventName = "goldobtain";


	private GoldObtainEvent(Context context) {
		super(context, eventName);
		// The currency is taken from SdkConfig at construction, not at commit.
		super.put(GoldKeys.CURRENCY, SdkConfig.getCurrency());
	}

	/**
	 * 此方法用于创建一个新的金币获取事件，返回该事件的引用，可进行设置金币数额，金币详情等相关数据
	 */
	public synchronized static GoldObtainEvent getInstance(Context context) {

		// Each call makes a new event, so two callers never share one.
		return new GoldObtainEvent(context);

	}

	@Override
	protected void addRequiredKeys() {
		super.addRequiredKeys();
		// In debug mode, commit also registers all these keys as required, on top of the BaseEvent
		// ones.
		super.requireKeys(GoldKeys.AMOUNT,
				GoldKeys.CURRENCY,
				GoldKeys.REASON,
				GoldKeys.SUB_REASON,
				GoldKeys.GOLD_DETAIL_FREE,
				GoldKeys.GOLD_DETAIL_DONATE,
				GoldKeys.GOLD_DETAIL_CHARGE,
				GoldKeys.GOLD_CURRENT_FREE,
				GoldKeys.GOLD_CURRENT_DONATE,
				GoldKeys.GOLD_CURRENT_CHARGE,
				GoldKeys.ROLE_NAME,
				GoldKeys.LEVEL,
				GoldKeys.VIP_LEVEL);

	}

	@Override
	public String getEventName() {

		return eventName;
	}

	@Override
	public IGoldObtain setAmount(long num) {
		super.put(GoldKeys.AMOUNT, num);
		return this;
	}

	@Override
	public IGoldObtain setGoldCurrentCharge(long num) {
		super.put(GoldKeys.GOLD_CURRENT_CHARGE, num);
		return this;
	}

	@Override
	public IGoldObtain setGoldCurrentDonate(long num) {
		super.put(GoldKeys.GOLD_CURRENT_DONATE, num);
		return this;
	}

	@Override
	public IGoldObtain setGoldCurrentFree(long num) {
		super.put(GoldKeys.GOLD_CURRENT_FREE, num);
		return this;
	}

	@Override
	public IGoldObtain setGoldDetailCharge(long num) {
		super.put(GoldKeys.GOLD_DETAIL_CHARGE, num);
		return this;
	}

	@Override
	public IGoldObtain setGoldDetailDonate(long num) {
		super.put(GoldKeys.GOLD_DETAIL_DONATE, num);
		return this;
	}

	@Override
	public IGoldObtain setGoldDetailFree(long num) {
		super.put(GoldKeys.GOLD_DETAIL_FREE, num);
		return this;
	}

	@Override
	public IGoldObtain setLevel(int num) {
		super.put(GoldKeys.LEVEL, num);
		return this;
	}

	@Override
	public IGoldObtain setReason(int reason) {
		super.put(GoldKeys.REASON, reason);
		return this;
	}

	@Override
	public IGoldObtain setRoleName(String name) {
		super.put(GoldKeys.ROLE_NAME, name);
		return this;
	}

	@Override
	public IGoldObtain setSubReason(String reason) {
		super.put(GoldKeys.SUB_REASON, reason);
		return this;
	}

	@Override
	public IGoldObtain setVipLevel(int vipLevel) {
		// The VIP level is also handed to OperatorCenter before it is stored on this event.
		OperatorCenter.setVipLevel(vipLevel);
		super.put(GoldKeys.VIP_LEVEL, vipLevel);
		return this;
	}

}
