/*
 * Comparator that orders beans, Maps or Map entries by a list of field names, configured through
 * an order call before use. compare walks the fields in turn, asking compareValues whether o1
 * sorts after o2 and then whether o2 sorts after o1; the first field that differs decides. Values
 * are compared as dates when both fit Dates.isPattern, as pinyin when both are Chinese, and
 * otherwise as strings. Any order other than "desc", including null, means ascending.
 */
package grapes.tools;

import grapes.Dates;
import grapes.Grapes;
import grapes.pack.Pinyin;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

@SuppressWarnings("all")
public class OrderImpl implements Comparator<Object>{
    
    String[] sortFields = null;
    String sortOrder = "asc";
    /**
     * When true, the compared objects are map keys or Map entries rather than beans. If the first
     * field is "key" they are compared by toString, otherwise by entry value, whatever the field
     * names are.
     */
    boolean sortByEntry = false;
    
    public void order(String[] fields,String order,boolean byEntry){
        sortFields = fields;
        sortOrder = order;
        sortByEntry = byEntry;
    }
    
    public void order(String[] fields,String order){
        sortFields = fields;
        sortOrder = order;
    }
    
    public void order(String[] fields,boolean byEntry){
        sortFields = fields;
        sortByEntry = byEntry;
    }
    
    public void order(String[] fields){
        sortFields = fields;
    }
    
    @Override
    public int compare(Object o1,Object o2){
        if(Grapes.isEmpty(sortFields)){
            // 未指定排序字段
            return 0;
        }
        for(int i = 0; i < sortFields.length; i++){
            if(compareValues(o1,o2,sortFields[i])){
                return 1;
            }else if(compareValues(o2,o1,sortFields[i])){
                return -1;
            }
        }
        // TreeMap 的键不同则不能相等,否则合并为一项,按原字符串比较
        if(sortByEntry && "key".equalsIgnoreCase(sortFields[0])){
            // Keys that tie on every field (e.g. equal pinyin or equal dates) are still ordered by
            // raw text, so a TreeMap keeps both keys instead of merging them.
            return "desc".equals(sortOrder) ? o2.toString().compareTo(o1.toString()) : o1.toString().compareTo(o2.toString());
        }
        // 完全相等
        return 0;
    }
    
    private boolean compareValues(Object o1,Object o2,String field){
        try{
            String value1 = null, value2 = null;
            if(sortByEntry){
                if("key".equalsIgnoreCase(sortFields[0])){
                    value1 = o1.toString();
                    value2 = o2.toString();
                }else{
                    value1 = ((Map.Entry)o1).getValue().toString();
                    value2 = ((Map.Entry)o2).getValue().toString();
                }
            }else{
                Object field1 = getFieldValue(field,o1);
                Object field2 = getFieldValue(field,o2);
                // Ascending puts nulls first and descending puts them last; two nulls count as
                // equal on this field.
                if(field1 == null || field2 == null){
                    if("desc".equals(sortOrder)){
                        return field1 == null && field2 != null;
                    }
                    return field1 != null && field2 == null;
                }
                value1 = field1.toString();
                value2 = field2.toString();
            }
            if(Dates.isPattern(value1) && Dates.isPattern(value2)){
                Date date1 = Dates.parseDate(value1);
                Date date2 = Dates.parseDate(value2);
                if("desc".equals(sortOrder)){
                    if(date2.compareTo(date1) > 0){
                        return true;
                    }
                }else{
                    if(date1.compareTo(date2) > 0){
                        return true;
                    }
                }
                return false;
            }
            if(Grapes.isChinese(value1) && Grapes.isChinese(value2)){
                // 中文转拼音
                value1 = Pinyin.getPinyin(value1,true);
                value2 = Pinyin.getPinyin(value2,true);
            }
            // Plain strings compare lexicographically, so "10" sorts before "9".
            if("desc".equals(sortOrder)){
                if(value2.compareTo(value1) > 0){
                    return true;
                }
            }else{
                if(value1.compareTo(value2) > 0){
                    return true;
                }
            }
        }catch(Exception e){
            // Any exception, such as a value that is not a Map.Entry, is printed and treated as no
            // difference on this field.
            System.err.println(e.getMessage());
        }
        return false;
    }
    
    private static Object getFieldValue(String field,Object o){
        try{
            Object result = null;
            if(o instanceof Map){
                result = ((Map)o).get(field);
            }else{
                // Non-Map objects are read through a public no-argument getter named "get" plus
                // Grapes.capitalize(field). A missing getter prints the error and yields null,
                // which then sorts as a null value.
                String methodName = new StringBuilder().append("get").append(Grapes.capitalize(field)).toString();
                result = o.getClass().getMethod(methodName).invoke(o);
            }
            return result;
        }catch(Exception e){
            System.err.println(e.getMessage());
        }
        return null;
    }
}
