/*
 * Builds initials by asking pinyin4j for each char's lowercase, toneless readings and keeping the
 * first letter of the first reading. Anything without a reading passes through unchanged.
 */
package com.pelsalio.tq.doctor.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(pinyin4j)
 */
public class PinyinUtils {

    /**
     * 汉字转为拼音首字母，其余字符原样保留，如 "张三abc" 得 "zsabc"。
     * 多音字取第一个读音；null 得空串。
     */
    public static String converterToFirstSpell(String chines) {
        if (chines == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : chines.toCharArray()) {
            String[] pinyins = null;
            // ASCII chars are never looked up and go straight to the output.
            if (c > 128) {
                try {
                    // '张' gives ["zhang"], so 'z' is appended. A full-width comma or half of a
                    // surrogate pair gives no reading and is kept as it is.
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            // Characters that are not Chinese (no reading found) are kept as they are.
            if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                sb.append(pinyins[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
