/*
 * Unchecked exception built only through its default constructor, so it has no message or cause.
 */
package com.dalrifen.xiangjia.exception;

public class StorageException extends RuntimeException {
}
