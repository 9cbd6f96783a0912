/*
 * Generates Java source files for an entity, a Dao interface, a Dao implementation, a Service
 * interface and a Service implementation from the MySQL table metadata of a named data source. The
 * four-argument-or-more entry that takes an access name opens a connection, stores the catalog,
 * name separator, table prefix and package name in instance fields, then either walks every table
 * or handles one table. The overloads that take a Connection read those fields, so they depend on
 * an entry call having set them first, and each entry call overwrites them for the whole instance.
 * For each table the column list is turned into field, accessor, default-value and toString text,
 * then five files are written under savePath in entity, dao, dao/impl, service and service/impl.
 * Progress messages go to the HTTP response when one is given, otherwise to the logger.
 */
package fire.sql.tools;

import fire.FireAccess;
import fire.FireBuild;
import fire.sql.Structure;
import fire.sql.structure.MySQLStructure;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySQLBean {
	
	private static Logger logger = LoggerFactory.getLogger(MySQLBean.class);
	/**
	 * Supplies table and column lists as string maps; the keys read in this class are "name",
	 * "comment", "type" and "default".
	 */
	private Structure structure = new MySQLStructure(); // 解析数据表结构
	/**
	 * Null until the first getTransEngine call or a setter call; the getter fills it lazily.
	 */
	private Map<String, String> transEngine; // 字段类型转换
	private String catalog; // 数据库名称
	private String separator; // 表名、字段分隔符
	private String tablePrefix; // 数据表前缀
	private String packageName; // 包名
	/**
	 * The all-tables loop pauses pauseSeconds after each table whose list index is a multiple of
	 * batchSize, so with 3 and 1 it sleeps one second after the tables at index 0, 3, 6 and so on.
	 */
	private int batchSize = 3; // 每处理 N 个数据表后休眠一定时间
	private int pauseSeconds = 1; // 休眠时间
	
	
	// 字段类型转换器
	public Map<String, String> getTransEngine() {
		// Refills the default mapping whenever the stored map is reported empty, so an empty map
		// passed to the setter is replaced here; a non-empty custom map is returned as is, and any
		// column type it lacks later falls back to String.
		if(Grapes.isEmpty(transEngine)) {
			transEngine = new HashMap<String, String>();
			transEngine.put("decimal", "BigDecimal");
			transEngine.put("int", "Integer");
			transEngine.put("bigint", "Long");
			transEngine.put("char", "String");
			transEngine.put("varchar", "String");
			transEngine.put("text", "String");
			transEngine.put("time", "String");
			transEngine.put("datetime", "String");
			transEngine.put("timestamp", "String");
			transEngine.put("set", "String");
			transEngine.put("enum", "String");
			transEngine.put("binary", "byte[]");
			transEngine.put("blob", "byte[]");
		}
		
		return transEngine;
	}
	/**
	 * Replaces the whole type mapping; lookups use the raw "type" value from the column metadata
	 * as the key.
	 */
	public void setTransEngine(Map<String, String> transEngine) {
		this.transEngine = transEngine;
	}
	
	/**
	 * 解析数据表 -- 控制操作入口
	 * 
	 * @param accessName 数据源名称
	 * @param packageLabel 项目包名
	 * @param tableName 为空解析所有数据表
	 * @param tableComment 数据表注解
	 * @param excludes 排除数据字段集合
	 * @param savePath 文件存放基目录，最后以："/" 符号结尾
	 * @param extendBase 是否扩充基类
	 * @param genDefaults 是否需要初始化默认值
	 * @param genToString 是否需要重写toString方法
	 */
	public void parseTable(String accessName, String packageLabel, String tableName, String tableComment, String[] excludes, String savePath, boolean extendBase, boolean genDefaults, boolean genToString, HttpServletResponse response) {
		// Makes savePath end with "/" so the "entity/", "dao/" and other subpaths can be appended
		// directly.
		savePath = Grapes.addEnd(savePath, "/");
		// The fallback package "ixnolia" also selects the shorter DAO lookup form in the generated
		// ServiceImpl constructor.
		if(Grapes.isEmpty(packageLabel))packageLabel = "ixnolia";
		// A trailing dot is dropped so "com.app." becomes "com.app" and generated package lines
		// read "com.app.entity".
		packageName = Grapes.removeEnd(packageLabel, ".");
		FireAccess access = FireBuild.getInstance().getAccess(accessName);
		Connection connection = access.getConnection();
		
		try {
			// These three fields must be set before either per-connection overload runs, since
			// they drive the metadata queries and the name conversion.
			catalog = connection.getCatalog();
			separator = access.getConvert().getSeparator();
			tablePrefix = access.getConvert().getTablePrefix();
			if(Grapes.isEmpty(tableName)) {
				parseTable(connection, excludes, savePath, extendBase, genDefaults, genToString, response);
			}else {
				// The caller gives the table name without its prefix; with prefix "t_", "user" is
				// looked up as "t_user".
				parseTable(connection, tablePrefix+tableName, tableComment, excludes, savePath, extendBase, genDefaults, genToString, response);
			}
		} catch (SQLException e) {
			// A metadata failure is only printed; the connection is still closed below and
			// "Complete" is still reported.
			e.printStackTrace();
		}finally{
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// Runs after the connection is closed and regardless of earlier failures, so "Complete"
		// does not mean every file was written.
		access.close();
		output("Complete", response);
	}
	
	public void parseTable(String accessName, String packageLabel, String tableName, String tableComment, String[] excludes, String savePath, HttpServletResponse response) {
		// Turns on base-class extension, default values and toString generation.
		parseTable(accessName, packageLabel, tableName, tableComment, excludes, savePath, true, true, true, response);
	}
	
	public void parseTable(String accessName, String packageLabel, String tableName, String tableComment, String[] excludes, String savePath) {
		// A null response sends all progress messages to the logger.
		parseTable(accessName, packageLabel, tableName, tableComment, excludes, savePath, null);
	}
	
	public void parseTable(String accessName, String packageLabel, String[] excludes, String savePath) {
		// A null table name makes the entry walk every table in the catalog.
		parseTable(accessName, packageLabel , null, null, excludes, savePath, null);
	}
	
	public void parseTable(String accessName, String packageLabel, String savePath) {
		// Walks every table with no excluded columns.
		parseTable(accessName, packageLabel , null, null, null, savePath, null);
	}
	
	/**
	 * 解析数据表
	 * 
	 * @param connection 数据源
	 * @param excludes 排除数据字段集合
	 * @param savePath 文件存放基目录
	 * @param extendBase 是否扩充基类
	 * @param genDefaults 是否需要初始化默认值
	 * @param genToString 是否需要重写toString方法
	 */
	public void parseTable(Connection connection, String[] excludes, String savePath, boolean extendBase, boolean genDefaults, boolean genToString, HttpServletResponse response) {
		try {
			// Relies on catalog having been set by the entry method; each entry map carries the
			// table "name" and "comment".
			List<Map<String, String>> tables = structure.getTables(connection, catalog);
			for(int i=0; i<tables.size(); i++) {
				Map<String, String> table = tables.get(i);
				if(Grapes.isNotEmpty(table) && Grapes.isNotEmpty(table.get("name"))) {
					parseTable(connection, table.get("name"), table.get("comment"), excludes, savePath, extendBase, genDefaults, genToString, response);
				}
				
				// Entries with no name are skipped but still advance the index used for this pause
				// check.
				if(i%batchSize == 0) {
					try {
						Thread.sleep(pauseSeconds*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Restores the interrupt flag; later sleeps in this loop then throw at
						// once and are caught the same way.
						Thread.currentThread().interrupt();
					} 
				}
			}
		} catch (Exception e) {
			// Any unexpected failure stops the loop, so the remaining tables get no files.
			e.printStackTrace();
		}
	}
	
	public void parseTable(Connection connection, String[] excludes, String savePath, HttpServletResponse response) {
		// Same as the full form with all three generation flags on.
		parseTable(connection, excludes, savePath, true, true, true, response);
	}
	
	public void parseTable(Connection connection, String[] excludes, String savePath) {
		// All flags on and no response, so messages go to the logger.
		parseTable(connection, excludes, savePath, true, true, true, null);
	}
	
	/**
	 * 解析数据表
	 * 
	 * @param connection 数据源
	 * @param tableName 表名
	 * @param tableComment 数据表注解
	 * @param excludes 排除数据字段集合
	 * @param savePath 文件存放基目录
	 * @param extendBase 是否扩充基类
	 * @param genDefaults 是否需要初始化默认值
	 * @param genToString 是否需要重写toString方法
	 */
	public void parseTable(Connection connection, String tableName, String tableComment, String[] excludes, String savePath, boolean extendBase, boolean genDefaults, boolean genToString, HttpServletResponse response) {
		// Both the raw column name and its converted key are checked against this list, so either
		// "user_name" or "userName" excludes that column.
		List inexcludes = excludes!=null ? Arrays.asList(excludes) : null;
		// Despite its name, collects the included fields in the text form key="+key+", for the
		// generated toString.
		StringBuffer toStringExcludesBuffer = new StringBuffer(); // toString 输出字段集合
		StringBuffer fieldBuffer = new StringBuffer(); // 字段定义
		StringBuffer methodBuffer = new StringBuffer(); // 方法定义
		StringBuffer defaultsBuffer = new StringBuffer(); // 字段默认值
		boolean judgeBigDecimal = false; // 金钱相关数据判断 -- 初始化默认值是否需要引入数据包
		boolean judgeDateTime = false; // 日期和时间相关数据判断 -- 初始化默认值是否需要引入数据包
		
		try {
			List<Map<String, String>> columns = structure.getColumns(connection, catalog, tableName);
			// No id field is generated here, yet with the base class id is printed first in
			// toString.
			if(extendBase) toStringExcludesBuffer.append("id=\"+id+\",");
			for(int i=0; i<columns.size(); i++) {
				Map<String, String> column = columns.get(i);
				if(Grapes.isEmpty(column) || Grapes.isEmpty(column.get("name"))) continue;
				String columnName = column.get("name");
				// A type missing from the mapping gives null, which becomes String a few lines
				// below.
				String columnType = getTransEngine().get(column.get("type"));
				String columnComment = column.get("comment");
				String columnDefault = column.get("default");
				if(columnName == null) continue;
				if(inexcludes!=null && inexcludes.contains(columnName)) continue;
				// 字段名称：下划线转驼峰命名
				String columnKey = Grapes.unseparator(columnName, separator); 
				if(Grapes.isEmpty(columnType)) columnType = "String";
				if(columnKey == null) continue;
				if(inexcludes!=null && inexcludes.contains(columnKey)) continue;
				
				/**
				 * 解析数据表
				 */
				toStringExcludesBuffer.append(columnKey+"=\"+"+columnKey+"+\",");
				// 生成字段
				fieldBuffer.append(buildField(columnKey, columnType, columnComment));
				// 生成方法
				methodBuffer.append(buildAccessors(columnKey, columnType));
				// 数字、时间类型 默认值
				if(columnDefault != null) {
					// Only columns with a database default get a default line; a Long column named
					// "create_time" becomes "createTime", ends with "Time" and defaults to the
					// current milliseconds.
					if(columnType.equalsIgnoreCase("Long") && (columnKey.endsWith("time") || columnKey.endsWith("Time"))) {
						judgeDateTime = true;
						columnDefault = "Dates.getTimeMillis()";
					}else if(columnType.equalsIgnoreCase("Long")) {
						// Other Long defaults become zero whatever the database default was, and
						// BigDecimal defaults below likewise.
						columnDefault = "new Long(0)";
					}else if(columnType.equalsIgnoreCase("BigDecimal")) {
						judgeBigDecimal = true;
						columnDefault = "new BigDecimal(0)";
					}else if(columnType.equalsIgnoreCase("String")) {
						judgeBigDecimal = true;
						columnDefault = "\""+columnDefault+"\"";
					}
					
					// Integer columns keep the raw database default text as the expression, so
					// default "5" on "age" yields setAge(5); only these three numeric types
					// produce a line.
					if(columnType.equalsIgnoreCase("Integer") || columnType.equalsIgnoreCase("Long") || columnType.equalsIgnoreCase("BigDecimal")) {
						defaultsBuffer.append(buildDefaultSetter(columnKey, columnType, columnDefault));
					}
				}
			}
		} catch (Exception e) {
			// A failure while reading columns is printed and the files are still generated from
			// whatever columns were collected.
			e.printStackTrace();
		}
		
		
		// With prefix "t_" and separator "_", "t_user_info" becomes "userInfo" and then "UserInfo"
		// after capitalizing.
		String entityName = Grapes.unseparator(tableName.replaceAll(tablePrefix, ""), separator);
		entityName = Grapes.capitalize(entityName);
		// 去掉注解中说明（分号为区分点，取前部分）
		if(Grapes.isNotEmpty(tableComment)) tableComment = Grapes.substringBefore(tableComment, ";", false);
		// Tables with no comment use the entity name as their description.
		if(Grapes.isEmpty(tableComment)) tableComment = entityName;
		// Lower-camel form such as "userInfo", used for the DAO field and lookup names in the
		// ServiceImpl.
		String entityVal = Grapes.uncapitalize(entityName);
		
		/**
		 * 生成实体类
		 */
		StringBuffer entityBuffer = new StringBuffer();
		// Imports are emitted only when a collected column or option needs them.
		if(judgeBigDecimal) entityBuffer.append("import java.math.BigDecimal;\r\n");
		if(extendBase) entityBuffer.append("import fire.entity.Entity;\r\n");
		if(judgeDateTime) entityBuffer.append("import grapes.Dates;\r\n");
		// The Transient import is added only when the onSave and onUpdate block below is
		// generated.
		if(genDefaults && defaultsBuffer.length()>0) entityBuffer.append("import grapes.annotation.Transient;\r\n");
		entityBuffer.append("\r\n");
		entityBuffer.append("/**\r\n");
		entityBuffer.append(" * 实体类："+tableComment+"\r\n");
		entityBuffer.append(" * \r\n");
		entityBuffer.append(" * @author CodeBuilder\r\n");
		entityBuffer.append(" * @copyright (c) codebuilder.example\r\n");
		// The creation stamp is the year and month at generation time.
		entityBuffer.append(" * @created "+Dates.getDateTime("yyyy年MM月")+"\r\n");
		entityBuffer.append(" * @email info@codebuilder.example\r\n");
		entityBuffer.append(" * @address www.codebuilder.example\r\n");
		entityBuffer.append(" */\r\n");
		entityBuffer.append("public class "+entityName);
		if(extendBase) entityBuffer.append(" extends Entity");
		entityBuffer.append(" {\r\n");
		if(extendBase) {
			entityBuffer.append("	\r\n");
			entityBuffer.append("	private static final long serialVersionUID = 1L;\r\n");
			entityBuffer.append("	\r\n");
		}
		// Field declarations, a blank line, then each getter and setter pair.
		entityBuffer.append(fieldBuffer+"\r\n");
		entityBuffer.append(methodBuffer);
		// The generated onSave sets every still-null numeric field to its default, and onUpdate
		// calls onSave so updates apply the same defaults.
		if(genDefaults && defaultsBuffer.length()>0) {
			entityBuffer.append("	\r\n");
			entityBuffer.append("	// 默认值\r\n");
			entityBuffer.append("	@Override\r\n");
			entityBuffer.append("	@Transient\r\n");
			entityBuffer.append("	public void onSave() {\r\n");
			entityBuffer.append("		super.onSave();\r\n");
			entityBuffer.append(defaultsBuffer);
			entityBuffer.append("	}\r\n");
			entityBuffer.append("	@Override\r\n");
			entityBuffer.append("	@Transient\r\n");
			entityBuffer.append("	public void onUpdate() {\r\n");
			entityBuffer.append("		super.onUpdate();\r\n");
			entityBuffer.append("		this.onSave();\r\n");
			entityBuffer.append("	}\r\n");
		}
		if(genToString) {
			entityBuffer.append("	\r\n");
			entityBuffer.append("	@Override\r\n");
			entityBuffer.append("	public String toString() {\r\n");
			// The trailing comma is removed, so the generated code prints e.g.
			// UserInfo[id=1,userName=bob] at runtime.
			entityBuffer.append("		return this.getClass().getSimpleName()+\"["+Grapes.removeEnd(toStringExcludesBuffer.toString(), ",")+"]\";\r\n");
			entityBuffer.append("	}\r\n");
		}
		entityBuffer.append("}");
		
		// The package line is written ahead of the buffer because the buffer starts at the
		// imports.
		String entitysPackage = "package "+packageName+".entity;\r\n";
		// For "UserInfo" this writes savePath + "entity/UserInfo.java"; an IO failure is printed
		// and generation moves on to the next file.
		File entity_file = Files.createFile(savePath+"entity/"+entityName+".java");
		try {
			FileWriter entityWriter = new FileWriter(entity_file);
			entityWriter.write(entitysPackage);
			entityWriter.write(entityBuffer.toString());
			entityWriter.flush();
			entityWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		/**
		 * 生成Dao接口
		 */
		StringBuffer daoBuffer = new StringBuffer();
		if(extendBase) daoBuffer.append("import fire.dao.Dao;\r\n");
		daoBuffer.append("import "+packageName+".entity."+entityName+";\r\n");
		daoBuffer.append("\r\n");
		daoBuffer.append("/**\r\n");
		daoBuffer.append(" * Dao接口："+tableComment+"\r\n");
		daoBuffer.append(" * \r\n");
		daoBuffer.append(" * @author CodeBuilder\r\n");
		daoBuffer.append(" * @copyright (c) codebuilder.example\r\n");
		daoBuffer.append(" * @created "+Dates.getDateTime("yyyy年MM月")+"\r\n");
		daoBuffer.append(" * @email info@codebuilder.example\r\n");
		daoBuffer.append(" * @address www.codebuilder.example\r\n");
		daoBuffer.append(" */\r\n");
		daoBuffer.append("public interface "+entityName+"Dao");
		// The generated DAO uses String as its key type.
		if(extendBase) daoBuffer.append(" extends Dao<"+entityName+", String>");
		daoBuffer.append(" {\r\n");
		daoBuffer.append("	\r\n");
		daoBuffer.append("}");
		
		String daosPackage = "package "+packageName+".dao;\r\n\r\n";
		// Written to savePath + "dao/UserInfoDao.java" for entity "UserInfo".
		File dao_file = Files.createFile(savePath+"dao/"+entityName+"Dao.java");
		try {
			FileWriter daoWriter = new FileWriter(dao_file);
			daoWriter.write(daosPackage);
			daoWriter.write(daoBuffer.toString());
			daoWriter.flush();
			daoWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		/**
		 * 生成Dao实现
		 */
		StringBuffer daoImplBuffer = new StringBuffer();
		if(extendBase) daoImplBuffer.append("import fire.dao.impl.DaoImpl;\r\n");
		daoImplBuffer.append("import "+packageName+".dao."+entityName+"Dao;\r\n");
		daoImplBuffer.append("import "+packageName+".entity."+entityName+";\r\n");
		daoImplBuffer.append("\r\n");
		daoImplBuffer.append("/**\r\n");
		daoImplBuffer.append(" * Dao实现："+tableComment+"\r\n");
		daoImplBuffer.append(" * \r\n");
		daoImplBuffer.append(" * @author CodeBuilder\r\n");
		daoImplBuffer.append(" * @copyright (c) codebuilder.example\r\n");
		daoImplBuffer.append(" * @created "+Dates.getDateTime("yyyy年MM月")+"\r\n");
		daoImplBuffer.append(" * @email info@codebuilder.example\r\n");
		daoImplBuffer.append(" * @address www.codebuilder.example\r\n");
		daoImplBuffer.append(" */\r\n");
		daoImplBuffer.append("public class "+entityName+"DaoImpl");
		// Extends the base DAO implementation only with extendBase, but always implements the
		// generated Dao interface.
		if(extendBase) daoImplBuffer.append(" extends DaoImpl<"+entityName+", String>");
		daoImplBuffer.append(" implements "+entityName+"Dao");
		daoImplBuffer.append(" {\r\n");
		daoImplBuffer.append("	\r\n");
		daoImplBuffer.append("}");
		
		String daoImplPackage = "package "+packageName+".dao.impl;\r\n\r\n";
		// Written under "dao/impl/" so its package matches the daoImplPackage line.
		File daoImpl_file = Files.createFile(savePath+"dao/impl/"+entityName+"DaoImpl.java");
		try {
			FileWriter daoImplWriter = new FileWriter(daoImpl_file);
			daoImplWriter.write(daoImplPackage);
			daoImplWriter.write(daoImplBuffer.toString());
			daoImplWriter.flush();
			daoImplWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		/**
		 * 生成Service接口
		 */
		StringBuffer serviceBuffer = new StringBuffer();
		if(extendBase) serviceBuffer.append("import fire.service.Service;\r\n");
		serviceBuffer.append("import "+packageName+".entity."+entityName+";\r\n");
		serviceBuffer.append("\r\n");
		serviceBuffer.append("/**\r\n");
		serviceBuffer.append(" * Service接口："+tableComment+"\r\n");
		serviceBuffer.append(" * \r\n");
		serviceBuffer.append(" * @author CodeBuilder\r\n");
		serviceBuffer.append(" * @copyright (c) codebuilder.example\r\n");
		serviceBuffer.append(" * @created "+Dates.getDateTime("yyyy年MM月")+"\r\n");
		serviceBuffer.append(" * @email info@codebuilder.example\r\n");
		serviceBuffer.append(" * @address www.codebuilder.example\r\n");
		serviceBuffer.append(" */\r\n");
		serviceBuffer.append("public interface "+entityName+"Service");
		// The service interface uses the same entity and String key pairing as the Dao.
		if(extendBase) serviceBuffer.append(" extends Service<"+entityName+", String>");
		serviceBuffer.append(" {\r\n");
		serviceBuffer.append("	\r\n");
		serviceBuffer.append("}");
		
		String servicePackage = "package "+packageName+".service;\r\n\r\n";
		File service_file = Files.createFile(savePath+"service/"+entityName+"Service.java");
		try {
			FileWriter serviceWriter = new FileWriter(service_file);
			serviceWriter.write(servicePackage);
			serviceWriter.write(serviceBuffer.toString());
			serviceWriter.flush();
			serviceWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		/**
		 * 生成Service实现
		 */
		StringBuffer serviceImplBuffer = new StringBuffer();
		// Emitted whatever extendBase is, since the generated constructor always calls
		// ActionContext.
		serviceImplBuffer.append("import ixnolia.action.ActionContext;\r\n");
		if(extendBase) serviceImplBuffer.append("import fire.FireImpl;\r\n");
		if(extendBase) serviceImplBuffer.append("import fire.service.impl.ServiceImpl;\r\n");
		serviceImplBuffer.append("import "+packageName+".dao."+entityName+"Dao;\r\n");
		serviceImplBuffer.append("import "+packageName+".entity."+entityName+";\r\n");
		serviceImplBuffer.append("import "+packageName+".service."+entityName+"Service;\r\n");
		serviceImplBuffer.append("\r\n");
		serviceImplBuffer.append("/**\r\n");
		serviceImplBuffer.append(" * Service实现："+tableComment+"\r\n");
		serviceImplBuffer.append(" * \r\n");
		serviceImplBuffer.append(" * @author CodeBuilder\r\n");
		serviceImplBuffer.append(" * @copyright (c) codebuilder.example\r\n");
		serviceImplBuffer.append(" * @created "+Dates.getDateTime("yyyy年MM月")+"\r\n");
		serviceImplBuffer.append(" * @email info@codebuilder.example\r\n");
		serviceImplBuffer.append(" * @address www.codebuilder.example\r\n");
		serviceImplBuffer.append(" */\r\n");
		serviceImplBuffer.append("public class "+entityName+"ServiceImpl");
		if(extendBase) serviceImplBuffer.append(" extends ServiceImpl<"+entityName+", String>");
		serviceImplBuffer.append(" implements "+entityName+"Service");
		serviceImplBuffer.append(" {\r\n");
		serviceImplBuffer.append("	\r\n");
		// For "UserInfo" the generated field is "private UserInfoDao userInfoDao;".
		serviceImplBuffer.append("	private "+entityName+"Dao "+entityVal+"Dao;\r\n");
		serviceImplBuffer.append("	// 初始化\r\n");
		serviceImplBuffer.append("	public "+entityName+"ServiceImpl() {\r\n");
		// For the default package "ixnolia", the generated constructor looks up the DAO by
		// implementation name only. For any other package it passes the package as well. For
		// entity "UserInfo" in "com.app", the lookup is FireImpl.getDaoImpl("com.app",
		// "userInfoDaoImpl").
		if("ixnolia".equalsIgnoreCase(packageName)) {
			serviceImplBuffer.append("		"+entityVal+"Dao = ("+entityName+"Dao) FireImpl.getDaoImpl(\""+entityVal+"DaoImpl\");\r\n");
		}else {
			serviceImplBuffer.append("		"+entityVal+"Dao = ("+entityName+"Dao) FireImpl.getDaoImpl(\""+packageName+"\", \""+entityVal+"DaoImpl\");\r\n");
		}
		serviceImplBuffer.append("	\r\n");
		serviceImplBuffer.append("		// 指定操作对象(默认)\r\n");
		// The generated constructor binds the DAO to the default access from ActionContext; the
		// commented-out lines that follow show alternate setAccess forms.
		serviceImplBuffer.append("		"+entityVal+"Dao.setAccess(ActionContext.getFireAccess());\r\n");
		serviceImplBuffer.append("	\r\n");
		serviceImplBuffer.append("		// 指定操作对象：数据源名称, 指定操作表【Map型须设定】\r\n");
		serviceImplBuffer.append("		// "+entityVal+"Dao.setAccess(ActionContext.getFireAccess(\"\"), tableName);\r\n");
		serviceImplBuffer.append("	\r\n");
		serviceImplBuffer.append("		// 指定操作对象：数据源名称, 指定操作表【Map型须设定】, 表主键名称(类、表字段名)表主键类型(id、uuid)\r\n");
		serviceImplBuffer.append("		// "+entityVal+"Dao.setAccess(ActionContext.getFireAccess(\"\"), tableName, keyName, keyType);\r\n");
		serviceImplBuffer.append("	\r\n");
		// Hands the looked-up DAO to the base service so its inherited operations use it.
		serviceImplBuffer.append("		super.setDao("+entityVal+"Dao);	// 指定操作Dao\r\n");
		serviceImplBuffer.append("	}\r\n");
		serviceImplBuffer.append("	\r\n");
		serviceImplBuffer.append("	\r\n");
		serviceImplBuffer.append("}");
		
		String serviceImplPackage = "package "+packageName+".service.impl;\r\n\r\n";
		// Written to savePath + "service/impl/UserInfoServiceImpl.java" for entity "UserInfo".
		File serviceImpl_file = Files.createFile(savePath+"service/impl/"+entityName+"ServiceImpl.java");
		try {
			FileWriter serviceImplWriter = new FileWriter(serviceImpl_file);
			serviceImplWriter.write(serviceImplPackage);
			serviceImplWriter.write(serviceImplBuffer.toString());
			serviceImplWriter.flush();
			serviceImplWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// One message per table, so an all-tables run reports each entity before the final
		// "Complete".
		output("Success to create: "+entityName+"("+tableComment+")", response);
	}
	
	public void parseTable(Connection connection, String tableName, String tableComment, String[] excludes, String savePath, HttpServletResponse response) {
		parseTable(connection, tableName, tableComment, excludes, savePath, true, true, true, response);
	}
	
	public void parseTable(Connection connection, String tableName, String tableComment, String[] excludes, String savePath) {
		parseTable(connection, tableName, tableComment, excludes, savePath, true, true, true, null);
	}
	
	/**
	 * 生成字段默认值
	 * 
	 * @param field
	 * @param fieldType
	 * @param fieldDefault
	 * @return
	 */
	private String buildDefaultSetter(String field, String fieldType, String fieldDefault) {
		// For field "age" and default "0" this yields the line if(age == null) setAge(0); inside
		// the generated onSave.
		String methodName = Grapes.capitalize(field);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("		if("+field+" == null) set"+methodName+"("+fieldDefault+");\r\n");
		return buffer.toString();
	}
	
	/**
	 * 生成方法
	 * @param field
	 * @param type
	 * @return
	 */
	private String buildAccessors(String field, String type) {
		String methodName = Grapes.capitalize(field);
		StringBuffer allBuffer = new StringBuffer();
		//生成get方法
		StringBuffer getBuffer = new StringBuffer("	public "+type+" ");
		// The built-in mapping has no "boolean" type, so the "is" prefix appears only with a
		// custom mapping that yields boolean.
		if(type.equals("boolean")){
			getBuffer.append("is");
		}else{
			getBuffer.append("get");
		}
		getBuffer.append(methodName);
		getBuffer.append("() {");
		getBuffer.append("\r\n		return ");
		getBuffer.append(field);
		getBuffer.append(";\r\n	}\r\n");
		allBuffer.append(getBuffer);
		//生成set方法
		StringBuffer setBuffer = new StringBuffer("	public void ");
		setBuffer.append("set");
		setBuffer.append(methodName);
		setBuffer.append("("+type+" ");
		setBuffer.append(field);
		// The setter assigns this.field from a parameter of the same name.
		setBuffer.append(") {\r\n		this.");
		setBuffer.append(field);
		setBuffer.append("=");
		setBuffer.append(field);
		setBuffer.append(";\r\n	}\r\n");
		allBuffer.append(setBuffer);
		allBuffer.append("\r\n");
		
		return allBuffer.toString();
	}
	
	/**
	 * 生成字段
	 * @param field
	 * @param type
	 * @param comment
	 * @return
	 */
	private String buildField(String field, String type, String comment){
		StringBuffer buffer = new StringBuffer();
		buffer.append("	");
		buffer.append("protected "+type+" ");
		buffer.append(field);
		buffer.append(";");
		// The column comment, when present, trails the declaration as a line comment.
		if(Grapes.isNotEmpty(comment)) buffer.append("	// "+comment);
		buffer.append("\r\n");
		
		return buffer.toString();
	}
	
	/**
	 * Failures while writing the message are logged rather than thrown, so generation is never
	 * stopped by output.
	 */
	private void output(String message, HttpServletResponse response) {
		try {
			if(response == null) {
				logger.info(message);
			}else {
				// Writes the raw message text with no separator, so messages from several tables
				// run together in the response body.
				response.getWriter().write(message);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
}
