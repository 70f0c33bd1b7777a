/*
 * Callback with a single no-argument method that signals success.
 */
package org.cyritra.bloc.rel.callback.provide;

public interface ActSuccessCallback {
    public void onSuccess();
}
