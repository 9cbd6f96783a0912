/*
 * Turns a string into pinyin with pinyin4j, one character at a time: characters that
 * Grapes.isChinese accepts are replaced by their first pinyin reading, and all others are copied
 * unchanged. The shorter overloads ask for lowercase, toneless output without the v letter.
 */
package grapes.pack;

import grapes.Grapes;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Pinyin {

    /**
     * Converts Chinese characters to pinyin; other characters are kept as they are.
     * With useSuo only the first letter of each pinyin is written.
     **/
    public static String getPinyin(String rawData, boolean upperCase, boolean hasTone, boolean withV, boolean useSuo) {

        // Input that Grapes.isEmpty judges empty is returned unchanged.
        if (Grapes.isEmpty(rawData)) return rawData;

        String[] pyTmp;
        char[] srcChar;
        StringBuffer pyBuf;

        // Only the settings that are asked for are changed; the rest keep the library's default
        // format.
        HanyuPinyinOutputFormat pyFormat = new HanyuPinyinOutputFormat();
        if (upperCase) pyFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        if (!hasTone) pyFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        if (withV) pyFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        pyBuf = new StringBuffer();
        srcChar = rawData.toCharArray();
        pyTmp = new String[srcChar.length];

        try {
            for (int i = 0; i < srcChar.length; i++) {
                if (Grapes.isChinese(Character.toString(srcChar[i]))) {
                    // A character can have several readings; only the first is used, and a null
                    // result appends nothing.
                    pyTmp = PinyinHelper.toHanyuPinyinStringArray(srcChar[i], pyFormat);
                    // With useSuo, "中国abc" becomes "zgabc".
                    if (useSuo) {
                        if (pyTmp != null)
                            pyBuf.append(pyTmp[0].charAt(0));
                    } else if (pyTmp != null) pyBuf.append(pyTmp[0]);
                } else {
                    pyBuf.append(Character.toString(srcChar[i]));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            // An unsupported format combination ends the loop, so the pinyin built up to that
            // point is returned.
            System.err.println(e1);
        }

        return pyBuf.toString();
    }

    public static String getPinyin(String rawData, boolean useSuo) {
        return getPinyin(rawData, false, false, false, useSuo);
    }

    public static String getPinyin(String rawData) {
        return getPinyin(rawData, false, false, false, false);
    }
}
