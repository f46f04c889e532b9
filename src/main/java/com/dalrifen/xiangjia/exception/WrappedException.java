/*
 * Unchecked exception that only wraps a cause, so checked failures can travel up without being
 * declared.
 */
package com.dalrifen.xiangjia.exception;

public class WrappedException extends RuntimeException {
	public WrappedException(Throwable cause) {
		super(cause);
	}
}
