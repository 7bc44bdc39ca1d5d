// Stand-in for xUtils 2's HttpException: a failed request, wrapping its cause.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
