/*
 * Renders lists and maps as fixed-width text tables for console output, using dashes for borders
 * and pipes between cells. The list form numbers each element and wraps its toString across rows.
 * The map form prints one row per map, optionally with a header of key labels, and leaves the
 * choice of columns, widths, labels, value conversion and wrapping to a MapViewCallback. The
 * list-of-maps overloads delegate to the map form, giving only the first map its top border and
 * header so that the rows stack into one table.
 */
package com.taobao.hsf.info.pandora.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 打印工具类
 *
 */
public class PrintUtils {

    public static final String BR                         = "\r\n";

    /**
     * column is the full line width: the index cell takes 4 characters and the three pipes take 3,
     * leaving column - 7 characters per text chunk. For example, column 20 and a 17-character
     * element give the rows "|1   |abcdefghijklm|" and "|    |nopq         |".
     */
    public static final String formate(List<?> list, int column) {

        if (list == null) {
            return "NULL";
        }
        	
        if (list.isEmpty()) {
            return "EMPTY";
        }
        
        final int lineSize = column;
        final String formateStr = "|%1$-4s|%2$s|";

        StringBuilder content = new StringBuilder();

        

        for(int i = 0; i < lineSize;i++){
            content.append("-");
        }

        content.append("\n");

        int index = 1;
        for (Object obj : list) {
        	List<String> values = split(obj.toString(), column - 7);
        	boolean first = true;
        	for(int j=0; j<values.size(); j++){
        		Object indexObj = "";
        		// Only an element's first chunk carries its 1-based index; continuation rows leave
        		// the index cell blank.
        		if(first ){
        			indexObj = index;
        			first = false;
        		} 
        		String row = String.format(formateStr, indexObj, values.get(j));
        		content.append(row);
        		content.append("\n");
        	}
        	
        	for(int i = 0; i < lineSize;i++){
                content.append("-");
            }
        	
            content.append("\n");
            index ++;
        }

        return content.toString();
    }

    
    public static final String formate(List<?> list, int column, MapViewCallback callback) {
        return formate(list, column, callback, null,true);
    }
    
    public static final String formate(List<?> list, int column, MapViewCallback callback, boolean headLine) {
        return formate(list, column, callback, null, headLine);
    }
    
    /**
     * A non-null comparator sorts the caller's list in place. Each element must be a Map<String,
     * Object>, otherwise the unchecked cast fails with ClassCastException. The first map always
     * prints the top border and prints the key header only when headLine is true; later maps print
     * neither, and each map ends with its own bottom border.
     */
    public static final String formate(List<?> list, int column, MapViewCallback callback, Comparator<Object> comparator, boolean headLine) {

        if (list == null) {
            return "NULL";
        }

        if (list.size() == 0) {
            return "EMPTY";
        }

        StringBuilder content = new StringBuilder();
        boolean first = true;

        // 提供比较器，则做排序
        if (comparator != null) {
            Collections.sort(list, comparator);
        }

        for (Object cd : list) {
            Map<String, Object> compositeData = (Map<String, Object>) cd;
            if (first) {
                content.append(formate(compositeData, column, headLine, true, callback));
                first = false;
            } else {
                content.append(formate(compositeData, column, false, false, callback));
            }
        }

        return content.toString();
    }

