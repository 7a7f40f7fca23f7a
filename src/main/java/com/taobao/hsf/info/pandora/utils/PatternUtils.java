/*
 * Turns a user-supplied match expression into a compiled regex through RegexParser.regexFormat,
 * returning null for null, empty or whitespace-only input.
 */
package com.taobao.hsf.info.pandora.utils;

import com.taobao.hsf.info.util.RegexParser;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class PatternUtils {
    
    public static final Pattern getPattern(String patternStr){
        if(StringUtils.isBlank(patternStr)){
            return null;
        }
        
        //转成正则表达式 
        Pattern pattern = Pattern.compile(RegexParser.regexFormat(patternStr));
        
        return pattern;
        
    }


}
