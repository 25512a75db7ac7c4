/*
 * Matches a typed search against a name split into elements, either by letters (pinyin) or by
 * Chinese characters, and records which element each run of search characters fell on. matchAll
 * and matchAllHanzi take greedy steps: a private helper finds the longest search prefix that some
 * element starts with, stores it under that element's 1-based position, and matches the rest of
 * the search against the elements after it. The result map is shared through the recursion and
 * cleared when the remaining search cannot be placed, so it ends complete or empty.
 */
package cn.cq.besttone.library.core.util;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 联系人 匹配工具类
 */
public class ContactMatchUtils {

    /**
     * 判断待匹配字符串是否与字符集合中各项的拼音字母依次匹配。
     *
     * @param strs 要识别的字符集合(被匹配)
     * @param searchStr 待匹配的字符
     * @param map 匹配结果集合（匹配到的字符在strs数组中的位置，匹配到的字符串内容）
     * @param offset 位置偏移量，结果位置为 offset + 下标 + 1
     */
    public static void matchAll(String[] strs, String searchStr, HashMap<Integer, String> map,
            int offset) {
        // Null or empty input returns without touching map, so entries already in it stay.
        if (strs == null || strs.length == 0 || searchStr == null || searchStr.length() == 0) {
            return;
        }
        // 被匹配的总共字符个数
        int len = 0;
        // Sums raw lengths including non-letters, so this is only an upper bound on what can
        // match; a null element throws here.
        for (int i = 0; i < strs.length; i++) {
            len += strs[i].length();
        }
        // 如果长度不足则一定无法匹配完整个searchStr
        if (searchStr.length() > len) {
            // Clearing here also drops entries stored by outer recursion levels, because map is
            // the same object throughout.
            map.clear();
            return;
        }
        // Insertion order: the prefix's first matching index only grows, so the last key is the
        // entry of the longest match (HashMap order wraps past 16 entries).
        HashMap<Integer, String> local = new LinkedHashMap<Integer, String>();
        // Trace: strs {"zhang","san","feng"}, searchStr "ZSF", offset 0: "Z" matches element 0 and
        // "ZS" matches none, so match is "Z" and map gets 1:"z"; recursion on {"san","feng"} with
        // "SF" and offset 1 adds 2:"s", then on {"feng"} with "F" and offset 2 adds 3:"f".
        String match = matchInPart(strs, searchStr, 0, local);
        if (match != null && !match.equals("")) {
            Integer[] keys = new Integer[local.keySet().size()];
            local.keySet().toArray(keys);
            int index = keys[keys.length - 1];
            String[] values = new String[local.values().size()];
            local.values().toArray(values);
            String value = values[values.length - 1];
            // Elements before index were skipped by the first-match search, so positions can jump;
            // e.g. {"li","zhang"} with "Z" stores 2.
            map.put(offset + index + 1, value);

            // 继续匹配
            String substr = searchStr.substring(searchStr.indexOf(match) + match.length(),
                    searchStr.length());
            String[] subPins = new String[strs.length - (index + 1)];
            System.arraycopy(strs, (index + 1), subPins, 0, subPins.length);
            if (subPins.length == 0 && substr.length() > 0) {
                // 已经没有被匹配的字符了，但是仍旧没有匹配完searchStr
                map.clear();
            } else {
                // offset + index + 1 keeps keys as 1-based positions in the top-level array; with
                // subPins and substr both empty the call returns at its first check.
                matchAll(subPins, substr, map, offset + index + 1);
            }

        } else {
            if (strs.length >= 0 && searchStr.length() > 0) {
                // The first search character starts no element, so the whole result is discarded.
                map.clear();
            }
        }
    }

    /**
     * 判断待匹配字符串是否与字符集合中各项的汉字依次匹配。
     *
     * @param strs 要识别的字符集合(被匹配）
     * @param searchStr 待匹配的字符
     * @param map 匹配结果集合（匹配到的字符在strs数组中的位置，匹配到的字符串内容）
     * @param offset 位置偏移量，结果位置为 offset + 下标 + 1
     */
    public static void matchAllHanzi(String[] strs, String searchStr, HashMap<Integer, String> map,
            int offset) {
        if (strs == null || strs.length == 0 || searchStr == null || searchStr.length() == 0) {
            return;
        }
        // 被匹配的总共字符个数
        int len = 0;
        for (int i = 0; i < strs.length; i++) {
            len += strs[i].length();
        }
        // 如果长度不足则一定无法匹配完整个searchStr
        if (searchStr.length() > len) {
            map.clear();
            return;
        }
        // Insertion order, as in matchAll: the last key is the entry of the longest match.
        HashMap<Integer, String> local = new LinkedHashMap<Integer, String>();
        // Same steps as matchAll, but elements are compared after keeping only CJK ideographs, so
        // searchStr must be Chinese characters.
        String match = matchInHanziPart(strs, searchStr, 0, local);
        if (match != null && !match.equals("")) {
            Integer[] keys = new Integer[local.keySet().size()];
            local.keySet().toArray(keys);
            int index = keys[keys.length - 1];
            String[] values = new String[local.values().size()];
            local.values().toArray(values);
            String value = values[values.length - 1];
            map.put(offset + index + 1, value);

            // 继续匹配
            String substr = searchStr.substring(searchStr.indexOf(match) + match.length(),
                    searchStr.length());
            String[] subPins = new String[strs.length - (index + 1)];
            System.arraycopy(strs, (index + 1), subPins, 0, subPins.length);
            if (subPins.length == 0 && substr.length() > 0) {
                // 已经没有被匹配的字符了，但是仍旧没有匹配完searchStr
                map.clear();
            } else {
                matchAllHanzi(subPins, substr, map, offset + index + 1);
            }

        } else {
            if (strs.length >= 0 && searchStr.length() > 0) {
                map.clear();
            }

        }
    }

