package org.cyritra.hdc;

import android.content.Context;

/**
 * 所有事件的公共接口：事件名与提交。
 */
public interface IBase {
    String getEventName();

    /**
     * The Context is passed only here, so an event's setters run without one.
     */
    void commit(Context context);
}
