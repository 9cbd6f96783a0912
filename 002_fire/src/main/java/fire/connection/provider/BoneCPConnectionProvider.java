/*
 * Builds a BoneCP pool from a Properties set and hands out connections from it, adjusting each one
 * to the configured read-only, isolation and auto-commit settings. configure must succeed before
 * getConnection, because it creates the pool and reads those settings. close then shuts the pool
 * down and deregisters any driver instance that configure registered. Name, separator, table
 * prefix and the SQL logging flag are only stored for callers that read them through the getters.
 */
package fire.connection.provider;

import com.jolbox.bonecp.BoneCP;
import com.jolbox.bonecp.BoneCPConfig;
import com.jolbox.bonecp.hooks.ConnectionHook;

import fire.FireException;
import fire.connection.ConnectionProvider;
import fire.connection.FireConfig;

import grapes.Grapes;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoneCPConnectionProvider implements ConnectionProvider {
    private static Logger logger = LoggerFactory.getLogger(BoneCPConnectionProvider.class);
    private String name;
    private String separator;
    private String tablePrefix;

    /** 是否只读 */
    private boolean readOnly;

    /**
     * Boxed isolation level; configure passes Connection.TRANSACTION_REPEATABLE_READ to
     * Grapes.isInteger as the default argument.
     */
    private Integer isolation;

    /** 是否自动commit */
    private boolean autoCommit;

    /** 是否记录SQL日志 */
    private boolean logSql;

    /**
     * Driver instance that configure registered with DriverManager, kept so close can deregister
     * that same instance.
     */
    private Driver driver;
    private BoneCP pool;
    private BoneCPConfig config;

    /**
     * @see ConnectionProvider#configure(Properties)
     */
    public void configure(Properties props) throws FireException {
        try {
            // The whole Properties set goes to BoneCPConfig first; the URL, user name and password
            // below are set on it only when non-empty.
            config = new BoneCPConfig(props);

            name = props.getProperty(FireConfig.CONNECTION_NAME_KEY);
            separator = props.getProperty(FireConfig.CONNECTION_SEPARATOR);
            tablePrefix = props.getProperty(FireConfig.CONNECTION_TABLE_PREFIX);

            String driverClass = props.getProperty(FireConfig.CONNECTION_DRIVER);
            String url = props.getProperty(FireConfig.CONNECTION_URL);
            String username = props.getProperty(FireConfig.CONNECTION_USERNAME);
            String password = props.getProperty(FireConfig.CONNECTION_PASSWORD);

            if (Grapes.isNotEmpty(url)) {
                config.setJdbcUrl(url);
            }

            if (Grapes.isNotEmpty(username)) {
                config.setUsername(username);
            }

            if (Grapes.isNotEmpty(password)) {
                config.setPassword(password);
            }

            // 是否只读
            readOnly = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_READONLY), false);

            // 隔离程度
            isolation = Grapes.isInteger(props.getProperty(FireConfig.CONNECTION_ISOLATION), Connection.TRANSACTION_REPEATABLE_READ);

            // 是否自动commit
            autoCommit = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_AUTOCOMMIT), true);

            // 是否记录SQL日志
            logSql = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_LOGSQL), true);

            if (Grapes.isNotEmpty(driverClass)) {
                try {
                    // Instantiates the driver class reflectively and registers that instance, so
                    // close can deregister it later.
                    Driver d = (Driver) Class.forName(driverClass).newInstance();
                    DriverManager.registerDriver(d);
                    driver = d;
                } catch (ClassNotFoundException e) {
                    logger.warn("Register driver fail: " + driverClass);

                    // A missing driver class is logged and rethrown, so configure fails with a
                    // FireException and no pool is created.
                    throw e;
                }
            }

            // When the config names a connection hook class, Grapes.getBean supplies an instance,
            // which is cast to ConnectionHook and set before the pool is built.
            if (Grapes.isNotEmpty(config.getConnectionHookClassName())) {
                Object obj = Grapes.getBean(config.getConnectionHookClassName());
                config.setConnectionHook((ConnectionHook) obj);
            }

            // The pool is created last, through the protected createPool, and any exception raised
            // in configure surfaces as a FireException.
            pool = createPool(config);
        } catch (Exception e) {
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
        final Connection connection = pool.getConnection();
        boolean success = false;

        try {
            // Each setting is changed only when it differs from the connection's current value, so
            // a connection already matching readOnly, isolation and autoCommit gets no setter
            // calls.
            if (connection.isReadOnly() != readOnly) {
                connection.setReadOnly(readOnly);
            }

            if (connection.getTransactionIsolation() != isolation.intValue()) {
                connection.setTransactionIsolation(isolation);
            }

            if (connection.getAutoCommit() != autoCommit) {
                connection.setAutoCommit(autoCommit);
            }

            success = true;

            return connection;
        } finally {
            // If a getter or setter above threw, the connection is closed before that exception
            // propagates; a failure while closing is only logged.
            if (!success) {
                try {
                    connection.close();
                } catch (Exception e) {
                    logger.warn("Failed to close a connection", e);

                    // ignore the exception, so that the exception from code above can be thrown.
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
        // Closing and shutting down the pool, then nulling it, lets a second close call skip this
        // block.
        if (pool != null) {
            pool.close();

            pool.shutdown();

            pool = null;
        }

        if (driver != null) {
            try {
                // A deregistration failure is only logged, and the field is cleared either way.
                DriverManager.deregisterDriver(driver);
            } catch (SQLException e) {
                logger.warn("Deregister drive fail: " + driver.getClass().getName(), e);
            } finally {
                driver = null;
            }
        }
    }

    protected BoneCPConfig getConfig() {
        return config;
    }

    /**
     * Overridable factory that configure calls to build the pool from the prepared config.
     */
    protected BoneCP createPool(BoneCPConfig config) throws SQLException {
        return new BoneCP(config);
    }
}
