package fire.connection;

import fire.FireException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 连接提供者.
 */
public interface ConnectionProvider {
    /**
     * 参数配置
     *
     * @param props
     */
    void configure(Properties props) throws FireException;

    /**
     * 获取配置名.
     *
     * @return
     */
    String getName();

    /**
     * 获取对象名、表名分隔符
     *
     * @return
     */
    String getSeparator();

    /**
     * 获取表前缀
     *
     * @return
     */
    String getTablePrefix();

    /**
     * 判断是否记录SQL日志.
     *
     * @return
     */
    boolean isLogSQL();

    /**
     * 返回连接
     *
     * @return
     * @throws SQLException
     */
    Connection getConnection() throws SQLException;

    /**
     * 关闭连接
     * @param conn
     * @throws SQLException
     */
    void close(Connection conn)throws SQLException;

    /**
     * 关闭.
     *
     * @throws FireException
     */
    void close() throws FireException;
}
