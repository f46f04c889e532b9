/*
 * Unchecked exception with no constructor of its own, so it carries neither a message nor a cause.
 */
package com.dalrifen.xiangjia.exception;

public class ValidationException extends RuntimeException {
}
