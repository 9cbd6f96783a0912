/*
 * Runs a SQL script file against a named access. read loads the file and drops lines beginning
 * with "--" or "#". It then replaces FireAccess.CONFIG_PREFIX with the access's table prefix and
 * hands the text to run. run splits the text into statements and executes them one at a time on a
 * single Statement. Each statement's result is reported through writeLog to the response stream or
 * the log; a failing statement is reported and skipped.
 */
package fire.sql.tools;

import fire.FireAccess;
import fire.FireBuild;

import grapes.Files;
import grapes.Grapes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Import for MySQL structure.<br>
 * 
 */
public class MySQLImport {
	private static Logger log = LoggerFactory.getLogger(MySQLImport.class);

	/**
	 * charset (UTF-8 when empty) is used both to decode the file and to encode messages to the
	 * response. A null access does nothing. A missing file reports and returns, with finally still
	 * closing the writer and the access.
	 */
	public void read(String accessName, String sqlFile, String charset, HttpServletResponse response) throws Exception {
		OutputStreamWriter writer = null;
		charset = Grapes.isEmpty(charset) ? "UTF-8" : charset;
		if (response != null) {
			writer = new OutputStreamWriter(response.getOutputStream(), charset);
		}

		FireAccess access = FireBuild.getInstance().getAccess(accessName);
		if (access != null) {
			try {
				File file = Files.getFile(sqlFile);
				if (file == null) {
					String info = "This file not exist: " + sqlFile;
					if (writer == null) {
						log.error(info);
					} else {
						writer.write(info);
						writer.flush();
					}
					return;
				}

				StringBuffer sql = new StringBuffer();
				InputStream fis = null;
				BufferedReader reader = null;
				String line = null;
				
				// A file that exists but cannot be read leaves sql empty, so run receives an empty
				// script.
				if (file.exists() && file.canRead()) {
					fis = new FileInputStream(file);
					reader = new BufferedReader(new InputStreamReader(fis, charset));
					line = reader.readLine();
					while (line != null) {
						// Skip comment lines
						if (!(line.startsWith("--") || line.startsWith("#"))) {
							sql.append(line + "\n");
						}
						
						line = reader.readLine();
					}
					
					reader.close();
					fis.close();
				}

				// CONFIG_PREFIX is used as a regular expression and the table prefix as its
				// replacement text, so every match in the script is rewritten.
				sql = new StringBuffer(sql.toString().replaceAll(FireAccess.CONFIG_PREFIX, access.getConvert().getTablePrefix()));
				run(access.getConnection(), sql.toString(), charset, writer);
			} catch (Exception e) { log.error(e.getMessage(), e); throw e; } finally {
				if (writer != null) { writer.close(); }
				access.close();
			}
		}
	}

	public void read(String accessName, String sqlFile) throws Exception {
		read(accessName, sqlFile, null, null);
	}

	public void run(Connection connection, String sql, String charset, OutputStreamWriter writer) throws Exception {
		// Line endings are normalized so the ";\n" split also works for CRLF files. A ';' that is
		// not at the end of a line does not split: "a; b;\nc" gives "a; b" and "c". Because of the
		// trim, the final statement keeps its trailing ';'.
		sql = sql.replaceAll("(\r\n|\r|\n)", "\n");
		sql = sql.trim();
		String[] sqls = sql.split(";\n");

		charset = Grapes.isEmpty(charset) ? "UTF-8" : charset;
		if (Grapes.isNotEmpty(sqls)) {
			Statement statement = null;
			try {
				statement = connection.createStatement();
				for (String temp : sqls) {
					if (Grapes.isNotEmpty(temp)) {
						temp = temp.trim();
						if (temp.startsWith("CREATE TABLE")) {
							int open = temp.indexOf("(");
							// 13 is the length of "CREATE TABLE ". The cut stops one character
							// before "(" to drop the space there, e.g. "CREATE TABLE `t` (" gives
							// "`t`". Without a "(" after that point, the rest of the text is
							// trimmed instead.
							String tableName = open > 13 ? temp.substring(13, open - 1) : temp.substring(12).trim();
							try {
								statement.executeUpdate(temp);

								writeLog("Success to create table: " + tableName, writer);
							} catch (Exception e) {
								e.printStackTrace();
								// Newlines in the error are turned into a literal "\n" so each
								// report stays on one line.
								writeLog("Failed to create table: " + tableName + " [" + e.getMessage().replaceAll("\n", "\\\\n") + "]", writer);
							}
						} else {
							try {
								statement.executeUpdate(temp);
								writeLog("Success update…", writer);
							} catch (Exception e) {
								e.printStackTrace();
								writeLog("Failed updates…", writer);
							}
						}
					}
				}
				writeLog("Complete", writer);
			} catch (Exception e) { log.error(e.getMessage(), e); writeLog("Failed: " + e.getMessage(), writer); throw e; } finally {
				if (statement != null) { statement.close(); }
			}
		}
	}

	public void run(Connection connection, String sql) throws Exception {
		run(connection, sql, null, null);
	}

	/**
	 * Takes the first engine name found (MYISAM if none) and cuts the text after the last ')'. The
	 * version is compared as a string, so "5.0" gets ENGINE and charset clauses while "4.0" gets
	 * TYPE. UTF-8 is written as utf8.
	 */
	private String convertCreateTable(String sqlVersion, String sql, String charset) throws Exception {
		charset = Grapes.isEmpty(charset) ? "UTF-8" : charset;
		charset = charset.replaceAll("UTF-8", "utf8");
		List<String> engines = Grapes.regex(sql, "(?i)MYISAM|InnoDB|HEAP");
		String engine = engines != null && engines.size() > 0 ? engines.get(0) : "MYISAM";
		sql = sql.substring(0, sql.lastIndexOf(")") + 1);
		if (Grapes.isEmpty(sqlVersion)) {
			sql += " ENGINE=" + engine + " DEFAULT CHARSET=" + charset;
		} else {
			sql += sqlVersion.compareTo("4.1") > 0 ? (" ENGINE=" + engine + " DEFAULT CHARSET=" + charset) : (" TYPE=" + engine);
		}

		return sql;
	}

	/**
	 * Each message is followed by the system line separator and flushed at once, so the client
	 * sees progress as statements run.
	 */
	private void writeLog(String message, OutputStreamWriter writer) {
		try {
			if (writer == null) {
				log.info(message);
			} else {
				writer.write(message);
				writer.write(System.getProperty("line.separator"));
				writer.flush();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

}
