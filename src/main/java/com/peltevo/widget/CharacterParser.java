/*
 * Converts Chinese text to lowercase, toneless pinyin through pinyin4j. One shared instance holds
 * the output format, which the private constructor builds once and getInstance hands out.
 */
package com.peltevo.widget;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：汉字转成小写无声调的拼音,其他字符原样保留
 */
public class CharacterParser {
    private static CharacterParser characterParser = new CharacterParser();
    private HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the vowel ü as "v", so 女 comes out as "nv" and not with a u-umlaut.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一个句子转成拼音,如"北京"转成"beijing"; 词典里的多音词(如"重庆")按词读
     */
    public String getSelling(String chs) {
        try {
            // The empty separator joins syllables with nothing between them. The true flag keeps
            // characters that are not Chinese, so "A北京" gives "abeijing".
            return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // If pinyin4j rejects the format combination, the input comes back unchanged, not
            // converted.
            return chs;
        }
    }
}
