/*
 * Reads database metadata and table contents through JDBC for Structure callers. It gets the
 * version from a server query, gets tables, views and their columns from DatabaseMetaData, and
 * turns each table row into an insert statement string. Every public method returns null when
 * handed no connection. SQL errors are logged and swallowed, so callers get null or a partly
 * filled list rather than an exception. Two private helpers quote the table name for the select
 * and escape cell values for the inserts.
 */
package fire.sql.structure;

import fire.sql.Structure;

import grapes.Grapes;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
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

public class MSSQLStructure implements Structure {
  private static Logger logger = LoggerFactory.getLogger(MSSQLStructure.class);

  @Override
  public String getVersion(Connection connection) throws Exception {
    if (connection == null) return null;
    String version = null;
    // If the query yields several rows, the loop keeps the first column of the last one.
    try (Statement statement = connection.createStatement()) {
      ResultSet resultSet = statement.executeQuery("select @@version;");
      while (resultSet != null && resultSet.next()) {
        version = resultSet.getString(1);
      }
      resultSet.close();
      statement.close();
    } catch (SQLException e) {
      // Errors are only logged; the method then returns null as if no version were found.
      logger.error(e.getMessage(), e);
    }
    return version;
  }  
  
  @Override
  public List<Map<String, String>> getTables(Connection connection, String schema) throws Exception {
    if (connection == null) return null;
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    try {
      ResultSet resultSet = null;
      DatabaseMetaData databaseMetaData = connection.getMetaData();
      String[] TABLE_TYPES = new String[] { "table", "view" };
      // The schema argument is passed as the catalog filter. When it is empty, null tells the
      // driver not to narrow by catalog, and the schema and table patterns of % match anything.
      if (Grapes.isNotEmpty(schema)) {
        resultSet = databaseMetaData.getTables(schema, "%", "%", TABLE_TYPES);
      } else {
        resultSet = databaseMetaData.getTables(null, "%", "%", TABLE_TYPES);
      }
      if (resultSet != null) {
        int index = 0;
        while (resultSet.next()) {
          Map<String, String> map = new HashMap<String, String>();
          // index counts from 0 and count from 1, so the third table gets index 2 and count 3.
          map.put("index", index+"");
          map.put("count", (index+1)+"");
          map.put("dbcat", resultSet.getString("TABLE_CAT"));
          map.put("name", resultSet.getString("TABLE_NAME"));
          map.put("type", resultSet.getString("TABLE_TYPE"));
          map.put("comment", resultSet.getString("REMARKS"));
          list.add(map);
          index++;
        }
      }
      resultSet.close();
    } catch (SQLException e) {
      logger.error(e.getMessage(), e);
    }
    return list;
  }

  @Override
  public List<Map<String, String>> getColumns(Connection connection, String schema, String tableName) throws Exception {
    if (connection == null) return null;
    // An empty schema falls back to the connection's current catalog, which then serves as the
    // catalog filter below.
    if (Grapes.isEmpty(schema)) {
      schema = connection.getCatalog();
    }
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    try {
      ResultSet resultSet = null;
      DatabaseMetaData databaseMetaData = connection.getMetaData();
      if (Grapes.isNotEmpty(schema)) {
        resultSet = databaseMetaData.getColumns(schema, "%", tableName, "%");
      } else {
        resultSet = databaseMetaData.getColumns(null, "%", tableName, "%");
      }
      if (resultSet != null) {
        int index = 0;
        while (resultSet.next()) {
          String iskey = "NO";
          Map<String, String> map = new HashMap<String, String>();
          map.put("index", index+"");
          map.put("count", (index+1)+"");
          map.put("name", resultSet.getString("COLUMN_NAME"));
          map.put("type", resultSet.getString("TYPE_NAME"));
          map.put("size", resultSet.getString("COLUMN_SIZE"));
          map.put("digits", resultSet.getString("DECIMAL_DIGITS"));
          map.put("comment", resultSet.getString("REMARKS"));
          map.put("isnull", resultSet.getString("IS_NULLABLE"));
          map.put("default", resultSet.getString("COLUMN_DEF"));
          // iskey is YES only when the column's remarks equal auto_increment, ignoring case;
          // primary-key metadata is not consulted.
          if ("auto_increment".equalsIgnoreCase(map.get("comment")))
            iskey = "YES";
          map.put("iskey", iskey);
          list.add(map);
          index++;
        }
      }
      resultSet.close();
    } catch (SQLException e) {
      logger.error(e.getMessage(), e);
    }
    return list;
  }
  
  @Override
  public List<String> getData(Connection connection, String table) throws Exception {
    if (connection == null) return null;
    List<String> list = new ArrayList<String>();
    try (Statement statement = connection.createStatement()) {
      // The select quotes the table name with the driver's identifier quote, while the generated
      // inserts wrap it in backticks with embedded backticks doubled.
      ResultSet resultSet = statement.executeQuery("select * from " + quoteIdentifier(connection, table));
      ResultSetMetaData metaData = resultSet.getMetaData();
      if (resultSet != null) {
        while (resultSet.next()) {
          StringBuffer inserts = new StringBuffer("insert into `"+table.replace("`", "``")+"` values (");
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
    }
    return list;
  }

  private static String quoteIdentifier(Connection connection, String name) throws SQLException {
    // JDBC reports a space here when identifier quoting is unsupported, so a blank quote leaves
    // the name as it is. Otherwise embedded quotes are doubled, e.g. with " the name a"b becomes
    // "a""b".
    String quote = connection.getMetaData().getIdentifierQuoteString();
    if (quote == null || quote.trim().isEmpty()) return name;
    return quote + name.replace(quote, quote + quote) + quote;
  }

  private static String escapeValue(String value) {
    // Doubles single quotes, so it's becomes it''s; a SQL NULL comes through String.valueOf as the
    // text null.
    return String.valueOf(value).replace("'", "''");
  }
}
