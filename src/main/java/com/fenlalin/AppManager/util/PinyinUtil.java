/*
 * Converts Chinese text with pinyin4j. toPinyin spells out each character, toInitials keeps only
 * first letters, and isLetterString tests whether text is made only of ASCII letters.
 */
package com.fenlalin.AppManager.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 中文转换拼音以及返回拼音首字母的工具类
 */
public final class PinyinUtil
{    
    /**
     * 将中文转换为拼音的方法
     * @param src 汉字字符串
     * @return 转换后的拼音（小写）
     */
    public static String toPinyin(String src) {
        char[] chars = src.toCharArray();
        String[] pinyinArray = null;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String result = "";
        int length = chars.length;
        try {
            for (int i = 0; i < length; i++) {
                String s = Character.toString(chars[i]);
                // Only characters in U+4E00 to U+9FA5 are converted, using the first reading of
                // characters that have several. Everything else is copied as is, so 中A becomes
                // zhongA. A null src throws.
                if (s.matches("[\\u4E00-\\u9FA5]+")) {
                    pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    result += pinyinArray[0];
                } else {
                    result += Character.toString(chars[i]);
                }
            }
            return result;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // Reached only when pinyin4j rejects the format, and returns the characters converted so
        // far.
        return result;
    }
    
    /**
     * 从汉字字符中返回字符首字母字符串的方法
     * @param src 汉字字符串
     * @return 汉字字符首字母
     */
    public static String toInitials(String src) {
        String initials = "";
        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);
            // Uses pinyin4j's default format. Non-Chinese characters give null and are kept as
            // they are, so 中国A yields zgA.
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch);
            if (pinyins != null) {
                initials += pinyins[0].charAt(0);
            } else {
                initials += ch;
            }
        }
        return initials;
    }
    
    /**
     * 判断一个字符串是否为英文字母样式的字符，不包括汉字
     * @param text 字符串 
     * @return 是否为英文字母样式的字符
     */
    public static boolean isLetterString(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Bytes come from the default charset but are indexed by character position. A byte
            // passes only in A–Z or a–z: ABC passes, A1 fails on 49, and a_b fails because 95 lies
            // between Z (90) and a (97). Null or empty text returns true.
            byte[] bytes = text.getBytes();
            for (int i = 0; i < text.length(); i++) {
                if ((bytes[i] < 'A' || bytes[i] > 'z') || (bytes[i] > 'Z' && bytes[i] < 'a')) {
                    return false; 
                }
            }
        }
        return true;
    }
}
