package com.dalrifen.xiangjia.data;

/**
 * 包含 Key（标题）和 value（值）的对象
 */
public class KeyValue {

	/* 字段描述: 标题 */
	public String title;
	/* 字段描述: 值 */
	public String value;

	/**
	 * 获得 标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 获得  值
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 设置 标题
	 */
	public void setTitle(String title) {
		// The fields are public, so values can also change without these setters.
		this.title = title;
	}

	/**
	 * 设置 值
	 */
	public void setValue(String value) {
		this.value = value;
	}


}
