/*
 * Loads one XML configuration resource once, through a lazily created holder singleton, and
 * answers queries over it. It can list the name attribute of props elements under the fire root,
 * filtered by their status attribute. It can also turn the children of one enabled props element
 * into a name-to-text map or a Properties object. The constructor stores the parsed document in a
 * static field that every query reads, so getInstance must have run before that field is used.
 * Query failures are logged and returned as null rather than thrown.
 */
package fire.connection;

import grapes.Grapes;
import grapes.pack.xml.XMLOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * fire连接配置.
 */
public class FireConfig {
    private static Logger logger = LoggerFactory.getLogger(FireConfig.class);

    /** 配置文件 */
    public static final String CONNECTION_CONFIG_FILE = "fire-config.xml";
    /**
     * Attribute read from each props element as its configuration name, and also the key under
     * which getProps stores the resolved name.
     */
    public static final String CONNECTION_NAME_KEY = "name";
    /** 默认配置名 */
    public static final String CONNECTION_NAME_DEFAULT = "IxnoLia";

    /** 配置指(对象名、表名分隔符 ) */
    public static final String CONNECTION_SEPARATOR = "fire.connection.separator";

    /** 配置指(table前缀) */
    public static final String CONNECTION_TABLE_PREFIX = "fire.connection.table.prefix";

    /**
     * 连接提供商类全称.
     *
     * @see fire.connection.ConnectionProvider
     */
    public static final String CONNECTION_PROVIDER = "fire.connection.provider";

    /** 配置指(驱动类全称) */
    public static final String CONNECTION_DRIVER = "fire.connection.driver";

    /** 配置指(数据库URL) */
    public static final String CONNECTION_URL = "fire.connection.url";

    /** 配置指(用户名) */
    public static final String CONNECTION_USERNAME = "fire.connection.username";

    /** 配置指(密码) */
    public static final String CONNECTION_PASSWORD = "fire.connection.password";

    /** 配置指(设置是否只读) */
    public static final String CONNECTION_READONLY = "fire.connection.readonly";

    /**
     * 配置指(设置事务等级、事务隔离度)
     *
     * <li>READ_UNCOMMITTED：允许脏读，但不允许更新丢失。如果一个事务已经开始写数据，则另外一个事务则不允许同时进行写操作，但允许其他事务读此行数据。该隔离级别可以通过“共享写锁”实现；</li>
     * <li>READ_COMMITTED：只允许获取已提交的数据；</li>
     * <li>REPEATABLE_READ：同样的事务对同一字段的多次读取的结果是相同的，除非数据被当前事务改变；属于可重复读</li>
     * <li>SERIALIZABLE：完全服从ACID的隔离级别，确保不发生脏读、不可重复读和虚读；</li>
     * <br>
     * InnoDB default isolation level is REPEATABLE_READ
     * Oracle default isolation level is READ_COMMITTED
     */
    public static final String CONNECTION_ISOLATION = "fire.connection.isolation";

    /** 配置指(设置是否自动提交) */
    public static final String CONNECTION_AUTOCOMMIT = "fire.connection.autocommit";

    /** 配置指(是否记录SQL日志) */
    public static final String CONNECTION_LOGSQL = "fire.connection.logsql";

    /**
     * Static and assigned only by the constructor, so it stays null until the holder class is
     * first touched through getInstance.
     */
    private static XMLOperate xmlOperate = null;

    /**
     * Holder.
     */
    private static class FireConfigHolder {
        /**
         * The JVM initialises this holder class on first access from getInstance, so the
         * constructor, and with it the XML parse, runs once.
         */
        private static FireConfig INSTANCE = new FireConfig();
    }

    /**
     * 获取实例.
     *
     * @return FireConfig实例
     */
    public static FireConfig getInstance() {
        return FireConfigHolder.INSTANCE;
    }

    /**
     * 构造函数.
     */
    private FireConfig() {
        // Opens fire-config.xml as a resource stream relative to this object and parses it into
        // the shared static field.
        xmlOperate = new XMLOperate(Grapes.getResourceStream(this, CONNECTION_CONFIG_FILE));
    }

    /**
     * 返回xml操作者.
     *
     * @return XMLOperate
     */
    public XMLOperate getXmlOperate() {
        return xmlOperate;
    }

    /**
     * 获取配置名列表.
     *
     * @param status true选择所有可用配置；false选择所有不可用配置
     * @return List<String>
     */
    public List<String> getListName(boolean status) {
        List<String> names = new ArrayList<String>();

        try {
            // The boolean becomes the text true or false inside the XPath predicate, so only
            // elements whose status attribute has exactly that text match.
            for (Element element : ((List<Element>) (List) xmlOperate.selectNodes("/fire/props[@status='" + status + "']"))) {
                // 配置名
                String name = element.attributeValue(CONNECTION_NAME_KEY);
                // 不为空、不为null
                if (Grapes.isNotEmpty(name)) {
                    names.add(name);
                }
            }

            return names;
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        // Any exception while selecting nodes is logged and yields null rather than an empty list,
        // so callers must check for null.
        return null;
    }

    /**
     * 获取配置名列表，选择所有可用配置.
     *
     * @return List<String>
     */
    public List<String> getListName() {
        return getListName(true);
    }

    /**
     * 根据配置名获取属性配置.
     *
     * @param name 配置名
     * @return Map<String, String>类型的配置集合
     */
    public Map<String, String> getProps(String name) {
        String conName;

        // A null or empty name falls back to the "IxnoLia" configuration.
        if (Grapes.isEmpty(name)) {
            conName = CONNECTION_NAME_DEFAULT;
        } else {
            conName = name;
        }

        Map<String, String> result = new HashMap<String, String>();

        try {
            // 初始化
            if (xmlOperate == null) {
                // Touching getInstance runs the constructor through the holder, which fills the
                // static xmlOperate field before the query below.
                FireConfig.getInstance();
            }

            // Selects every child of the props element whose name equals conName and whose status
            // is true; a disabled or absent configuration yields no elements.
            List<Element> elements = (List<Element>) (List) xmlOperate.selectNodes("/fire/props[@name='" + conName + "' and @status='true']" + "/*");

            // 放入Map中
            for (Element element : elements) {
                // Each child contributes its name attribute as key and its text as value; a later
                // child with the same name overwrites an earlier one.
                result.put(element.attributeValue("name"), element.getText());
            }

            if (Grapes.isNotEmpty(result)) {
                // The resolved name is added last, so it replaces any child entry also keyed
                // "name". With a null argument it is "IxnoLia".
                result.put(CONNECTION_NAME_KEY, conName);
                return result;
            } else {
                // An empty map means no enabled configuration matched, so the method logs and
                // falls through to return null.
                logger.error("Config is not available: " + conName);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        return null;
    }

    /**
     * 获取默认配置的属性.
     *
     * @return Map<String, String>类型的配置集合
     */
    public Map<String, String> getProps() {
        return getProps(null);
    }

    /**
     * 根据配置名获取配置.
     *
     * @param name 配置名
     * @return Properties
     */
    public Properties getProperties(String name) {
        Map<String, String> props = this.getProps(name);

        // A null map from getProps, caused by no enabled configuration or a query failure, yields
        // null here too.
        if (Grapes.isEmpty(props)) {
            return null;
        }

        Properties prop = new Properties();
        prop.putAll(props);

        return prop;
    }

    /**
     * 获取默认配置
     *
     * @return Properties
     */
    public Properties getProperties() {
        return getProperties(null);
    }
}
