/*
 * Adapts an OkHttp callback to the MVC ResponseSender. A network failure is sent as an error,
 * while a received response is parsed by the wrapped ResponseParser and the result is sent as
 * data. Any exception thrown by parsing or by sendData is printed and then sent as an error
 * instead.
 */
package org.cyritra.bloc.usercenter.datasource.http;

import com.shizhefei.mvc.ResponseSender;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class CallBackParser<DATA> implements Callback, ResponseParser<DATA> {

	private ResponseSender<DATA> responseSender;

	private final ResponseParser<DATA> responseParser;

	public CallBackParser(ResponseSender<DATA> responseSender, ResponseParser<DATA> responseParser) {
		this.responseSender = responseSender;
		this.responseParser = responseParser;
	}

	@Override
	public DATA parse(Response response) throws Exception {
		return responseParser.parse(response);
	}

	@Override
	public void onFailure(Request request, IOException e) {
		responseSender.sendError(e);
	}

	@Override
	public void onResponse(Response response) throws IOException {
		try {
			DATA data = parse(response);
			responseSender.sendData(data);
		} catch (Exception e) {
			e.printStackTrace();
			responseSender.sendError(e);
		}
	}
}
