package com.dalrifen.xiangjia.data;

/**
 * 包含名称的对象
 */
public class NameHolder {

	/* 字段描述: 名称 */
	private String name;

	/**
	 * 获得 名称
	 */
	public String getName() {
		// Nothing in this class assigns name, so it starts as null.
		return name;
	}

}
