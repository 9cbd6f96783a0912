package grapes;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数组工具类
 */
public class Array {

	/**
	 * 获取字符串中频率最高的元素
	 *
	 * 示例代码:
	 * 		String arrayString = "a,b,c,d";
	 *		HashMap<String, Object> map = Array.freq(arrayString, ",");
	 *		System.out.println("\t" + map.get("sub") + "\t" + map.get("value") + "\t" + map.get("num"));
	 *
	 * @param value 		字符串
	 * @param separator 	分隔符
	 * @return
	 */
	public static HashMap<String, Object> freq(String value, String separator) {
		// Returns an empty map when value is empty; callers must handle missing "sub", "value" and
		// "num".
		HashMap<String, Object> map = new HashMap<String, Object>();
		if(Grapes.isNotEmpty(value)){
			int num = 0, max = 0, index = 0;
			// String.split takes a regex and drops trailing empty items, so "a,b,," yields two
			// items.
			String[] values = value.split(separator);
			// Counts every item against every item, so the cost is quadratic in the item count.
			for(int i = 0; i < values.length; i++){
				num = 0;
				for(int j = 0; j < values.length; j++){
					if(values[i].equals(values[j])){
						num++;
					}
				}
				// The strict less-than keeps the first item reaching the top count on a tie. For
				// "b,a,b,a", sub is 0, value "b", num 2.
				if(max < num){
					max = num;
					index = i;
				}
			}
			// "sub" is the index in the split array; "value" is that item; "num" is how often it
			// occurs.
			map.put("sub", index);
			map.put("value", values[index]);
			map.put("num", max);
		}
		return map;
	}


	/**
	 * 获取字符串中频率最高的元素
	 *
	 * 示例代码:
	 * 		String arrayString = "a,b,c,d";
	 *		HashMap<String, Object> map = Array.freq(arrayString, ",");
	 *		System.out.println("\t" + map.get("sub") + "\t" + map.get("value") + "\t" + map.get("num"));
	 *
	 * @param value 字符串
	 * @return
	 */
	public static HashMap<String, Object> freq(String value){
		return freq(value, ",");
	}


	/**
	 * 获取数组中频率最高的元素
	 *
	 * 示例代码:
	 *  	String[] strs = { "a", "b", "a", "a", "a", "b", "a", "d", "f", "e" };
	 *		HashMap<String, Object> map = Array.freq(strs);
	 *		System.out.println("\t" + map.get("sub") + "\t" + map.get("value") + "\t" + map.get("num"));
	 *
	 * @param s
	 * @return
	 */
	public static HashMap<String, Object> freq(String[] s) {
		return freq(Grapes.unsplit(s), ",");
	}


	/**
	 * 两个数组求并集
	 *
	 * 示例代码:
	 *  	String values = "a,b;c,d;e,f";
	 *		String values2 = "a,b;c,x;t,y";
	 *		System.out.println("\t合并后: " + Array.merge(values, values2, "[;]+"));
	 *
	 * @param values
	 * @param values2
	 * @param separator 	分隔符
	 * @return
	 */
	public static String merge(String values, String values2, String separator){
		StringBuffer sb = new StringBuffer();
		if(Grapes.isNotEmpty(values) && Grapes.isNotEmpty(values2)){
			sb.append(values);
			// Equal inputs return values unchanged, without splitting.
			if(!values.equals(values2)){
				// Union that keeps the order of values, then adds unseen items of values2 in their
				// own order. For "a,b" and "b,c" the result is "a,b,c".
				String[] split = values.split(separator), split2 = values2.split(separator);
				String joint = joiner(values, values2, separator);
				for(int i = 0; i < split2.length; i++){
					// Only items of values are checked, so an item repeated in values2 but absent
					// from values is appended once per repeat.
					if(!Grapes.contains(split, split2[i])){
						// The first delimiter found in the input is inserted between items, so the
						// result can be split again with the same pattern.
						sb.append(Grapes.isEmpty(sb.toString()) ? split2[i] : joint + split2[i]);
					}
				}
			}
		}else{
			if(Grapes.isEmpty(values)){
				return values2;
			}
			if(Grapes.isEmpty(values2)){
				return values;
			}
		}
		return sb.toString();
	}


	/**
	 * 两个数组求并集
	 *
	 * 示例代码:
	 *  	String values = "a,b;c,d;e,f";
	 *		String values2 = "a;b;c,x;t;y;z";
	 *		System.out.println("\t合并后: " + Array.merge(values, values2));
	 *
	 * @param values
	 * @param values2
	 * @return
	 */
	public static String merge(String values, String values2){
		return merge(values, values2, ",");
	}


	/**
	 * 两个数组求并集
	 *
	 * 示例代码:
	 *  	String[] array = { "a", "b", "c", "d" };
	 *		String[] array2 = { "a", "x", "t", "y", "z" };
	 *		System.out.println("\t合并后: " + Array.merge(array, array2));
	 *
	 * @param values
	 * @param values2
	 * @return
	 */
	public static String merge(String[] values, String[] values2){
		return merge(Grapes.unsplit(values), Grapes.unsplit(values2), ",");
	}


