/*
 * Configures a Proxool pool from a properties resource named in the given Properties, then serves
 * connections through DriverManager under a proxool-prefixed alias. configure loads that resource
 * and keeps only keys that start with a required prefix. It fills in driver, URL, user and
 * password from the main Properties where the resource leaves them empty, then passes the result
 * to Proxool's PropertyConfigurator. getConnection applies the read-only, isolation and
 * auto-commit settings read during configure. close shuts Proxool down with a delay taken from the
 * prefix.
 */
package fire.connection.provider;

import fire.FireException;
import fire.connection.ConnectionProvider;
import fire.connection.FireConfig;

import grapes.Grapes;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.admin.SnapshotIF;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxoolConnectionProvider implements ConnectionProvider {
    private static Logger logger = LoggerFactory.getLogger(ProxoolConnectionProvider.class);
    /**
     * Key in the main Properties naming the Proxool resource file; configure fails when it is
     * empty.
     */
    private static final String FILE_PROPERTY = "proxool.file";
    /**
     * Key giving the prefix that selects entries in the resource file, such as jdbc-0 for keys
     * like jdbc-0.proxool.alias.
     */
    private static final String PREFIX_PROPERTY = "proxool.prefix";
    /**
     * Suffixes appended to the prefix to form resource keys, e.g. prefix jdbc-0 gives
     * jdbc-0.proxool.alias and jdbc-0.user.
     */
    private static final String ALIAS_SUFFIX = ".proxool.alias";
    private static final String DRIVER_CLASS_SUFFIX = ".proxool.driver-class";
    private static final String DRIVER_URL_SUFFIX = ".proxool.driver-url";
    private static final String USER_SUFFIX = ".user";
    private static final String PASSWORD_SUFFIX = ".password";

    private String name;
    private String separator;
    private String tablePrefix;

    /** 是否只读 */
    private boolean readOnly;

    private Integer isolation;

    /** 是否自动commit */
    private boolean autoCommit;

    /** 是否记录SQL日志 */
    private boolean logSql;

    /**
     * Pool alias read from the resource file; getConnection asks DriverManager for proxool.
     * followed by this value.
     */
    private String alias;

    /**
     * Kept after configure because close derives its shutdown delay from it.
     */
    private String prefix;

    /**
     * @see ConnectionProvider#configure(Properties)
     */
    public void configure(Properties props) throws FireException {
        try {
            name = props.getProperty(FireConfig.CONNECTION_NAME_KEY);
            separator = props.getProperty(FireConfig.CONNECTION_SEPARATOR);
            tablePrefix = props.getProperty(FireConfig.CONNECTION_TABLE_PREFIX);

            String driverClass = props.getProperty(FireConfig.CONNECTION_DRIVER);
            String url = props.getProperty(FireConfig.CONNECTION_URL);
            String username = props.getProperty(FireConfig.CONNECTION_USERNAME);
            String password = props.getProperty(FireConfig.CONNECTION_PASSWORD);

            String file = props.getProperty(FILE_PROPERTY);

            prefix = props.getProperty(PREFIX_PROPERTY);

            // Both file and prefix are required, and both are checked before any resource is read.
            if (Grapes.isEmpty(file)) {
                throw new FireException("The " + FILE_PROPERTY + " property is null");
            }

            if (Grapes.isEmpty(prefix)) {
                throw new FireException("The " + PREFIX_PROPERTY + " property is null");
            }

            try {
                // Only keys that start with the prefix, compared ignoring case, survive
                // loadProperties.
                Properties proxoolFileProps = this.loadProperties(file, prefix);

                alias = proxoolFileProps.getProperty(prefix + ALIAS_SUFFIX);

                if (Grapes.isEmpty(alias)) {
                    throw new FireException("The properties file alias property is null");
                }

                String fileDriverClass = proxoolFileProps.getProperty(prefix + DRIVER_CLASS_SUFFIX);
                String fileUrl = proxoolFileProps.getProperty(prefix + DRIVER_URL_SUFFIX);
                String fileUsername = proxoolFileProps.getProperty(prefix + USER_SUFFIX);
                String filePassword = proxoolFileProps.getProperty(prefix + PASSWORD_SUFFIX);

                // Values in the resource file take precedence: a main property is copied in only
                // when the file's value for that key is empty, e.g. url is used only if
                // jdbc-0.proxool.driver-url is absent or empty.
                if (Grapes.isNotEmpty(driverClass) && Grapes.isEmpty(fileDriverClass)) {
                    proxoolFileProps.put(prefix + DRIVER_CLASS_SUFFIX, driverClass);
                }

                if (Grapes.isNotEmpty(url) && Grapes.isEmpty(fileUrl)) {
                    proxoolFileProps.put(prefix + DRIVER_URL_SUFFIX, url);
                }

                if (Grapes.isNotEmpty(username) && Grapes.isEmpty(fileUsername)) {
                    proxoolFileProps.put(prefix + USER_SUFFIX, username);
                }

                if (Grapes.isNotEmpty(password) && Grapes.isEmpty(filePassword)) {
                    proxoolFileProps.put(prefix + PASSWORD_SUFFIX, password);
                }

                // 配置
                PropertyConfigurator.configure(proxoolFileProps);
            } catch (Exception e) {
                // Any failure while loading or configuring, including the missing-alias
                // FireException above, is wrapped with the file name.
                throw new FireException("Proxool Provider unable to load properties file: " + file, e);
            }

            // 是否只读
            readOnly = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_READONLY), false);

            // 隔离程度
            isolation = Grapes.isInteger(props.getProperty(FireConfig.CONNECTION_ISOLATION), Connection.TRANSACTION_REPEATABLE_READ);

            // 是否自动commit
            autoCommit = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_AUTOCOMMIT), true);

            // 是否记录SQL日志
            logSql = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_LOGSQL), true);
        } catch (FireException e) {
            // Every FireException raised above is wrapped once more, and the connection settings
            // below it are left unassigned.
            throw new FireException(e);
        }
    }

    /**
     * @see ConnectionProvider#getName()
     */
    public String getName() {
        return name;
    }

    /**
     * @see ConnectionProvider#getSeparator()
     */
    public String getSeparator() {
        return separator;
    }

    /**
     * @see ConnectionProvider#getTablePrefix()
     */
    public String getTablePrefix() {
        return tablePrefix;
    }

    /**
     * @see ConnectionProvider#isLogSQL()
     */
    public boolean isLogSQL() {
        return logSql;
    }

    /**
     * 返回连接
     */
    public Connection getConnection() throws SQLException {
        Connection conn = null;
        boolean success = false;

        try {
            // The proxool.alias URL reaches the pool that configure registered, so configure must
            // have completed first.
            conn = DriverManager.getConnection("proxool." + alias);

            if (conn.isReadOnly() != readOnly) {
                conn.setReadOnly(readOnly);
            }

            // As with read-only, the isolation level and auto-commit are changed only when they
            // differ from the connection's current state.
            if (conn.getTransactionIsolation() != isolation.intValue()) {
                conn.setTransactionIsolation(isolation);
            }

            if (conn.getAutoCommit() != autoCommit) {
                conn.setAutoCommit(autoCommit);
            }

            success = true;

            return conn;
        } catch (Exception e) {
            // Failures here are passed on to the caller as an SQLException.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw new SQLException(e);
        } finally {
            // conn is still null when DriverManager itself failed, so there is nothing to close;
            // otherwise a connection whose setup threw is closed.
            if (!success && conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    logger.warn("Failed to close a connection", e);
                }
            }
        }
    }

    /**
     * @see ConnectionProvider#close(Connection)
     */
    public void close(Connection connection) throws SQLException {
        connection.close();
    }

    public void close() throws FireException {
        // With an empty prefix the delay passed to shutdown stays 0.
        int delay = 0;

        if (Grapes.isNotEmpty(prefix)) {
            // Removes every occurrence of jdbc- from the prefix and parses the rest, e.g. jdbc-0
            // gives 0 and jdbc-5 gives 5; a non-integer remainder makes parseInt throw
            // NumberFormatException.
            delay = Integer.parseInt((prefix.replaceAll("jdbc-", "").trim()));
        }

        ProxoolFacade.shutdown(delay);
    }

    private Properties loadProperties(String file, String prefix) {
        try {
            Properties props = new Properties();

            // The resource is located relative to this object, and the stream is closed after
            // loading even when load throws.
            InputStream in = Grapes.getResourceStream(this, file);
            try {
                props.load(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            // Builds a filtered copy holding keys that start with the prefix, compared ignoring
            // case; with an empty prefix the full set is returned.
            if (props != null && Grapes.isNotEmpty(prefix)) {
                Properties properties = new Properties();

                Enumeration enu = props.keys();

                while (enu.hasMoreElements()) {
                    String key = (String) enu.nextElement();

                    if (Grapes.startsWithIgnoreCase(key, prefix)) {
                        properties.put(key, props.getProperty(key));
                    }
                }

                return properties;
            } else {
                return props;
            }
        } catch (IOException ioe) {
            // IO failures become a FireException, which configure's surrounding catch wraps again
            // with the file name.
            throw new FireException("Unable to load properties file: " + file, ioe);
        }
    }

    @SuppressWarnings("unused")
    private void printStatus() {
        try {
            // Takes a detailed snapshot of this alias's pool and prints its active, available and
            // maximum counts; a ProxoolException is printed rather than thrown.
            SnapshotIF snapshot = ProxoolFacade.getSnapshot(this.alias, true);
            int activeCount = snapshot.getActiveConnectionCount(); // Number of active connections
            int availableCount = snapshot.getAvailableConnectionCount(); // Number of available connections
            int maxCount = snapshot.getMaximumConnectionCount(); // Maximum number of connections
            System.out.println("Active: " + activeCount + "(active)\t" + "Available: " + availableCount + "(available) Maximum: " + maxCount + "(max)");
        } catch (ProxoolException e) {
            e.printStackTrace();
        }

    }
}
