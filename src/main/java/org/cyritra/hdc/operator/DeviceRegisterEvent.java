package org.cyritra.hdc.operator;

import android.content.Context;
import android.content.res.Configuration;

import org.cyritra.hdc.keys.CommonKeys;
import org.cyritra.hdc.keys.DeviceKeys;
import org.cyritra.hdc.util.DeviceInfo;

/**
 * 设备信息事件，继承自BaseEvent，包含设备的一些基本信息，如手机型号，手机
 * 分辨率，网络模式等等，具体的参数见DeviceKeys类。 事件名可以修改。
 * 
 */
public class DeviceRegisterEvent extends BaseEvent {

	/**
	 * The latest instance; each getInstance builds a fresh event, so register and active never share one.
	 */
	private static DeviceRegisterEvent instance = null;
	private static String eventName = "deviceregister";

	/**
	 * 此方法用于获取设备信息事件，返回该事件的引用，可进行设置事件名；每次创建新的实例
	 * 
	 */
	public synchronized static DeviceRegisterEvent getInstance(Context context) {
		instance = new DeviceRegisterEvent(context);
		return instance;
	}

	private DeviceRegisterEvent(Context context) {
		super(context, eventName);
		super.put(DeviceKeys.PHONE_MODE, DeviceInfo.getPhoneModel());
		super.put(DeviceKeys.SCREEN_WIDTH, DeviceInfo.getScreenWidth(context));
		super.put(DeviceKeys.SCREEN_HEIGHT, DeviceInfo.getScreenHeight(context));
		super.put(DeviceKeys.DENSITY, String.valueOf(DeviceInfo.getDensity(context)));
		super.put(DeviceKeys.OS, DeviceInfo.getOs());
		super.put(DeviceKeys.NET_MODE, DeviceInfo.getNetMode(context));

		// The resolved id only decides whether MAC is set; the value stored is always the MAC
		// address.
		String deviceId = DeviceInfo.getPhoneIdentifier(context);
		if (deviceId == null) {
			deviceId = DeviceInfo.getMacAddress(context);
		}

		if (deviceId != null) {
			super.put(DeviceKeys.MAC, DeviceInfo.getMacAddress(context));
		}

		int mnc = context.getResources().getConfiguration().mnc;
		int mcc = context.getResources().getConfiguration().mcc;
		// mcc 0 means no SIM operator, and an mnc of 0 means it is undefined; both give an
		// empty string. Otherwise the digits are joined, e.g. mcc 460 and mnc 1 give "4601";
		// an mnc of 65535 (Configuration.MNC_ZERO) is a network code of zero: "4600".
		if (mcc == 0 || mnc == 0) {
			super.put(DeviceKeys.IMSI, "");
		} else {
			super.put(DeviceKeys.IMSI, "" + mcc + (mnc == Configuration.MNC_ZERO ? 0 : mnc));
		}
	}

	@Override
	protected void addRequiredKeys() {
		super.addRequiredKeys();
		super.requireKeys(DeviceKeys.PHONE_MODE, DeviceKeys.SCREEN_WIDTH,
				DeviceKeys.SCREEN_HEIGHT, DeviceKeys.DENSITY, DeviceKeys.OS,
				DeviceKeys.NET_MODE, DeviceKeys.MAC, DeviceKeys.IMSI);
	}

	@Override
	public String getEventName() {
		return data.optString(CommonKeys.EVENT_NAME.getKey());
	}

	/**
	 * 设置事件名
	 * 
	 * @param eventName
	 *            事件名
	 */
	public void setEventName(String eventName) {
		super.put(CommonKeys.EVENT_NAME, eventName);
	}
}
