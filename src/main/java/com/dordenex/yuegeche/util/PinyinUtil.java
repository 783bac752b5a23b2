/*
 * Turns text into pinyin built from pinyin4j readings. getPinyinCombinations gives each character
 * a row of candidate spellings: CJK characters get their pinyin4j readings, and every other
 * character stays as itself. cartesianProduct folds the rows together, and firstCombination keeps
 * the first result and capitalizes it. The public converters join that single-element set with
 * commas and then change its case or pull out its capitals.
 */
package com.dordenex.yuegeche.util;

import android.annotation.SuppressLint;

import java.util.HashSet;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@SuppressLint("DefaultLocale")
public class PinyinUtil {


    public static String toPinyin(String text) {
        return joinWithComma(getPinyinCombinations(text));
    }

    public static String toPinyinUpper(String text) {
        return joinWithComma(getPinyinCombinations(text)).toUpperCase();
    }

    public static String toPinyinLower(String text) {
        return joinWithComma(getPinyinCombinations(text)).toLowerCase();
    }

    public static String toPinyinString(String text) {
        return toPinyin(text);
    }
    
    public static String toInitials(String text) {
    	return extractUpperLetters(toPinyin(text));
    }


    /**
     * 汉字转成拼音组合
     *
     * @param chs String
     * @return Set
     */
    public static Set<String> getPinyinCombinations(String chs) {
        Set<String> pinyinSet = null;
        // Null, blank or whitespace-only input returns null, which joinWithComma turns into "".
        if (chs != null && !chs.trim().equalsIgnoreCase("")) {
            int chsLength = chs.length();
            char[] chars = chs.toCharArray();
            String[][] tmpPinyins = new String[chsLength][];
            // tmpPinyins gets one row per char. Letters and every other non-CJK char become a
            // one-element row holding the char itself.
            for (int i = 0; i < chars.length; i++) {
                char aChar = chars[i];
                // The check is one char at a time against the U+4E00 to U+9FA5 range, so the + in
                // the pattern never matches more than one char.
                if (String.valueOf(aChar).matches("[\\u4E00-\\u9FA5]+")) {
                    try {
                        // A char with no reading (an empty or null row) passes through
                        // unchanged.
                        tmpPinyins[i] = PinyinHelper.toHanyuPinyinStringArray(
                                aChar, createPinyinFormat());
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                    }
                    if (tmpPinyins[i] == null || tmpPinyins[i].length == 0) tmpPinyins[i] = new String[]{String.valueOf(chars[i])};
                } else if (aChar >= 'A' && aChar <= 'Z'
                        || aChar >= 'a' && aChar <= 'z') {
                    tmpPinyins[i] = new String[]{String.valueOf(chars[i])};
                } else {
                    tmpPinyins[i] = new String[]{String.valueOf(chars[i])};
                }
            }
            // Only one string comes back, so the set holds exactly one element and toPinyin's
            // output contains no commas from joining.
            String[] firstPinyinCombination = firstCombination(tmpPinyins);
            pinyinSet = new HashSet<String>();
            for (int count = 0; count < firstPinyinCombination.length; count++) {
                pinyinSet.add(firstPinyinCombination[count]);
            }
        }
        return pinyinSet;
    }

    //创建默认转换格式
    public static HanyuPinyinOutputFormat createPinyinFormat() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // Readings come out lowercase and without tone marks, and ü is written as "u:".
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        return format;
    }


    public static String[] firstCombination(String array[][]) {
        // Only the first pairing survives, so each character contributes its first reading,
        // capitalized, and "ab" becomes "AB".
        return new String[]{capitalize(cartesianProduct(array)[0][0])};
    }

    private static String[][] cartesianProduct(String array[][]) {
        int length = array.length;
        // A single-row input is returned unchanged; firstCombination capitalizes it.
        if (length >= 2) {
            // Merges rows 0 and 1 into one row of every pairing with each part capitalized, then
            // recurses with one fewer row. For example, {"a","b"} and {"c"} become {"AC","BC"}.
            // The merged row grows as the product of the row sizes.
            int length0 = array[0].length;
            int length1 = array[1].length;
            int newLength = length0 * length1;
            String[] temp = new String[newLength];
            int index = 0;
            for (int i = 0; i < length0; i++) {
                for (int j = 0; j < length1; j++) {
                    temp[index] = capitalize(array[0][i])
                            + capitalize(array[1][j]);
                    index++;
                }
            }
            // The merged row goes in slot 0 and rows 2 onward shift down by one.
            String[][] newArray = new String[length - 1][];
            for (int i = 2; i < length; i++) {
                newArray[i - 1] = array[i];
            }
            newArray[0] = temp;

            return cartesianProduct(newArray);
        }
        return array;
    }

    //首字母大写
    public static String capitalize(String str) {
        char[] cs = str.toCharArray();
        // Subtracting 32 maps ASCII 'a' to 'z' onto 'A' to 'Z'; a digit or any other first char
        // stays as it is.
        if (cs[0] >= 'a' && cs[0] <= 'z') cs[0] -= 32;
        return String.valueOf(cs);
    }

    //组合拼音数组转为字符串
    public static String joinWithComma(Set<String> arrSet) {
        StringBuilder builder = new StringBuilder();
        if (arrSet == null) return "";
        int num = 0;
        for (String ss : arrSet) {
            // Only the last element gets no trailing comma, so {"A","B"} joins as "A,B" in the
            // set's iteration order.
            if (num == (arrSet.size() - 1)) {
                builder.append(ss);

            } else {
                builder.append(ss + ",");
            }
            num++;
        }
        return builder.toString();
    }

    /**
     * Keeps only 'A' to 'Z' from each comma-separated segment and ends every segment with a comma,
     * the last one too. The lowercase tail of each syllable is dropped, so initials remain:
     * "TiaoJie" gives "TJ,", and the "" that null input produces gives ",".
     */
    public static String extractUpperLetters(String pinyinCombStr) {
    	String[] cas = pinyinCombStr.split(",");
    	
    	String result = "";
    	for (String str : cas) {
    		char[] strChar = str.toCharArray();
    		for (int num = 0; num < strChar.length; num++) {
    			if (strChar[num] >= 'A' && strChar[num] <= 'Z')
    				result = result + strChar[num];
    		}
    		result = result + ",";
    	}
    	return result;
    }


    public static void printSamples(String[] args) {
        // Prints '1' here, because digits pass through unchanged and lead the result.
        System.out.println(toPinyinString("123132asdasdada调兵遣将").charAt(0));
        System.out.println(toPinyinString("调节").charAt(0));
    }
}
