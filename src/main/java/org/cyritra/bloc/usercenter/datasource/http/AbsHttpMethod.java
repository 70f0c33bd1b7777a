package org.cyritra.bloc.usercenter.datasource.http;

import com.shizhefei.mvc.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for chained request builders. METHOD is the concrete subclass, so the unchecked (METHOD)
 * this casts are only correct when a subclass passes itself as METHOD.
 */
public abstract class AbsHttpMethod<METHOD extends AbsHttpMethod, CALLBACK> implements RequestHandle {

	private String url; // URL地址

	/**
	 * Values are Object so addParams can insert non-String values, while the typed addParam
	 * overloads always store Strings.
	 */
	private Map<String, Object> params = new HashMap<String, Object>(); // 参数

	private Map<String, String> headers = new HashMap<String, String>(); // header头信息

	/**
	 * Returns the live map, not a copy; changes made through it affect the request.
	 */
	public Map<String, Object> getParams() {
		return params;
	}

	public abstract void executeAsync(CALLBACK callBack);

	public AbsHttpMethod() {

	}


	public AbsHttpMethod(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * URL地址
	 *
	 * @param url url地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 添加请求头信息
	 *
	 * @param key key
	 * @param value value
	 *
	 * @return {@link AbsHttpMethod}
	 */
	public METHOD addHeader(String key, String value) {
		// A repeated key replaces the earlier value, so each header name holds one value.
		headers.put(key, value);
		return (METHOD) this;
	}

	/**
	 * 添加参数属性
	 *
	 * @param key key
	 * @param value value
	 *
	 * @return {@link AbsHttpMethod}
	 */
	public METHOD addParam(String key, int value) {
		// Stored as text, for example 3 becomes "3"; a later call with the same key overwrites it.
		params.put(key, String.valueOf(value));
		return (METHOD) this;
	}

	/**
	 * 添加参数属性
	 *
	 * @param key key
	 * @param value value
	 *
	 * @return {@link AbsHttpMethod}
	 */
	public METHOD addParam(String key, boolean value) {
		params.put(key, String.valueOf(value));
		return (METHOD) this;
	}

	/**
	 * 添加参数属性
	 *
	 * @param key key
	 * @param value value
	 *
	 * @return {@link AbsHttpMethod}
	 */
	public METHOD addParam(String key, double value) {
		// String.valueOf always gives a decimal point, so 2.0 is sent as "2.0", not "2".
		params.put(key, String.valueOf(value));
		return (METHOD) this;
	}

	/**
	 * 添加参数属性
	 *
	 * @param key key
	 * @param value value
	 *
	 * @return {@link AbsHttpMethod}
	 */
	public METHOD addParam(String key, float value) {
		params.put(key, String.valueOf(value));
		return (METHOD) this;
	}

	/**
	 * 添加参数属性
	 *
	 * @param key key
	 * @param value value
	 *
	 * @return {@link AbsHttpMethod}
	 */
	public METHOD addParam(String key, long value) {
		params.put(key, String.valueOf(value));
		return (METHOD) this;
	}

	/**
	 * 添加参数属性
	 *
	 * @param key key
	 * @param value value
	 *
	 * @return {@link AbsHttpMethod}
	 */
	public METHOD addParam(String key, String value) {
		params.put(key, value);
		return (METHOD) this;
	}

	/**
	 * 添加参数属性，参数以{@link Map}的结构加入
	 *
	 * @param values values
	 *
	 * @return {@link AbsHttpMethod}
	 */
	public METHOD addParams(Map<String, ?> values) {
		// Entries are copied as they are, without conversion to String, and override existing
		// keys.
		params.putAll(values);
		return (METHOD) this;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
