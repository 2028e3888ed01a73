package com.garvorix.fishing.control.city;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to pinyin (pinyin4j).
 */
public class PinYinUtil {

    private static HanyuPinyinOutputFormat format;

    /**
     * Sets the output format: lower case, no tone marks, ü written as v.
     */
    public static void initPinyin(Context context) {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The pinyin of one Chinese character (the first reading of several); "" if it is not one.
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
