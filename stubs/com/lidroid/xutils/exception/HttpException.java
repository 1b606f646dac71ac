/*
 * Working replacement of the xUtils HTTP API the app calls: the error handed to
 * RequestCallBack.onFailure. It carries the HTTP status code of a non-2xx answer
 * (0 when the request failed before an answer came, e.g. no connection).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status code of the answer, or 0 if none was received. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
