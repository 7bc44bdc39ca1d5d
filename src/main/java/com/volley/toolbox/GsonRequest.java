/*
 * Sends params as a form POST and reads the reply body into a T with Gson. Volley asks getParams
 * for the body, passes the raw reply to parseNetworkResponse, and hands a successful result to
 * deliverResponse, which calls the listener. Every parse failure becomes a ParseError for the
 * error listener instead.
 */
package com.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Form POST of params whose JSON reply Gson reads into clazz. A reply that is not JSON (or is
 * empty) reaches the ErrorListener as a ParseError.
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson gson = new Gson();
	private final Map<String, String> params;
	private final Class<T> clazz;
	private final Response.Listener<T> listener;

	public GsonRequest(String url, Map<String, String> params, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.clazz = clazz;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, and UTF-8 is used only when the
			// header names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			T result = gson.fromJson(json, clazz);
			// For an empty body Gson returns null rather than throwing, so without this check the
			// listener would get null.
			if (result == null) {
				return Response.error(new ParseError(response));
			}
			// The cache entry is built from the reply's headers, so Volley caches this result as
			// the server's caching headers allow.
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
