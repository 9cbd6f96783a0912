/*
 * Builds SQL text for insert, update, delete and select-by-key from a column-to-value map, using a
 * Convert to get the table name, the key column and the mapping from map keys to column names.
 * Each builder has a waitKey mode. When it is true, values become named placeholders ":mapKey" to
 * be bound later. When it is false, values are inlined through quote. The two-argument overloads
 * always choose placeholders. Update, delete and load look for the key value first under the
 * converted key column and then under its unseparated form, and throw IllegalArgumentException
 * when neither holds a value. inExpress expands one comma-separated parameter into numbered
 * placeholders and rewrites the parameter map to match.
 */
package fire;

import grapes.Grapes;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行语句给予方法化
 */
public class Compose {

	/**
	 * 保存单条数据给予编译
	 */
	public static String save(Map<String, Object> map, Convert convert, boolean waitKey) {
		// The check uses the raw table name, while the SQL uses getTable, which adds the prefix
		// and converts the name.
		if(Grapes.isEmpty(convert.getTableName())){
			throw new IllegalArgumentException("table is required");
		}
		String split = "";
		StringBuffer column = new StringBuffer();
		StringBuffer value = new StringBuffer();
		// Columns and values are appended in the same pass, so their positions always line up in
		// the map's iteration order.
		for(Map.Entry<String, Object> entry : map.entrySet()){
			// 给予字段分割
			String keyName = convert.separator(entry.getKey());
			column.append(split + "`" + keyName + "`");
			if(waitKey == true) {
				// The column uses the converted name, but the placeholder keeps the original map
				// key, so bind parameters must be named like the map keys.
				value.append(split + ":" + entry.getKey());
			} else {
				if(entry.getValue() != null) {
					value.append(split + quote(entry.getValue(), convert));
				} else {
					value.append(split + "null");
				}
			}
			// Because split starts empty, only the first item has no leading ", ".
			split = ", ";
		}
		
		// For example, {a=1, b=null} with waitKey false and no separator changes gives insert into
		// `t` (`a`, `b`) values ('1', null).
		return "insert into `" + convert.getTable() + "` (" + column +") values (" + value +")";
	}
	
	/**
	 * 保存单条数据给予编译
	 */
	public static String save(Map<String, Object> map, Convert convert) {
		return save(map, convert, true);
	}
	
