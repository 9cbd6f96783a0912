/*
 * Reads MySQL metadata and data over JDBC for Structure callers. It gets the server version, lists
 * tables from show table status, reads columns from information_schema.COLUMNS, and renders every
 * table row as an insert statement string. Each public method returns null for a null connection,
 * and SQL errors are logged and then rethrown to the caller. Column rows are normalized into
 * string maps with a derived size and a primary-key flag.
 */
package fire.sql.structure;

import fire.sql.Structure;

import grapes.Grapes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySQLStructure implements Structure {
  private static Logger logger = LoggerFactory.getLogger(MySQLStructure.class);

  @Override
  public String getVersion(Connection connection) throws Exception {
    if (connection == null) return null;
    String version = null;
    try (Statement statement = connection.createStatement()) {
      ResultSet resultSet = statement.executeQuery("select version();");
      // Keeps the first column of the last row returned.
      while (resultSet != null && resultSet.next()) {
        version = resultSet.getString(1);
      }
      resultSet.close();
      statement.close();
    } catch (SQLException e) {
      logger.error(e.getMessage(), e);
      throw e;
    }
    return version;
  }
  
  @Override
  public List<Map<String, String>> getTables(Connection connection, String schema) throws Exception {
    if (connection == null) return null;
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    try (Statement statement = connection.createStatement()) {
      // show table status lists only the connection's current database, so the schema argument
      // acts as a gate checked on each row.
      ResultSet resultSet = statement.executeQuery("show table status");
      if (resultSet != null) {
        int index = 0;
        while (resultSet.next()) {
          // When schema is null or differs from the current catalog, ignoring case, no row passes
          // and the list comes back empty.
          if (connection.getCatalog().equalsIgnoreCase(schema)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("index", index+"");
            map.put("count", (index+1)+"");
            map.put("dbcat", connection.getCatalog());
            map.put("name", resultSet.getString("Name"));
            map.put("type", resultSet.getString("Engine"));
            map.put("comment", resultSet.getString("Comment"));
            // rows holds the Rows figure from the table status, which for some engines is an
            // estimate.
            map.put("rows", resultSet.getString("Rows"));
            list.add(map);
            index++;
          }
        }
      }
      resultSet.close();
      statement.close();
    } catch (SQLException e) {
      logger.error(e.getMessage(), e);
      throw e;
    }
    return list;
  }
  
  @Override
  public List<Map<String, String>> getColumns(Connection connection, String schema, String tableName) throws Exception {
    if (connection == null) return null;
    // An empty schema falls back to the connection's current database.
    if (Grapes.isEmpty(schema)) {
      schema = connection.getCatalog();
    }
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    try {
      StringBuffer sqlQuery = new StringBuffer("select TABLE_SCHEMA,COLUMN_NAME,COLUMN_TYPE,IS_NULLABLE,DATA_TYPE,CHARACTER_OCTET_LENGTH,NUMERIC_PRECISION,COLUMN_KEY,COLUMN_DEFAULT,COLUMN_COMMENT from information_schema.`COLUMNS` where 1=1");
      // Each filter is appended only when its value is non-empty, so an empty tableName returns
      // the columns of every table in the schema.
      if (Grapes.isNotEmpty(schema)) {
        sqlQuery.append(" and TABLE_SCHEMA=?");
      }
      if (Grapes.isNotEmpty(tableName)) {
        sqlQuery.append(" and TABLE_NAME=?");
      }
      try (PreparedStatement statement = connection.prepareStatement(sqlQuery.toString())) {
      // bind the parameters in the order they were appended
      int parameterIndex = 1;
      if (Grapes.isNotEmpty(schema)) {
        statement.setString(parameterIndex++, schema);
      }
      if (Grapes.isNotEmpty(tableName)) {
        statement.setString(parameterIndex, tableName);
      }
      ResultSet resultSet = statement.executeQuery();
      if (resultSet != null) {
        int index = 0;
        while (resultSet.next()) {
          String iskey = "NO", size = null;
          Map<String, String> map = new HashMap<String, String>();
          map.put("index", index+"");
          map.put("count", (index+1)+"");
          map.put("dbcat", resultSet.getString("TABLE_SCHEMA"));
          map.put("name", resultSet.getString("COLUMN_NAME"));
          map.put("type", resultSet.getString("DATA_TYPE"));
          map.put("types", resultSet.getString("COLUMN_TYPE"));
          map.put("comment", resultSet.getString("COLUMN_COMMENT"));
          map.put("isnull", resultSet.getString("IS_NULLABLE"));          
          // MariaDB gives a literal default quoted ('x') and no default as the text NULL; MySQL gives x and SQL NULL.
          String def = resultSet.getString("COLUMN_DEFAULT");
          // For example, 'it''s' becomes it's, the text NULL becomes null, and an unquoted or
          // single-character value is kept as it is.
          map.put("default", "NULL".equals(def) ? null : def != null && def.length() > 1 && def.startsWith("'") && def.endsWith("'") ? def.substring(1, def.length() - 1).replace("''", "'") : def);
          map.put("key", resultSet.getString("COLUMN_KEY"));
          // iskey is YES only for PRI; the raw COLUMN_KEY, such as UNI or MUL, is kept under key.
          if ("PRI".equalsIgnoreCase(resultSet.getString("COLUMN_KEY"))) {
            iskey = "YES";
          }
          map.put("iskey", iskey); 
          
          // Any type name containing int, e.g. bigint with precision 19, gets precision plus one,
          // here 20. Text types get an empty size, and others use the octet length; getInt turns a
          // SQL NULL into 0, so a date gets 0.
          if (map.get("type").toLowerCase().indexOf("int") != -1) {
            size = resultSet.getInt("NUMERIC_PRECISION")+1+"";
          } else {
            if (map.get("type").toLowerCase().indexOf("text") != -1) {
              size = "";
            } else {
              size = resultSet.getInt("CHARACTER_OCTET_LENGTH")+"";
            }
          }
          map.put("size", size);   
          list.add(map);
          index++;
        }
      }
      resultSet.close();
      statement.close();
      }
    } catch (SQLException e) {
      logger.error(e.getMessage(), e);
      throw e;
    }
    return list;
  }

  @Override
  public List<String> getData(Connection connection, String table) throws Exception {
    if (connection == null) return null;
    List<String> list = new ArrayList<String>();
    try (Statement statement = connection.createStatement()) {
      // The select quotes the name with the driver's quote string, while the inserts always use
      // backticks with embedded backticks doubled, e.g. a`b becomes `a``b`.
      ResultSet resultSet = statement.executeQuery("select * from " + quoteIdentifier(connection, table));
      ResultSetMetaData metaData = resultSet.getMetaData();
      if (resultSet != null) {
        while (resultSet.next()) {
          StringBuffer inserts = new StringBuffer("insert into `"+table.replace("`", "``")+"` values (");
          // Every cell, numbers included, is written as a quoted string literal.
          for (int i = 1; i <= metaData.getColumnCount(); i++) {
            if (i > 1) {
              inserts.append(",'" + escapeValue(resultSet.getString(i)) + "'");
            } else {
              inserts.append("'" + escapeValue(resultSet.getString(i)) + "'");
            }
          }
          inserts.append(");");
          list.add(inserts.toString());
        }
      }
      resultSet.close();
      statement.close();
    } catch (SQLException e) {
      logger.error(e.getMessage(), e);
      throw e;
    }
    return list;
  }

  private static String quoteIdentifier(Connection connection, String name) throws SQLException {
    // A blank quote string means the driver does not quote identifiers, so the name is used raw;
    // otherwise embedded quotes are doubled inside the wrapping quotes.
    String quote = connection.getMetaData().getIdentifierQuoteString();
    if (quote == null || quote.trim().isEmpty()) return name;
    return quote + name.replace(quote, quote + quote) + quote;
  }

  private static String escapeValue(String value) {
    // Backslashes are doubled first and then single quotes, so a'b\c is written as a''b\\c, since
    // MySQL by default treats a backslash in a string literal as an escape. A SQL NULL becomes the
    // text null via String.valueOf.
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
  }
}