    /**
     * Columns come from callback.keys() when that is non-null, otherwise from the map's own key
     * order. The pattern gets one positional slot per column, so three columns give
     * "|%1$s|%2$s|%3$s|". A cell's width is callback.column(key) when that is positive, otherwise
     * column.
     */
    public static final String formate(Map<String, Object> map, int column, boolean outputTableName, boolean headLine, MapViewCallback callback) {
        if (map == null) {
            return "NULL";
        }

        int size = map.keySet().size();
        if(callback != null && callback.keys()!=null){
            size = callback.keys().length;
        }
        StringBuilder formate = new StringBuilder();

        formate.append("|");
        for (int i = 1; i < size + 1; i++) {
            formate.append("%" + i + "$s|");
        }

        String formatePattern = formate.toString();

        StringBuilder content = new StringBuilder();

        List<String> keyList = new ArrayList<String>(size);
        if(callback != null && callback.keys()!=null){
            for(String key : callback.keys()){
                keyList.add(key);
            }
        }else{
            for (String key : map.keySet()) {
                keyList.add(key);
            }
        }
        // for special treated column, such as title
        int lineSize = 1;
        // The line width is one leading pipe plus each cell's width and its trailing pipe; for
        // example, a default column of 10 across three keys, one of them widened to 20, gives 1 +
        // 11 + 11 + 21 = 44.
        for (String key : keyList) {
            if (callback != null && callback.column(key) > 0) {
                lineSize += callback.column(key) + 1;
                continue;
            }
            lineSize += column + 1;
        }
        if (headLine) {
            for (int i = 0; i < lineSize; i++) {
                content.append("-");
            }
            content.append("\n");
        }

        if (outputTableName) {
            List<String> keyLabelList = new ArrayList<String>();
            for (String key : keyList) {
                int adjustColumn = column;
                if (callback != null) {
                    adjustColumn = callback.column(key) > 0 ? callback.column(key) : column;
                    // The width is looked up before processKey renames the key, so column() always
                    // receives the raw key.
                    key = callback.processKey(key);
                }
                // StringUtils.center only pads, so a label longer than its width is kept whole.
                keyLabelList.add(StringUtils.center(key, adjustColumn));
            }
            String tableName = String.format(formatePattern, keyLabelList.toArray(new Object[0]));
            content.append(tableName).append("\n");
            for (int i = 0; i < lineSize; i++) {
                content.append("-");
            }
            content.append("\n");
        }

        // 进行换行处理
        List<List<String>> valueLabelLists = new ArrayList<List<String>>(size);
        // Each cell becomes a list of lines: wrapped chunks when newline(key) is true, otherwise
        // one centred label. maxLine tracks the tallest cell and stays -1 when there are no
        // columns, so no value rows print.
        int maxLine = -1;
        for (String key : keyList) {

            Object value = map.get(key);

            int adjustColumn = column;
            if (callback != null) {
                // processValue runs before the null check, so it may replace a missing value; a
                // value that is still null prints as an empty cell.
                value = callback.processValue(key, value);
                adjustColumn = callback.column(key) > 0 ? callback.column(key) : column;
            }
            String label = value != null ? value.toString() : "";
            List<String> labels = null;
            if (callback != null && callback.newline(key)) {
                // 返回换行
                labels = split(label, adjustColumn);
            } else {
                labels = new ArrayList<String>();
                labels.add(StringUtils.center(label, adjustColumn));
            }
            valueLabelLists.add(labels);
            if (labels.size() > maxLine) {
                maxLine = labels.size();
            }
        }

        // 根据换行个数进行打印

        for (int i = 0; i < maxLine; i++) {
            List<String> valueLabelList = new ArrayList<String>(size);
            for (int j = 0; j < valueLabelLists.size(); j++) {
                List<String> line = valueLabelLists.get(j);
                // Cells with fewer lines are filled with blank centred text of their own width so
                // that every row keeps all its columns; a cell wrapped into 3 lines beside
                // single-line cells yields 3 rows, with the others blank in rows 2 and 3.
                if (i < line.size()) {
                    valueLabelList.add(line.get(i));
                } else {
                    int adjustColumn = column;
                    if (callback != null) {
                        adjustColumn = callback.column(keyList.get(j)) > 0 ? callback.column(keyList.get(j)) : column;
                    }
                    valueLabelList.add(StringUtils.center("", adjustColumn));
                }
            }

            String row = String.format(formatePattern, valueLabelList.toArray(new Object[0]));

            content.append(row).append("\n");

        }

        for (int i = 0; i < lineSize; i++) {
            content.append("-");
        }
        content.append("\n");

        return content.toString();
    }

    /**
     * Cuts value into consecutive chunks of column characters and right-pads the last one, so
     * "abcde" with column 2 gives "ab", "cd" and "e "; null and the empty string both yield an
     * empty list.
     */
    private static List<String> split(String value, int column) {
        List<String> res = new ArrayList<String>();
        if (value == null) {
            return res;
        }
        int end = 0;
        for (int i = 0; i < value.length(); i += column) {
            end = i + column;
            if (end > value.length()) {
                end = value.length();
            }
            res.add(StringUtils.rightPad(value.substring(i, end), column));
        }
        return res;
    }

    /**
     * Hooks through which the map form chooses and orders columns, renames headers, converts
     * values, sets special widths and wraps cells.
     */
    public interface IMapViewCallback {

        /**
         * 处理key的显示名称
         * 
         * @param key
         * @return
         */
        public String processKey(String key);

        /**
         * 处理内容
         * 
         * @param key
         * @param value
         * @return
         */
        public Object processValue(String key, Object value);

        /**
         * 需要特殊处理的列，返回>0的int。
         * 
         * @param key
         * @return
         */
        public int column(String key);

        /**
         * 特殊处理的列。
         * 
         * @return
         */
        public String[] keys();

        /**
         * 是否换行处理
         * 
         * @param key
         * @return
         */
        public boolean newline(String key);

    }

    /**
     * Base class that keeps key names unchanged and turns wrapping off, leaving processValue,
     * column and keys for subclasses to supply.
     */
    public static abstract class MapViewCallback implements PrintUtils.IMapViewCallback {

        @Override
        public String processKey(String key) {

            return key;
        }

        @Override
        public boolean newline(String key) {
            return false;
        }

    }

}