	/**
	 * 通过Map传入的数据编译成修改SQL返回
	 */
	public static String update(Map<String, Object> map, Convert convert, boolean waitKey) {
		if(Grapes.isEmpty(convert.getTableName())){
			throw new IllegalArgumentException("table is required");
		}
		// getKey returns the converted key column, uppercased when the genre is oracle.
		String keyName = convert.getKey();
		if(Grapes.isEmpty(keyName)){
			throw new IllegalArgumentException("key not configured");
		}
		String keyId = keyName;
		// keyId remembers which spelling held the value, so the placeholder matches the key that
		// the map actually uses.
		Object keyValue = map.get(keyId);
		if(Grapes.isEmpty(keyValue)) {
			keyId = convert.unseparator(keyId);
			keyValue = map.get(keyId);
		}
		if(Grapes.isEmpty(keyValue)) {
			throw new IllegalArgumentException("keyValue is null");
		}
		StringBuffer where = new StringBuffer();
		if(waitKey == true) {
			where.append(" where `" + keyName + "`=:" + keyId);
		} else {
			where.append(" where `" + keyName + "`=" + quote(keyValue, convert));
		}
		final String splitRec = ", ";
		String split = "";
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<String, Object> entry : map.entrySet()){
			String key = convert.separator(entry.getKey());
			// Comparing converted names keeps the key column out of SET, so it appears only in the
			// WHERE clause.
			if(key.equals(keyName)){continue;}
			if(waitKey == true) {
				sb.append(split + "`" + key + "`=:" + entry.getKey());
			} else {
				if(entry.getValue() != null) {
					sb.append(split + "`" + key + "`=" + quote(entry.getValue(), convert));
				} else {
					sb.append(split + "`" + key + "`= null");
				}
			}
			split = splitRec;
		}
		return "update `" + convert.getTable() + "` set " + sb + where;
	}

	/**
	 * 通过Map传入的数据编译成修改SQL返回 参数模式
	 */
	public static String update(Map<String, Object> map, Convert convert) {
		return update(map, convert, true);
	}
	
	/**
	 * 删除编译
	 */
	public static String delete(Map<String, Object> map, Convert convert, boolean waitKey) {
		if(Grapes.isEmpty(convert.getTableName())){
			throw new IllegalArgumentException("table is required");
		}
		String keyName = convert.getKey();
		if(Grapes.isEmpty(keyName)){
			throw new IllegalArgumentException("key not configured");
		}
		String keyId = keyName;
		Object keyValue = map.get(keyId);
		if(Grapes.isEmpty(keyValue)) {
			keyId = convert.unseparator(keyId);
			keyValue = map.get(keyId);
		}
		if(Grapes.isEmpty(keyValue)) {
			throw new IllegalArgumentException("keyValue is null");
		}
		StringBuffer where = new StringBuffer();
		if(waitKey == true) {
			where.append(" where `" + keyName + "`=:" + keyId);
		} else {
			where.append(" where `" + keyName + "`=" + quote(keyValue, convert));
		}
		Map<String, Object> where_map = new HashMap<String, Object>();
		where_map.put(keyId, keyValue);
		
		return "delete from `" + convert.getTable() + "`" + where;
	}

	/**
	 * 删除编译
	 */
	public static String delete(Map<String, Object> map, Convert convert) {
		return delete(map, convert, true);
	}
	
	/**
	 * 获取编译
	 */
	public static String load(Map<String, Object> map, Convert convert, boolean waitKey) {
		if(Grapes.isEmpty(convert.getTableName())){
			throw new IllegalArgumentException("table is required");
		}
		String keyName = convert.getKey();
		if(Grapes.isEmpty(keyName)){
			throw new IllegalArgumentException("key not configured");
		}
		String keyId = keyName;
		Object keyValue = map.get(keyId);
		if(Grapes.isEmpty(keyValue)) {
			keyId = convert.unseparator(keyId);
			keyValue = map.get(keyId);
		}
		if(Grapes.isEmpty(keyValue)) {
			throw new IllegalArgumentException("keyValue is null");
		}
		StringBuffer where = new StringBuffer();
		if(waitKey == true) {
			where.append(" where `" + keyName + "`=:" + keyId);
		} else {
			where.append(" where `" + keyName + "`=" + quote(keyValue, convert));
		}
		Map<String, Object> where_map = new HashMap<String, Object>();
		where_map.put(keyId, keyValue);
		return "select * from `" + convert.getTable() + "`" + where;
	}
	
	/**
	 * 获取编译
	 */
	public static String load(Map<String, Object> map, Convert convert) {
		return load(map, convert, true);
	}

	/**
	 * 判断是否有where
	 */
	public static String isWhere(String sql, String condition) {
		String new_sql = sql;
		// Lowercasing first lets " WHERE " match too, but the word needs a space on each side to
		// be found.
		if(Grapes.indexOf(sql.toLowerCase(), " where ") == -1){
			new_sql = sql + " where";
		} else {
			new_sql = sql + " " + condition.trim();
		}
		return new_sql;
	}
	
	public static StringBuffer isWhere(StringBuffer sql, String condition) {
		return new StringBuffer(isWhere(sql.toString(), condition));
	}

	public static String inExpress(String sql, String fieldName, Map<String, ? super String> paraMap) {
		// Empty inputs return sql unchanged.
		if(Grapes.isEmpty(sql) || Grapes.isEmpty(fieldName) || Grapes.isEmpty(paraMap)){ return sql; }
		
		// This tests for fieldName anywhere in sql, not only for ":fieldName".
		if(Grapes.indexOf(sql, fieldName) == -1){return sql;}
		
		// For example, sql "id in (:ids)" with ids="3,5" becomes "id in (:ids0,:ids1)", and
		// paraMap gains ids0="3" and ids1="5" and loses ids.
		String values = paraMap.get(fieldName) == null ? null : paraMap.get(fieldName).toString();
		if(Grapes.isEmpty(values)) { return sql; }
		StringBuffer buffer = new StringBuffer();
		String split = "";
		int i = 0;
		// Pieces are not trimmed, so "3, 5" binds " 5" as the second value.
		for (String value : values.split(",")) {
			if(i != 0) { split = ","; } else { split = ""; }
			buffer.append(split + ":" + fieldName + i);
			paraMap.put(fieldName + i, value);
			i++;
		}
		String new_sql = sql.replace(":" + fieldName, buffer.toString());
		paraMap.remove(fieldName);
		return new_sql;
	}
	
	public static StringBuffer inExpress(StringBuffer sql, String fieldName, Map<String, ? super String> paraMap) {
		return new StringBuffer(inExpress(sql.toString(), fieldName, paraMap));
	}
	
	/**
	 * 字符串常量转义
	 */
	private static String quote(Object value, Convert convert) {
		// For example, O'Brien becomes 'O''Brien'. A backslash is doubled for every genre except
		// oracle.
		String text = String.valueOf(value);
		if(!"oracle".equals(convert.getGenre())) {
			text = text.replace("\\", "\\\\");
		}
		return "'" + text.replace("'", "''") + "'";
	}
	
	public static String logicalExpress(String expr1, String expr2, String operator) {
		// Returns "" if any part is empty. For example, ("a=1", "b=2", "and") gives "a=1 and b=2".
		if(!(Grapes.isNotEmpty(expr1) && Grapes.isNotEmpty(expr2) && Grapes.isNotEmpty(operator))) {return "";}
		
		return expr1 + " " + operator + " " + expr2;
	}
}
