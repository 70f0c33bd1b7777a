package org.cyritra.hdc;

/**
 * 自定义事件：类型、子类型、状态，以及自定义内容。
 */
public interface ICustom extends IBase {
    /**
     * Separate overloads keep int, long and String values apart.
     */
    ICustom setEventProperty(String key, int value);

    ICustom setEventProperty(String key, long value);

    ICustom setEventProperty(String key, String value);

    ICustom setEventState(String state);

    ICustom setEventSubType(String type);

    ICustom setEventType(String type);
}
