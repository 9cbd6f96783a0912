/*
 * Builds an HTML data dictionary for a MySQL catalog. The constructor looks up the named access,
 * opens its connection and reads the catalog name and table prefix. Each parseTable call appends
 * one HTML table of column rows to the shared content buffer. save wraps that buffer in a complete
 * page, writes it to a timestamped file, and closes both the connection and the access, so it ends
 * the object's use. Progress messages go to the servlet response when one is given, and to the log
 * otherwise.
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
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dict for MySQL structure.<br>
 * 
 */
public class MySQLDict {
    private static Logger log = LoggerFactory.getLogger(MySQLDict.class);

    /**
     * Supplies table and column metadata as lists of maps, read here through keys such as "name",
     * "comment", "types", "default" and "isnull".
     */
    private Structure structure = new MySQLStructure();
    private FireAccess access;
    private Connection connection;
    private String catalog;
    private String tablePrefix;

    /**
     * Paces the whole-catalog walk: the thread sleeps sleepSeconds after each table whose list
     * index is a multiple of batchSize, which is indices 0, 3, 6 and so on.
     */
    private int batchSize = 3;
    private int sleepSeconds = 1;
    /**
     * Collects HTML from every parseTable call until save writes it out.
     */
    private StringBuffer content;

    /**
     * A SQLException from getCatalog is only printed, and it leaves both catalog and tablePrefix
     * null, because the prefix is read after it in the same try.
     */
    public MySQLDict(String accessName) {
        access = FireBuild.getInstance().getAccess(accessName);
        connection = access.getConnection();
        try {
            catalog = connection.getCatalog();
            tablePrefix = access.getConvert().getTablePrefix();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        content = new StringBuffer();
    }

    /**
     * An empty tableName walks the whole catalog; otherwise the prefix is prepended, so callers
     * pass unprefixed names. For example, prefix "t_" with "user" reads table "t_user".
     */
    public void parseTable(String tableName, String comment, HttpServletResponse response) {
        if (Grapes.isEmpty(tableName)) {
            parseTable(connection, response);
        } else {
            parseTable(connection, tablePrefix + tableName, comment, response);
        }
    }

    public void parseTable(String tableName, String comment) {
        parseTable(tableName, comment, null);
    }

    public void parseTable() {
        parseTable(connection, null);
    }

    /**
     * Entries without a name are skipped but still count toward pacing, so seven tables pause
     * after indices 0, 3 and 6. An exception from getTables ends the walk and is only printed.
     */
    public void parseTable(Connection connection, HttpServletResponse response) {
        try {
            List<Map<String, String>> list = structure.getTables(connection, catalog);
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                if (Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("name"))) {
                    parseTable(connection, map.get("name"), map.get("comment"), response);
                }

                if (i % batchSize == 0) {
                    try { Thread.sleep(sleepSeconds * 1000); } catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); }
                }
            }
            
        } catch (Exception ex) { ex.printStackTrace();
        }
    }

    public void parseTable(Connection connection) {
        parseTable(connection, null);
    }

    /**
     * Renders one table. A column failure is printed and the header is still appended with
     * whatever rows were built before the failure.
     */
    public void parseTable(Connection connection, String tableName, String comment, HttpServletResponse response) {
        // Keeps only the text before ';' in the table comment, as split by Grapes.substringBefore.
        if (Grapes.isNotEmpty(comment)) {
            comment = Grapes.substringBefore(comment, ";", false);
        }

        StringBuffer rows = new StringBuffer();

        try {
            List<Map<String, String>> list = structure.getColumns(connection, catalog, tableName);
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                if (Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("name"))) {
                    String columnName = map.get("name");
                    String columnType = map.get("types");
                    String defaultValue = map.get("default");
                    boolean isNull = Grapes.getBoolean(map.get("isnull"));
                    // Passes the list position i, so a skipped entry leaves a gap in the row
                    // numbering.
                    rows.append(buildRow(i, columnName, columnType, defaultValue, map.get("comment"), isNull));
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        // tablePrefix is used as a regular expression, and every match is removed, not just the
        // leading one. For example, "t_user" with prefix "t_" shows as "user".
        String _tableName = tableName.replaceAll(tablePrefix, "");
        content.append("<table>\r\n");
        content.append("<tr><th colspan=\"6\" class=\"textleft\">" + _tableName + "：" + comment + "</th></tr>\r\n");
        // The six headers are sequence, name, description, type, nullable and default, in the same
        // order as the cells buildRow writes.
        content.append("<tr><th width=\"5%\">序列</th><th width=\"20%\">名称</th><th width=\"35%\">描述</th><th width=\"15%\">类型</th><th width=\"10%\">允许空</th><th width=\"15%\">默认值</th></tr>\r\n");
        content.append(rows.toString());
        content.append("</table>\r\n");

        writeMessage("Parse table: " + _tableName, response);
    }

    public void parseTable(Connection connection, String tableName, String comment) {
        parseTable(connection, tableName, comment, null);
    }

    /**
     * The file goes to path (a trailing '/' is added if missing) + "dict/" + current millis +
     * ".html". The connection is closed in finally whether or not writing succeeds, and the access
     * is closed after that.
     */
    public void save(String path, HttpServletResponse response) {
        String fileName = Grapes.addEnd(path, "/") + "dict/" + Dates.getTimeMillis() + ".html";
        File file = Files.createFile(fileName);
        Writer writer = null;
        boolean saved = false;
        try {
            // UTF-8 here matches the charset declared in the meta tag below.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\r\n");
            writer.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n");
            writer.write("<head>\r\n");
            writer.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n");
            writer.write("<title>" + catalog + " 数据表字典 by IxnoLiaFire4.0</title>");
            writer.write("<style type=\"text/css\">\r\n");
            writer.write("body{font-family:微软雅黑;font-size:14px;line-height:20px;}\r\n");
            writer.write("p{line-height:35px;}\r\n");
            writer.write("table{margin:5px;width:1000px;}\r\n");
            writer.write("table,th,td{padding:2px;border:1px solid #000;border-collapse:collapse;border-spacing:0;}\r\n");
            writer.write("th{line-height:30px;text-align:center;}\r\n");
            writer.write("td{line-height:22px;text-align:center;}\r\n");
            writer.write(".textleft{text-align:left;}\r\n");
            writer.write("</style>\r\n");
            writer.write("</head>\r\n");
            writer.write("<body>\r\n");
            writer.write("<h2>" + catalog + " 数据表字典&nbsp;</h2>\r\n");
            writer.write("<p>" + Dates.getDateTime() + "</p>\r\n");
            writer.write(content.toString());
            writer.write("</body>\r\n");
            writer.write("</html>\r\n");
            writer.flush();
            // This close runs before saved is set, and the finally closes the writer again. saved
            // is true only when every write and the flush completed.
            writer.close();
            saved = true;
            
        } catch (IOException e) { e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) { e.printStackTrace(); }
            }
            try {
                connection.close();
            } catch (SQLException e) { e.printStackTrace(); }
        }

        access.close();
        if (saved) {
            writeMessage("Success to create: " + fileName, response);
        } else {
            writeMessage("Fail to create: " + fileName, response);
        }
    }

    public void save(String path) {
        save(path, null);
    }

    // Private method

    private String buildRow(int index, String columnName, String columnType, String defaultValue,
                            String comment, boolean isNull) {
        // Maps the nullable flag to "Y" or "N" for the nullable column.
        String null_ = "N";
        if (isNull) {
            null_ = "Y";
        }

        StringBuffer row = new StringBuffer();
        // index + 1 makes the sequence 1-based, so list position 0 shows as 1.
        row.append("<tr><td>" + (index + 1) + "</td><td class=\"textleft\">" + columnName + "</td><td class=\"textleft\">" + comment + "</td>");
        row.append("<td>" + columnType + "</td>");
        row.append("<td>" + null_ + "</td>");
        row.append("<td>" + defaultValue + "</td></tr>\r\n");

        return row.toString();
    }

    /**
     * Any failure while writing to the response is logged and never propagated to the caller.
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
