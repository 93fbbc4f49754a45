/*
 * Scans a string one code point at a time and reports whether any falls in the emoji ranges that
 * isEmojiCharacter lists.
 */
package com.pelsalio.tq.doctor.util;

/**
 * 表情(emoji)检查：输入框不接受表情字符
 */
public class EmojiFilter {

    /**
     * 是否含有表情字符；null 或空串不含
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int i = 0;
        // Stepping by Character.charCount keeps surrogate pairs whole. For "a😀", index 0 gives
        // 0x61 and a step of 1; index 1 reads the pair as 0x1F600, which is in range, so the
        // result is true.
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * 表情所在的码位：U+1F000 至 U+1FAFF(绝大多数 emoji)、杂项技术符号(⌚ ⏰ 等)、
     * 杂项符号与装饰符号(☀ ✂ 等)、变体选择符与组合用的零宽连接符。生僻汉字(扩展 B 区等)不算。
     */
    private static boolean isEmojiCharacter(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) // 杂项技术符号
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 箭头与几何符号(⬆ ⭐ 等)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // 变体选择符
                || codePoint == 0x200D // 零宽连接符
                || codePoint == 0x20E3; // 组合用键帽
    }
}
