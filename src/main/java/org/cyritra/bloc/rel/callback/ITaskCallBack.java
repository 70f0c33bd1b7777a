/*
 * Callback that receives an AsyncTask together with the BaseResult it reports.
 */
package org.cyritra.bloc.rel.callback;

import android.os.AsyncTask;

import org.cyritra.bloc.rel.result.BaseResult;

public interface ITaskCallBack {
    public void onResult(AsyncTask<?,?,?> task , BaseResult result);
}
