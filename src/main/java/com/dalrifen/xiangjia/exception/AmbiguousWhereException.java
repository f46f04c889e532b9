/*
 * Unchecked exception with one fixed message: several where clauses need an or/and choice.
 */
package com.dalrifen.xiangjia.exception;

public class AmbiguousWhereException extends RuntimeException {
	public AmbiguousWhereException() {
		super("由于where语句多于1条，因此需要指定使用or还是and来处理");
	}
}
