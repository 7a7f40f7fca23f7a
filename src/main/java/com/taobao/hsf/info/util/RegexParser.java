package com.taobao.hsf.info.util;

import java.util.regex.Pattern;

/**
 * Turns the wildcard patterns users type into regular expressions.
 */
public class RegexParser {

    /**
     * "*" matches any run of characters; every other character stands for itself, so
     * "com.alibaba*Order*" gives "\Qcom.alibaba\E.*\QOrder\E.*".
     */
    public static String regexFormat(String pattern) {
        StringBuilder regex = new StringBuilder();
        int start = 0;
        int star;
        while ((star = pattern.indexOf('*', start)) >= 0) {
            if (star > start) {
                regex.append(Pattern.quote(pattern.substring(start, star)));
            }
            regex.append(".*");
            start = star + 1;
        }
        if (start < pattern.length()) {
            regex.append(Pattern.quote(pattern.substring(start)));
        }
        return regex.toString();
    }
}
