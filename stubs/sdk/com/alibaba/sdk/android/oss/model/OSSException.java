// Stand-in for the Alibaba OSS 1.x SDK's OSSException: a failed upload, wrapping its cause.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	private final Exception exception;

	public OSSException(Exception exception) {
		super(exception);
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}
}
