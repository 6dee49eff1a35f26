/*
 * Collects GET query parameters in insertion order. On execute it appends them to the URL and
 * builds a GetRequest from the settings inherited from HttpRequestBuilder.
 */
package com.brivitro.framework.network.builder;

import android.net.Uri;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.GetRequest;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GetBuilder extends HttpRequestBuilder<GetBuilder> implements HasParamsable {

	@Override
	public void execute(Callback callback) {
		if (params != null) {
			url = appendParams(url, params);
		}
		new GetRequest(url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
	}

	/**
	 * Android's Uri builder encodes each key and value; null values are skipped, and a null URL or
	 * empty params returns the URL unchanged. Example: a?x=1 with {y=2} gives a?x=1&y=2.
	 */
	protected String appendParams(String url, Map<String, Object> params) {
		if (url == null || params == null || params.isEmpty()) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		Set<String> keys = params.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object value = params.get(key);
			if (value != null) {
				builder.appendQueryParameter(key, value.toString());
			}
		}
		return builder.build().toString();
	}

	@Override
	public GetBuilder params(Map<String, Object> params) {
		// Replaces any map built up by addParams with the caller's map.
		this.params = params;
		return this;
	}

	@Override
	public GetBuilder addParams(String key, Object val) {
		// Created lazily as a LinkedHashMap so parameters keep the order they were added.
		if (this.params == null) {
			params = new LinkedHashMap<String, Object>();
		}
		params.put(key, val);
		return this;
	}
}
