/*
 * Unchecked exception that is created either bare or wrapping an underlying cause.
 */
package com.dalrifen.xiangjia.exception;

public class QueryException extends RuntimeException {
	public QueryException() {
	}

	public QueryException(Throwable cause) {
		super(cause);
	}
}
