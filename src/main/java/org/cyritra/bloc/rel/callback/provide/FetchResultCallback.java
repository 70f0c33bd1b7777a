/*
 * Single callback that reports only whether an operation succeeded.
 */
package org.cyritra.bloc.rel.callback.provide;

/**
 * 通用回调
 */
public interface FetchResultCallback {
    public void onResult(boolean success);
}
