package grapes.tag;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML标签提取工具，可自定义标签起止符号
 *
 */
public class TagHtml{
    private static String SIMPLE_TAG_REGEX = "(?s)<(\\w*)?(.*?)/>";
    private static String ATTRIBUTE_REGEX = "(\\w*)=['\"]?(.*?)['\"]";
    
    /**
     * 自定义返回body of render
     * 
     * @param html 待提取的文本
     * @param name 标签名称
     * @param attr 默认null，筛选指定的属性
     * @param prefix 默认标签起始符号 < 可自定义
     * @param suffix 默认标签结尾符号 > 可自定义
     * 
     * @return
     */
    public static List<Tag> getBodyTag(String html,String name,String attr,String prefix,String suffix){
        if(Grapes.isEmpty(html)){
            return null;
        }
        name = Grapes.isEmpty(name) ? "\\w*" : name;
        prefix = Grapes.isEmpty(prefix) ? "<" : prefix;
        suffix = Grapes.isEmpty(suffix) ? ">" : suffix;
        String regex = new StringBuilder().append("(?s)").append(prefix).append("(").append(name).append(")?(.*?)").append(suffix).append("(.*?)").append(prefix)
                .append("/\\1").append(suffix).toString();
        List<Tag> list = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(html);
        while(matcher.find()){
            if(Grapes.isEmpty(attr) || Pattern.compile(attr).matcher(matcher.group(2)).find()){
                Tag tag = new Tag();
                String str = matcher.group(1);
                if(Grapes.isNotEmpty(str)){
                    tag.setName(str);
                    tag.setAttribute(getAttribute(matcher.group(2)));
                    tag.setBody(matcher.group(3));
                }
                list.add(tag);
            }
        }
        return list;
    }
    
    /**
     * 默认为HTML体
     * 
     * @param html
     * @param name
     * @param prefix
     * @param suffix
     * 
     * @return
     */
    public static List<Tag> getBodyTag(String html,String name,String prefix,String suffix){
        return getBodyTag(html,name,null,prefix,suffix);
    }
    
    /**
     * 默认为HTML体
     * 
     * @param html
     * @param name
     * @param attr
     * 
     * @return
     */
    public static List<Tag> getBodyTag(String html,String name,String attr){
        return getBodyTag(html,name,attr,null,null);
    }
    
    /**
     * 默认为HTML体
     * 
     * @param html
     * @param name
     * 
     * @return
     */
    public static List<Tag> getBodyTag(String html,String name){
        return getBodyTag(html,name,null,null,null);
    }
    
    /**
     * 默认为HTML体
     * 
     * @param html
     * 
     * @return
     */
    public static List<Tag> getBodyTag(String html){
        return getBodyTag(html,null,null,null,null);
    }
    
    /**
     * 自定义返回Simple of render
     * 
     * @param html 待提取的文本
     * @param name 标签名称
     * @param attr 默认null，筛选指定的属性
     * @param prefix 默认标签起始符号 < 可自定义
     * @param suffix 默认标签结尾符号 > 可自定义
     * 
     * @return
     */
    public static List<Tag> getSimpleTag(String html,String name,String attr,String prefix,String suffix){
        if(Grapes.isEmpty(html)){
            return null;
        }
        name = Grapes.isEmpty(name) ? "\\w*" : name;
        prefix = Grapes.isEmpty(prefix) ? "<" : prefix;
        suffix = Grapes.isEmpty(suffix) ? ">" : suffix;
        String regex = new StringBuilder().append("(?s)").append(prefix).append("(").append(name).append(")?(.*?)/").append(suffix).toString();
        List<Tag> list = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(html);
        while(matcher.find()){
            if(Grapes.isEmpty(attr) || Pattern.compile(attr).matcher(matcher.group(2)).find()){
                Tag tag = new Tag();
                String str = matcher.group(1);
                if(Grapes.isNotEmpty(str)){
                    tag.setName(str);
                    tag.setAttribute(getAttribute(matcher.group(2)));
                }
                list.add(tag);
            }
        }
        return list;
    }
    
    /**
     * 默认为HTML单标签
     * 
     * @param html
     * @param name
     * @param prefix
     * @param suffix
     * @return
     */
    public static List<Tag> getSimpleTag(String html,String name,String prefix,String suffix){
        return getSimpleTag(html,name,null,prefix,suffix);
    }
    
    /**
     * 默认为HTML单标签
     * 
     * @param html
     * @param name
     * @param attr
     * @return
     */
    public static List<Tag> getSimpleTag(String html,String name,String attr){
        return getSimpleTag(html,name,attr,null,null);
    }
    
    /**
     * 默认为HTML单标签
     * 
     * @param html
     * @param name
     * @return
     */
    public static List<Tag> getSimpleTag(String html,String name){
        return getSimpleTag(html,name,null,null,null);
    }
    
    /**
     * 默认为HTML单标签
     * 
     * @param html
     * @return
     */
    public static List<Tag> getSimpleTag(String html){
        return getSimpleTag(html,null,null,null,null);
    }
    
    /**
     * 返回HTML属性
     * 
     * @param attr
     * @return
     */
    public static Map<String, String> getAttribute(String attr){
        if(Grapes.isEmpty(attr)){
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Matcher matcher = Pattern.compile(ATTRIBUTE_REGEX).matcher(attr);
        while(matcher.find()){
            String str = matcher.group(1);
            if(Grapes.isNotEmpty(str)){
                map.put(str,matcher.group(2));
            }
        }
        return map;
    }
    
    // 是否包含自闭合标签 <name ... />
    public static boolean isSimpleTag(String html){
        return Pattern.compile(SIMPLE_TAG_REGEX).matcher(html).find();
    }
}
