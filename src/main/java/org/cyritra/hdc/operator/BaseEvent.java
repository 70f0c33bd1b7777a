/*
 * Holds the fields every analytics event shares in the inherited property store and defines how
 * events are ordered and submitted. The constructor fills platform, device id, event name and app
 * version. Callers add game, channel, server, role, action, event id and time through the setters
 * before calling commit. commit hands the event to OperatorCenter, and compareTo orders events by
 * event name so a priority queue can sort them.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import java.util.Date;

import org.cyritra.hdc.IBase;
import org.cyritra.hdc.config.SdkConfig;
import org.cyritra.hdc.keys.CommonKeys;
import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.DeviceInfo;

/**
 * 所有事件的抽象基类，收集事件共有的信息，包括渠道，游戏，游戏服务器，角色，平台，
 * 设备，版本号，以及事件ID，事件名称，事件发生时间。
 * 
 */
public abstract class BaseEvent extends PropertyHolder implements Comparable,
		IBase {

	protected BaseEvent(Context context, String eventName) {
		// The platform id is fixed at 1 for every event.
		super.put(CommonKeys.PLATFORM_ID, 1);
		super.put(CommonKeys.DEVICE_ID, DeviceInfo.getDeviceId(context)); // 设备唯一值
		super.put(CommonKeys.EVENT_NAME, eventName);
		super.put(CommonKeys.V_CODE, CommonUtils.getVersionName(context));
	}

	/**
	 * 参与排序的
	 */
	public int compareEvent(BaseEvent event) {

		if (event == null) {
			return 0;
		}

		// This is plain String ordering, so "custom" sorts before "goldobtain". A null argument
		// counts as equal.
		return getEventName().compareTo(event.getEventName());
	}

	/**
	 * 必须填写的一些参数
	 */
	protected void addRequiredKeys() {
		super.requireKeys(
				CommonKeys.CHANNEL_ID, CommonKeys.GAME_ID,
				CommonKeys.GAME_SERVER_ID, CommonKeys.ROLE_ID,
				CommonKeys.PLATFORM_ID, CommonKeys.V_CODE,
				CommonKeys.ACTION_ID, CommonKeys.EVENT_ID, CommonKeys.OP_TIME,
				CommonKeys.DEVICE_ID, CommonKeys.EVENT_NAME);
	}

	public void setGameId(int gameId) {
		super.put(CommonKeys.GAME_ID, gameId);
	}

	public void setChannelId(String channelId) {
		super.put(CommonKeys.CHANNEL_ID, channelId);
	}

	public void setOpTime(Date date) {
		super.put(CommonKeys.OP_TIME, CommonUtils.formatDate(date));
	}

	@Override
	public abstract String getEventName();

	public void setGameServerId(int gameServerId) {
		super.put(CommonKeys.GAME_SERVER_ID, gameServerId);
	}

	public void setRoleId(String roleId) {
		super.put(CommonKeys.ROLE_ID, roleId);
	}

	public void setActionId(String actionId) {
		super.put(CommonKeys.ACTION_ID, actionId);
	}

	/**
	 * 提交事件，调试模式下检查必填参数
	 * 
	 * @param context
	 */
	@Override
	public void commit(Context context) {
		OperatorCenter.commit(context, this);
		// In debug mode the required-key list is registered only after OperatorCenter.commit has
		// received the event.
		if (SdkConfig.debugMode) {

			// 方便检验
			addRequiredKeys();

		}
	}

	/**
	 * 设置事件ID
	 */
	public void setEventId(String eventId) {
		super.put(CommonKeys.EVENT_ID, eventId);
	}

	/**
	 * 排序,按事件名
	 */
	@Override
	public int compareTo(Object another) {
		return compareEvent((BaseEvent) another);
	}

}
