package fire.sql;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * 数据库解析处理
 */
public interface Structure {
  // 得到 DBMS Version
  public String getVersion(Connection connection) throws Exception;
  
  // 得到所有数据库中的数据库表
  public List<Map<String, String>> getTables(Connection connection, String schemaPattern) throws Exception;
  
  // 返回指定表全部字段信息
  public List<Map<String, String>> getColumns(Connection connection, String schemaPattern, String tableNamePattern) throws Exception;
 
  // 返回表数据内容
  public List<String> getData(Connection connection, String tableName) throws Exception;
}
