/*
 * Turns an OkHttp response into a data object, throwing on failure.
 */
package org.cyritra.bloc.usercenter.datasource.http;

import com.squareup.okhttp.Response;

public interface ResponseParser<DATA> {
	public DATA parse(Response response) throws Exception;
}
