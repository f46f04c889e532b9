/*
 * Unchecked exception with only a default constructor, so it carries no message or cause.
 */
package com.dalrifen.xiangjia.exception;

public class DataException extends RuntimeException {
}
