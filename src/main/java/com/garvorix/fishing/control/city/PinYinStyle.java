package com.garvorix.fishing.control.city;

/**
 * 拼音结构体类
 */
public class PinYinStyle {

	// 简单拼音（拼音的首字母）
	public String briefnessSpell = "";
	// 完整拼音
	public String completeSpell = "";

}
