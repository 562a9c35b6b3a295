/*
 * Pulls one braced value out of a result string by text search alone, without parsing the other
 * entries.
 */
package com.drasatra.a.react_native.alilogin;

/**
 * Reads one entry of an Alipay result string, written as key={value}.
 */
public class AuthResult {

    /**
     * The value between "key={" and the entry's closing brace; empty when the entry is not that
     * key's.
     */
    public static String getResultParam(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // For content "k={v}" and key "k": start is 0, end is 4, and the result is substring(3,
        // 4), which is "v". The result is also empty when no closing brace follows the prefix.
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }
}
