/*
 * Produces a MySQL DDL script from live metadata. The constructor looks up the named access and
 * reads its catalog and table prefix. Each parseTable call appends DROP TABLE IF EXISTS and CREATE
 * TABLE statements to the shared content buffer. These are built from column maps, with primary
 * keys merged into one clause and other keys added per column. save writes the buffer to a
 * timestamped .sql file, then closes the connection and the access. includeComment decides whether
 * column and table COMMENT clauses are emitted.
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
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Export for MySQL structure.<br>
 * 
 */
public class MySQLExport {
    private static Logger log = LoggerFactory.getLogger(MySQLExport.class);

    private Structure structure = new MySQLStructure();
    private FireAccess access;
    private Connection connection;
    private String catalog;
    private String tablePrefix;

    /**
     * The whole-catalog walk sleeps sleepSeconds after each table index that is a multiple of
     * batchSize, which is indices 0, 3, 6 and so on.
     */
    private int batchSize = 3;
    private int sleepSeconds = 1;
    /**
     * Default used by the overloads that take no includeComment argument; the constructor can
     * override it.
     */
    private boolean includeComment = true;
    private StringBuffer content;

    /**
     * A SQLException from getCatalog is only printed and leaves catalog and tablePrefix null.
     */
    public MySQLExport(String accessName, boolean includeComment) {
        access = FireBuild.getInstance().getAccess(accessName);
        connection = access.getConnection();
        try {
            catalog = connection.getCatalog();
            tablePrefix = access.getConvert().getTablePrefix();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        this.includeComment = includeComment;
        this.content = new StringBuffer();
    }

    public MySQLExport(String accessName) {
        this(accessName, true);
    }

    /**
     * An empty tableName exports every table in the catalog; otherwise tablePrefix is prepended to
     * the given name.
     */
    public void parseTable(String tableName, String engine, String comment, HttpServletResponse response) {
        if (Grapes.isEmpty(tableName)) {
            parseTable(connection, includeComment, response);
        } else {
            parseTable(connection, tablePrefix + tableName, engine, comment, includeComment, response);
        }
    }

    public void parseTable(String tableName, String engine, String comment) {
        parseTable(tableName, engine, comment, null);
    }

    public void parseTable() {
        parseTable(connection, includeComment, null);
    }

    /**
     * The engine for each table comes from the map's "type" entry. An entry without a name is
     * skipped but still counts toward pacing. An exception from getTables ends the walk and is
     * only printed.
     */
    public void parseTable(Connection connection, boolean includeComment, HttpServletResponse response) {
        try {
            List<Map<String, String>> list = structure.getTables(connection, catalog);
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                if (Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("name"))) {
                    parseTable(connection, map.get("name"), map.get("type"), map.get("comment"), includeComment, response);
                }

                if (i % batchSize == 0) {
                    try { Thread.sleep(sleepSeconds * 1000); } catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); }
                }
            }
            
        } catch (Exception ex) { ex.printStackTrace();
        }
    }

    public void parseTable(Connection connection, HttpServletResponse response) {
        parseTable(connection, includeComment, response);
    }

    public void parseTable(Connection connection) {
        parseTable(connection, includeComment, null);
    }

    /**
     * Emits one CREATE TABLE. The engine falls back to InnoDB when empty, and the table comment is
     * cut at ';' as in the dictionary tool.
     */
    public void parseTable(Connection connection, String tableName, String engine, String comment, boolean includeComment, HttpServletResponse response) {
        if (Grapes.isEmpty(engine)) {
            engine = "InnoDB";
        }
        if (Grapes.isNotEmpty(comment)) {
            comment = Grapes.substringBefore(comment, ";", false);
        }

        StringBuffer columnsBuffer = new StringBuffer();
        StringBuffer keysBuffer = new StringBuffer();
        StringBuffer primaryBuffer = new StringBuffer();

        try {
            List<Map<String, String>> list = structure.getColumns(connection, catalog, tableName);
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                if (Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("name"))) {
                    String columnName = map.get("name");
                    String columnType = map.get("types");
                    String defaultValue = map.get("default");
                    boolean isNull = Grapes.getBoolean(map.get("isnull"));
                    String columnComment = map.get("comment");
                    
                    String default_ = null;
                    // A present default gives "default 'x'", prefixed with "NOT NULL " when the
                    // column is not nullable. For example, default 0 on a non-nullable column
                    // gives "NOT NULL default '0'". With no default, a nullable column gets
                    // "default NULL" and a non-nullable one gets "NOT NULL".
                    if (Grapes.isNotEmpty(defaultValue)) {
                        default_ = (isNull ? "" : "NOT NULL ") + "default '" + quote(defaultValue) + "'";
                    } else if (isNull) {
                        default_ = "default NULL";
                    } else {
                        default_ = "NOT NULL";
                    }
                    columnsBuffer.append(buildColumn(columnName, columnType, default_, columnComment, includeComment));
                    String key = map.get("key");
                    // All PRI columns are gathered into one composite list, e.g. `a`,`b`, rather
                    // than one clause per column.
                    if ("PRI".equalsIgnoreCase(key)) {
                        primaryBuffer.append(primaryBuffer.length() == 0 ? "" : ",").append("`" + columnName + "`");
                    } else {
                        keysBuffer.append(buildKey(columnName, key));
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); return; }
        if (primaryBuffer.length() > 0) {
            // The PRIMARY KEY line is placed ahead of the per-column key lines.
            keysBuffer.insert(0, "\tPRIMARY KEY  (" + primaryBuffer + "),\r\n");
        }

        String columns = columnsBuffer.toString();
        String keys = keysBuffer.toString();
        // Every column and key line ends with ",\r\n", and the last line before ")" must not. The
        // comma is stripped from the keys when any exist, otherwise from the last column.
        if (Grapes.isEmpty(keys)) {
            columns = Grapes.removeEnd(columns, ",\r\n") + "\r\n";
        } else {
            keys = Grapes.removeEnd(keys, ",\r\n") + "\r\n";
        }

        content.append("-- ----------------------------\r\n");
        content.append("-- Table structure for " + tableName + "\r\n");
        content.append("-- ----------------------------\r\n");
        content.append("DROP TABLE IF EXISTS `" + tableName + "`;\r\n");
        content.append("CREATE TABLE `" + tableName + "` (\r\n");
        content.append(columns);
        content.append(keys);
        // The charset is always written as utf8, whatever the source table uses.
        content.append(") ENGINE=" + engine + " DEFAULT CHARSET=utf8");
        if (includeComment) {
            content.append(" COMMENT='" + quote(comment) + "'");
        }
        content.append(";\r\n");
        content.append("\r\n");

        writeMessage("Parse table: " + tableName, response);
    }

    public void parseTable(Connection connection, String tableName, String engine, String comment, HttpServletResponse response) {
        parseTable(connection, tableName, engine, comment, includeComment, response);
    }

    public void parseTable(Connection connection, String tableName, String engine, String comment) {
        parseTable(connection, tableName, engine, comment, includeComment, null);
    }

    /**
     * The file goes to path + "sql/" + current millis + ".sql". FileWriter encodes with the
     * platform default charset. Try-with-resources closes the writer, and the connection is closed
     * in finally before the access.
     */
    public void save(String path, HttpServletResponse response) {
        String fileName = Grapes.addEnd(path, "/") + "sql/" + Dates.getTimeMillis() + ".sql";
        File file = Files.createFile(fileName);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content.toString());
            writer.flush();
            
        } catch (IOException e) { e.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (SQLException e) { e.printStackTrace(); }
        }

        access.close();
        // This message is written whether or not the file write succeeded.
        writeMessage("Success to create: " + fileName, response);
    }

    public void save(String path) {
        save(path, null);
    }

    // Private method

    private String buildColumn(String columnName, String columnType, String default_, String comment, boolean includeComment) {
        StringBuffer column = new StringBuffer();
        column.append("\t`" + columnName + "` " + columnType + " " + default_);
        if (includeComment) {
            column.append(" COMMENT '" + quote(comment) + "'");
        }
        
        column.append(",\r\n");
        return column.toString();
    }

    /**
     * Maps a key flag to a clause: UNI becomes a unique key named after the column, MUL becomes a
     * plain KEY. An empty flag yields an empty string, so no line is added.
     */
    private String buildKey(String columnName, String key) {
        StringBuffer line = new StringBuffer();
        if (Grapes.isNotEmpty(key)) {
            if ("PRI".equalsIgnoreCase(key)) {
                line.append("\tPRIMARY KEY  (`" + columnName + "`)");
            } else if ("UNI".equalsIgnoreCase(key)) {
                line.append("\tUNIQUE KEY `" + columnName + "` (`" + columnName + "`)");
            } else if ("MUL".equalsIgnoreCase(key)) {
                line.append("\tKEY `" + columnName + "` (`" + columnName + "`)");
            }
            line.append(",\r\n");
        }

        return line.toString();
    }

    /**
     * Doubles single quotes so the text fits inside a SQL string literal, e.g. it's becomes it''s.
     * null becomes an empty string.
     */
    private String quote(String text) {
        return text == null ? "" : text.replace("'", "''");
    }

    /**
     * Errors while writing to the response are logged and never thrown.
     */
    private void writeMessage(String message, HttpServletResponse response) {
        try {
            if (response == null) {
                log.info(message);
            } else {
                response.getWriter().write(message);
            }
            
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

}
