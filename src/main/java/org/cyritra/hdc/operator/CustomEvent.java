/*
 * Builds a custom analytics event whose name is always "custom", carrying a type, sub-type and
 * state plus free key-value pairs. Each getInstance call returns a new event, and the setters
 * return it so calls can be chained before commit.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.ICustom;
import org.cyritra.hdc.keys.CustomKeys;
import org.json.JSONException;

/**
 * 自定义事件类，继承BaseEvent, 添加自定义事件类型，子型，状态三个主要参数， 支持添加自定义内容，其中，value类型分三种，string int
 * long,分别使用三个重写的方法。
 * 事件名不可修改，为custom。
 * 
 */
public class CustomEvent extends BaseEvent implements ICustom {

	private static String eventName = "custom";

	private CustomEvent(Context context) {
		super(context, eventName);
	}
	

	/**
	 * 此方法用于创建一个新的自定义事件，返回该事件的引用，可对事件进行操作，包括设置事件类型，子类型，状态。
	 */
    public synchronized static CustomEvent getInstance(Context context) {
        return new CustomEvent(context);
    }

	@Override
	protected void addRequiredKeys() {
		super.addRequiredKeys();
		// Debug checks also demand type, sub-type and state on top of the base keys.
		super.requireKeys(CustomKeys.EVENT_TYPE, CustomKeys.EVENT_SUB_TYPE,
				CustomKeys.EVENT_STATE);
	}

	@Override
	public String getEventName() {
		return eventName;
	}

	@Override
	public ICustom setEventProperty(String key, int value) {
		try {
			// Writes go straight into the inherited data object under the caller's key. The put is
			// skipped when the stored value already matches. Because absent keys read as
			// Integer.MIN_VALUE, that value is never written for a new key.
			int current = data.optInt(key, Integer.MIN_VALUE);
			if (current != value) {
				data.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public ICustom setEventProperty(String key, long value) {
		try {
			// This is the same check widened to long, still using Integer.MIN_VALUE as the absent
			// marker.
			long current = data.optLong(key, Integer.MIN_VALUE);
			if (current != value) {
				data.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public ICustom setEventProperty(String key, String value) {
		try {
			String current = data.optString(key, null);
			if (current == null || !current.equals(value)) {
				data.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public ICustom setEventState(String state) {
		super.put(CustomKeys.EVENT_STATE, state);
		return this;
	}

	@Override
	public ICustom setEventSubType(String type) {
		super.put(CustomKeys.EVENT_SUB_TYPE, type);
		return this;
	}

	@Override
	public ICustom setEventType(String type) {
		super.put(CustomKeys.EVENT_TYPE, type);
		return this;
	}
}