	/**
	 * 求两个数组的相异项
	 *
	 * 示例代码:
	 *  	String values = "a,b;c,d;e,f";
	 *		String values2 = "a,b;c,x;t,y";
	 *		System.out.println("\t合并后: " + Array.diss(values, values2, "[;]+"));
	 *
	 * @param values
	 * @param values2
	 * @param separator
	 * @return
	 */
	public static String diss(String values, String values2, String separator){
		StringBuffer sb =new StringBuffer();
		if(Grapes.isNotEmpty(values) && Grapes.isNotEmpty(values2)){
			// Equal inputs give an empty string.
			if(!values.equals(values2)){
				// Items of values missing from values2 come first, then items of values2 missing
				// from values. For "a,b" and "b,c" the result is "a,c".
				String[] split = values.split(separator), split2 = values2.split(separator);
				String joint = joiner(values, values2, separator);
				for(int i = 0; i < split.length; i++){
					if(!Grapes.contains(split2, split[i])){
						sb.append(Grapes.isEmpty(sb.toString()) ? split[i] : joint + split[i]);
					}
				}
				for(int i = 0; i < split2.length; i++){
					if(!Grapes.contains(split, split2[i])){
						sb.append(Grapes.isEmpty(sb.toString()) ? split2[i] : joint + split2[i]);
					}
				}
			}
		}else{
			// If either side is empty the other is returned whole.
			if(Grapes.isEmpty(values)){
				return values2;
			}
			if(Grapes.isEmpty(values2)){
				return values;
			}
		}
		return sb.toString();
	}


	/**
	 * 求两个数组的相异项
	 *
	 * 示例代码:
	 *  	String values = "a,b;c,d;e,f";
	 *		String values2 = "a;b;c,x;t;y;z";
	 *		System.out.println("\t合并后: " + Array.diss(values, values2));
	 *
	 * @param values
	 * @param values2
	 * @return
	 */
	public static String diss(String values, String values2){
		return diss(values, values2, ",");
	}


	/**
	 * 求两个数组的相异项
	 *
	 * 示例代码:
	 *  	String[] array = { "a", "b", "c", "d", "e" };
	 *		String[] array2 = { "a", "x", "t", "y", "z" };
	 *		System.out.println("\t合并后: " + Array.diss(array, array2));
	 *
	 * @param values
	 * @param values2
	 * @return
	 */
	public static String diss(String[] values, String[] values2){
		return diss(Grapes.unsplit(values), Grapes.unsplit(values2), ",");
	}


	/**
	 * 求两个数组的共同点
	 *
	 * 示例代码:
	 *  	String values = "a,b;c,d;e,f";
	 *		String values2 = "a,b;c,x;t,y";
	 *		System.out.println("\t合并后: " + Array.ditto(values, values2, "[;]+"));
	 *
	 * @param values
	 * @param values2
	 * @param separator
	 * @return
	 */
	public static String ditto(String values, String values2, String separator){
		StringBuffer sb =new StringBuffer();
		// If either side is empty the result is an empty string.
		if(Grapes.isNotEmpty(values) && Grapes.isNotEmpty(values2)){
			if(!values.equals(values2)){
				// Keeps the items of values that also occur in values2, in the order of values.
				// For "a,b,c" and "c,a" the result is "a,c".
				String[] split = values.split(separator), split2 = values2.split(separator);
				String joint = joiner(values, values2, separator);
				for(int i = 0; i < split.length; i++){
					if(Grapes.contains(split2, split[i])){
						sb.append(Grapes.isEmpty(sb.toString()) ? split[i] : joint + split[i]);
					}
				}
			}else{
				sb.append(values);
			}
		}
		return sb.toString();
	}


	/**
	 * 求两个数组的共同点
	 *
	 * 示例代码:
	 *  	String values = "a,b;c,d;e,f";
	 *		String values2 = "a;b;c,x;t;y;z";
	 *		System.out.println("\t合并后: " + Array.ditto(values, values2));
	 *
	 * @param values
	 * @param values2
	 * @return
	 */
	public static String ditto(String values, String values2){
		return ditto(values, values2, ",");
	}


	/**
	 * 两个数组求共同元素
	 *
	 * 示例代码:
	 *  	String[] array = { "a", "b", "c", "d", "e" };
	 *		String[] array2 = { "a", "x", "t", "y", "z" };
	 *		System.out.println("\t合并后: " + Array.ditto(array, array2));
	 *
	 * @param s
	 * @param s2
	 * @return
	 */
	public static String ditto(String[] s, String[] s2) {
		return ditto(Grapes.unsplit(s), Grapes.unsplit(s2), ",");
	}


	/**
	 * 取输入中实际出现的第一个分隔符文本, 找不到时使用 separator 本身
	 */
	private static String joiner(String values, String values2, String separator){
		Pattern p = Pattern.compile(separator);
		for(String v : new String[]{ values, values2 }){
			Matcher m = p.matcher(v);
			while(m.find()){
				if(m.group().length() > 0){
					return m.group();
				}
			}
		}
		return separator;
	}
}
