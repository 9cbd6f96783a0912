/*
 * Holds one table's naming settings (separator, database genre, table prefix, table name, key name
 * and key type) and maps field names to column names through Grapes.separator and back through
 * Grapes.unseparator. With the genre "oracle", the forward mapping uppercases its result and the
 * reverse mapping lowercases its input first. getTable puts the prefix unchanged in front of the
 * converted table name.
 */
package fire;

import grapes.Grapes;

/**
 * 转换
 */
public class Convert {
	
	private String separator = null;	// 连接器,分割字符
	
	private String genre;
	private String tablePrefix = "";
	private String tableName;
	
	/**
	 * The key column defaults to "id" until setKeyName changes it.
	 */
	private String keyName = "id";
	private String keyType = "id";

	public Convert(){
	}
	
	public String getSeparator() {
		return separator;
	}
	
	/**
	 * 数据库字段连接符
	 */
	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getGenre() {
		return genre;
	}
	
	/**
	 * 数据库类型，默认不设置
	 */
	public void setGenre(String genre) {
		// Lowercasing lets the "oracle" comparisons match any case given here.
		if(Grapes.isNotEmpty(genre)){
			genre = genre.toLowerCase();
		}
		this.genre = genre;
	}
	
	public String getTablePrefix() {
		return tablePrefix;
	}

	/**
	 * 表名前缀，默认不设置
	 */
	public void setTablePrefix(String tablePrefix) {
		// A null or empty prefix is stored as "", so getTable never joins the text "null" onto the
		// name.
		this.tablePrefix = "";
		if(Grapes.isNotEmpty(tablePrefix)){
			this.tablePrefix = tablePrefix;
		}
	}
	
	public String getTableName() {
		return tableName;
	}

	/**
	 * 表名
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	
	public String getKeyType() {
		return keyType;
	}

	/**
	 * 主键类型
	 */
	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
	
	/**
	 * 连接字段
	 */
	public String separator(String input) {
		String result = Grapes.separator(input, getSeparator());
		if("oracle".equals(getGenre())) {
			result = result.toUpperCase();
		}
		return result;
	}
	
	/**
	 * 格式化连接字段
	 */
	public String unseparator(String input) {
		if("oracle".equals(getGenre())) {
			input = input.toLowerCase();
		}
		return Grapes.unseparator(input, getSeparator());
	}
	
	public String getTable() {
		return getTablePrefix() + separator(getTableName());
	}
	
	public String getKey() {
		return separator(getKeyName());
	}
	
	public String getTable(String tableName) {
		return getTablePrefix() + separator(tableName);
	}
}