    /**
     * 在被匹配的字符（字符集合）中搜素字符，返回已匹配过的字符的查询子串以及字符针对原字符集合的位置
     */
    private static String matchInHanziPart(String[] pinyin, String chineseStr, int offset,
            HashMap<Integer, String> map) {
        if (chineseStr == null || chineseStr.equals("")) {
            return null;
        }
        StringBuilder match = new StringBuilder();
        // Builds the first offset + 1 search characters; recursion stops once offset + 1 reaches
        // the length, so charAt stays in range.
        for (int i = 0; i <= offset; i++) {
            match.append(chineseStr.charAt(i));
        }
        int index = -1;
        for (int i = 0; i < pinyin.length; i++) {
            String test = testInChineseHanzi(pinyin[i]);
            // Takes the first element whose filtered form starts with the prefix, even if a later
            // element would match a longer one.
            if (test.startsWith(match.toString())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // 存在的话，就继续测试下一个字符
            map.put(index, pinyin[index].substring(0, match.length()));
            String pinyinStr = chineseStr;
            // 全部字符都已匹配时直接返回整个字符串
            if (offset + 1 != chineseStr.length()) {
                pinyinStr = matchInHanziPart(pinyin, chineseStr, offset + 1, map);
            }
            return pinyinStr;
        } else {
            if (offset == 0) {
                return null;
            } else {
                // Returns the offset characters matched before this step failed; null means not
                // even the first character matched.
                return chineseStr.substring(0, offset);
            }

        }
    }

    /**
     * Pinyin counterpart of matchInHanziPart: elements are compared after testInChinesePinyin, so
     * the search matches only in upper case; e.g. "ZS" against {"zhang"} fails at offset 1 and
     * returns "Z".
     */
    private static String matchInPart(String[] pinyin, String chineseStr, int offset,
            HashMap<Integer, String> map) {
        if (chineseStr == null || chineseStr.equals("")) {
            return null;
        }
        StringBuilder match = new StringBuilder();
        for (int i = 0; i <= offset; i++) {
            match.append(chineseStr.charAt(i));
        }
        int index = -1;
        for (int i = 0; i < pinyin.length; i++) {
            String test = testInChinesePinyin(pinyin[i]);
            if (test.startsWith(match.toString())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // 存在的话，就继续测试下一个字符
            map.put(index, pinyin[index].substring(0, match.length()));
            String pinyinStr = chineseStr;
            // 全部字符都已匹配时直接返回整个字符串
            if (offset + 1 != chineseStr.length()) {
                pinyinStr = matchInPart(pinyin, chineseStr, offset + 1, map);
            }
            return pinyinStr;
        } else {
            if (offset == 0) {
                return null;
            } else {
                return chineseStr.substring(0, offset);
            }

        }
    }

    /**
     * 测试一个字符是不是26个大写英文字母中的一个
     */
    public static String testInCharactor(char c) {
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return "";
    }

    /**
     * Keeps, in order, only the characters testInHanziCharactor accepts; e.g. "张a三" gives "张三".
     */
    public static String testInChineseHanzi(String pinyin) {
        StringBuilder name = new StringBuilder();
        int len = pinyin.toCharArray().length;
        for (int i = 0; i < len; i++) {
            name.append(testInHanziCharactor(pinyin.charAt(i)));
        }
        return name.toString();
    }

    /**
     * Uppercases, then keeps only A to Z, so "zhang3" gives "ZHANG".
     */
    public static String testInChinesePinyin(String pinyin) {
        StringBuilder name = new StringBuilder();
        pinyin = pinyin.toUpperCase();
        int len = pinyin.toCharArray().length;
        for (int i = 0; i < len; i++) {
            name.append(testInCharactor(pinyin.charAt(i)));
        }
        return name.toString();
    }

    public static String testInHanziCharactor(char c) {
        // The range is the CJK Unified Ideographs block; other characters give an empty string.
        if (c >= 0x4e00 && c <= 0x9fa5) {
            return String.valueOf(c);
        }
        return "";
    }

    /**
     * 取出各字符串中是大写英文字母的首字母并拼接
     */
    public static String testFirstLetterInFullChinesePinyin(String[] pinyins) {
        StringBuilder firstLetters = new StringBuilder();

        for (String py : pinyins) {
            // An empty element makes charAt(0) throw; a non-letter first character adds nothing,
            // so {"zhang","3","san"} gives "ZS".
            firstLetters.append(testInCharactor(py.toUpperCase().charAt(0)));
        }
        return firstLetters.toString();
    }

}
