package com.garvorix.fishing.control.city;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinYinUtil {

    private static HanyuPinyinOutputFormat format;

    /**
     * 设定输出格式：小写、不带声调、ü 写作 v
     */
    public static void initPinyin(Context context) {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 一个汉字的拼音（多音字取第一个读音）；不是汉字时返回 ""
     */
    public static String getPinyin(String oneChar) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(oneChar.charAt(0), format);
            return pinyins == null || pinyins.length == 0 ? "" : pinyins[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return "";
        }
    }
}
