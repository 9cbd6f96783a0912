/*
 * Converts between JSON text, Jackson 1.x tree nodes and Java objects through one lazily created,
 * shared ObjectMapper, and extracts values along a dotted key path. Each conversion prints the
 * stack trace of any failure and returns null. readValue parses the text with toJson and hands the
 * tree to collectValues, which walks one key segment per recursion level.
 */
package grapes.pack;

import grapes.Grapes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON字符命令处理，common请确保系统中有jackson相关的jar包；
 */
public class JSON {

	private static String DOT_REGEX = "\\.";
	private static ObjectMapper defaultMapper = null;

	/**
	 * Synchronized so that concurrent first calls create only one shared mapper. Passing true
	 * returns a fresh mapper that is not stored, leaving the shared one unchanged.
	 */
	public synchronized static ObjectMapper getMapper(boolean newmapper) {
		if (newmapper) {
			return new ObjectMapper();
		} else {
			if (defaultMapper == null) {
				defaultMapper = new ObjectMapper();
			}
		}
		return defaultMapper;
	}

	public static ObjectMapper getMapper() {
		return getMapper(false);
	}

	/**
	 * Object对象转换json字符串
	 * 
	 * @param obj
	 * @return
	 */
	public static String toJson(Object obj) {
		ObjectMapper mapper = getMapper();
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * json字符转换json对象
	 * 
	 * @param json
	 * @return
	 */
	public static JsonNode toJson(String json) {
		ObjectMapper mapper = getMapper();
		try {
			return mapper.readTree(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 转换实例对象
	 * 
	 * @param json
	 * @param type
	 *            实例对象
	 * @return
	 */
	public static <T> T toObject(String json, Class<T> type) {
		ObjectMapper mapper = getMapper();
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 转换实例对象
	 * 
	 * @param json
	 * @param reference
	 * @return
	 */
	public static <T> T toObject(String json, TypeReference<?> reference) {
		ObjectMapper mapper = getMapper();
		try {
			// Unchecked cast: the caller's T must match the type described by reference, or a
			// ClassCastException surfaces where the result is assigned.
			return (T) mapper.readValue(json, reference);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 采集json字符串内规定格式的值
	 * 
	 * @param json
	 * @param key
	 *            目标键值链，以点分割，例如：steps.annotation.content
	 * @return
	 */
	public static List<String> readValue(String json, String key) {
		List<String> values = new ArrayList<String>();
		if (Grapes.isEmpty(json) || Grapes.isEmpty(key)) {
			return values;
		}
		// For steps.annotation.content, context is [steps, annotation, content]. The index starts
		// at 1 and counts segments one-based.
		String[] context = key.split(DOT_REGEX);
		JsonNode jn = toJson(json);
		collectValues(jn, context, values, 1);
		return values;
	}

	private static void collectValues(JsonNode jn, String[] context, List<String> values, int index) {
		if (Grapes.isEmpty(jn)) {
			return;
		}
		// At the last segment the key is read from jn itself, or from each element when jn is an
		// array. Every match's JSON text goes through Grapes.substringCenter with a single and
		// then a double quote before it is stored. A one-segment key reaches this branch on the
		// first call.
		if (index == context.length) {
			if (jn.isArray()) {
				for (int i = 0; i < jn.size(); i++) {
					JsonNode cjn = jn.get(i).get(context[index - 1]);
					if (Grapes.isEmpty(cjn)) {
						continue;
					}
					values.add(Grapes.substringCenter(Grapes.substringCenter(cjn.toString(), "'"), "\""));
				}
			} else {
				JsonNode cjn = jn.get(context[index - 1]);
				if (Grapes.isEmpty(cjn)) {
					return;
				}
				values.add(Grapes.substringCenter(Grapes.substringCenter(cjn.toString(), "'"), "\""));
			}
			return;
		} else {
			JsonNode cjn = jn.get(context[index - 1]);
			if (Grapes.isEmpty(cjn)) {
				return;
			}
			// An array on a middle segment fans out: each element is walked with the next segment,
			// so matches from all elements land in values in array order.
			if (cjn.isArray()) {
				for (int i = 0; i < cjn.size(); i++) {
					collectValues(cjn.get(i), context, values, index + 1);
				}
			} else {
				collectValues(cjn, context, values, index + 1);
			}
		}
	}

}
