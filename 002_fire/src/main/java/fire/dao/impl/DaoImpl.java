/*
 * Implements Dao by building SQL text over the FireAccess bound in setAccess, taking table and key
 * names from a per-instance Convert. Single entities are kept in the shared Cache under the group
 * "entity", the table name, the key column and the key value. get by key, save, update and delete
 * all keep that cache in step, so a lookup after a save can return the cached object without a
 * query. findPager adds search, grouping and ordering clauses from the parameter map, then hands
 * the query to listPager, which pages it with QueryPage.
 */
package fire.dao.impl;

import fire.Compose;
import fire.Convert;
import fire.FireAccess;
import fire.FireException;
import fire.dao.Dao;
import fire.entity.Entity;

import grapes.Grapes;
import grapes.bean.Beans;
import grapes.cache.Cache;
import grapes.page.Pager;
import grapes.page.QueryPage;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaoImpl<T, PK extends Serializable> implements Dao<T, PK> {
    protected Logger logger = LoggerFactory.getLogger(getClass().getName());
    /**
     * Entity type read from the subclass's generic superclass. It stays null when the class is
     * created without binding T, and every typed query passes it to unlist or list.
     */
    protected Class<T> entityClass;
    /**
     * Created fresh in each setAccess call; every query method reads table and key names from it,
     * so none may run before setAccess.
     */
    protected Convert convert;
    private FireAccess access;
    private String tableName;
    /**
     * First part of every cache key this class builds; combined with the table name, it keeps
     * entries of different tables apart in the single Cache instance.
     */
    private String cacheGroup = "entity";
    private Cache cache = Cache.getInstance();

    @SuppressWarnings("unchecked")
    public DaoImpl() {
        // Only a subclass such as UserDao extends DaoImpl<User, String> has a parameterized
        // generic superclass; then entityClass is User and the default table name is "User".
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            entityClass = (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        if (Grapes.isNotEmpty(entityClass)) {
            tableName = entityClass.getSimpleName();
        }
    }

    public void setAccess(FireAccess access, String tableName, String keyName, String keyType) {
        this.access = access;
        // A new Convert copies separator, table prefix and genre from the access's Convert, so the
        // key and table set below stay local to this DAO.
        convert = new Convert();
        convert.setSeparator(access.getConvert().getSeparator());
        convert.setTablePrefix(access.getConvert().getTablePrefix());
        convert.setGenre(access.getConvert().getGenre());
        // Empty arguments keep the earlier values: the table name from the constructor, and
        // whatever key name and key type the new Convert starts with.
        if (Grapes.isNotEmpty(tableName)) {
            this.tableName = tableName;
        }
        if (Grapes.isNotEmpty(keyName)) {
            convert.setKeyName(keyName);
        }
        if (Grapes.isNotEmpty(keyType)) {
            convert.setKeyType(keyType);
        }
        // Set last so that getTable reflects either the passed table name or the constructor
        // default.
        convert.setTableName(this.tableName);
    }

    public void setAccess(FireAccess access, String tableName, String keyName) {
        setAccess(access, tableName, keyName, null);
    }

    public void setAccess(FireAccess access, String tableName) {
        setAccess(access, tableName, null, null);
    }

    public void setAccess(FireAccess access) {
        setAccess(access, null, null, null);
    }

    protected FireAccess getAccess() {
        if (access == null)
            throw new FireException("FireAccess is null!");
        return access;
    }

    protected String getTable() {
        return convert.getTable();
    }

    // Doubles backquotes so that a name stays a single quoted identifier
    private String escape(String name) {
        return name.replace("`", "``");
    }

    // Quotes a comma separated list of (optionally qualified) column names
    private String quote(String names) {
        StringBuilder builder = new StringBuilder();
        for (String name : Grapes.split(names)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            // The limit of -1 keeps empty parts, so each dot gives its own quoted segment. For
            // example, "t.name, age" becomes `t`.`name`, `age`, with each part mapped by
            // convert.separator.
            // A trailing asc or desc ("sort asc, publish_time") stays outside the quotes.
            String[] words = name.trim().split("\\s+", 2);
            String[] parts = convert.separator(words[0]).split("\\.", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    builder.append(".");
                }
                builder.append("`").append(escape(parts[i].trim())).append("`");
            }
            if (words.length > 1 && words[1].matches("(?i)asc|desc")) {
                builder.append(" ").append(words[1]);
            }
        }
        return builder.toString();
    }

    // Generates a new primary key: a sequence id when the key type is "id", otherwise a UUID
    private String newKey() {
        if ("id".equalsIgnoreCase(convert.getKeyType())) {
            return getAccess().getId(tableName);
        } else {
            return Grapes.uuid();
        }
    }

    public void close() {
        getAccess().close();
    }

    public void clean() {
        getAccess().clean();
    }

    public void sleep(Integer time) {
        getAccess().sleep(time);
    }

    public void sleep() {
        getAccess().sleep(null);
    }

    public T load(T obj) {
        if (Grapes.isEmpty(obj)) {
            throw new IllegalArgumentException("entity is required");
        }
        Map<String, Object> map = Beans.beanMap(obj);
        // Compose.load builds the query text from the bean's property map, and the same map
        // supplies the named parameters.
        String text = Compose.load(map, convert);
        Object data = getAccess().createSQL(text).setParameter(map).unlist(entityClass);
        return (T) data;
    }

    public T get(PK id) {
        String key = convert.getKey();
        if (Grapes.isEmpty(key)) {
            throw new IllegalArgumentException("key not configured");
        }
        // Uses the same key layout as save, update and delete, so an entity written by this DAO is
        // found here without a query.
        String cacheKey = Cache.getKey(cacheGroup, tableName, key, id);
        Object data = cache.getData(cacheKey);
        if (data != null) {
            return (T) data;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("select * from `").append(getTable()).append("`");
        builder.append(" where `").append(key).append("` = :value");
        // The query result is stored under cacheKey for later calls with the same id.
        data = getAccess().createSQL(builder.toString()).setParameter("value", id).unlist(entityClass);
        cache.addData(cacheKey, data);
        return (T) data;
    }

    public T get(String name, String value) {
        if (Grapes.isEmpty(name)) {
            throw new IllegalArgumentException("key is required");
        }
        // only lookups by the primary key go through the cache
        boolean flag = false;
        // The mapped name, not the raw one, is compared case-insensitively with the key column and
        // used in the where clause.
        String key = convert.separator(name);
        String cacheKey = null;
        Object data = null;
        if (key.equalsIgnoreCase(convert.getKey())) {
            cacheKey = Cache.getKey(cacheGroup, tableName, convert.getKey(), value);
            data = cache.getData(cacheKey);
            if (data != null) {
                return (T) data;
            }
            flag = true;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("select * from `").append(getTable()).append("`");
        builder.append(" where `").append(escape(key)).append("` = :value");
        data = getAccess().createSQL(builder.toString()).setParameter("value", value).unlist(entityClass);
        if (flag) {
            cache.addData(cacheKey, data);
        }
        return (T) data;
    }

    public T get(Map<String, Object> map) {
        if (Grapes.isEmpty(map)) {
            throw new IllegalArgumentException("map is required");
        }
        String text = "";
        StringBuffer builder = new StringBuffer();
        // The 0=0 term lets every map entry append " and ..." uniformly. Each column is the mapped
        // name, while the placeholder keeps the original map key, which setParameter(map) fills;
        // for example {userName: x} adds and `<mapped name>` = :userName.
        builder.append("select * from `").append(getTable()).append("` where 0=0");
        for (String name : map.keySet()) {
            String key = convert.separator(name);
            builder.append(" and `").append(escape(key)).append("` = :").append(name);
        }
        text = builder.toString();
        Object data = getAccess().createSQL(text).setParameter(map).unlist(entityClass);
        return (T) data;
    }

    public List<T> getList(String sort, String order) {
        String key = "";
        String ord = "";
        // With no sort given, entities that have a field named sort are ordered by it; others are
        // listed unsorted.
        if (Grapes.isEmpty(sort) && Beans.findField(entityClass, "sort") != null) {
            sort = "sort";
        }
        // Only "asc", in any case, gives ascending; null or any other value gives desc, so
        // getList("sort") sorts descending.
        ord = "asc".equalsIgnoreCase(order) ? "asc" : "desc";

        FireAccess db = getAccess();
        StringBuilder builder = new StringBuilder();
        if (Grapes.isNotEmpty(sort)) {
            key = convert.separator(sort);
            builder.append("select * from `").append(getTable()).append("` order by `").append(escape(key)).append("` ").append(ord);
            // The SQL is set on db and list runs it afterwards, so createSQL and list must be
            // called on the same FireAccess in this order.
            db.createSQL(builder.toString());
        } else {
            builder.append("select * from `").append(getTable()).append("`");
            db.createSQL(builder.toString());
        }
        return db.list(entityClass);
    }

    public List<T> getList(String sort) {
        return getList(sort, null);
    }

    public List<T> getList() {
        return getList(null);
    }

    public Long getCount() {
        if (Grapes.isEmpty(tableName)) {
            throw new IllegalArgumentException("table is required");
        }
        StringBuilder builder = new StringBuilder();
        builder.append("select count(*) from `").append(getTable()).append("`");
        Object o = getAccess().createSQL(builder.toString()).unresult();
        // A null count result is returned as 0.
        return o != null ? (Long) o : new Long(0);
    }

    public T save(T obj) {
        String key = convert.getKey();
        if (Grapes.isEmpty(key)) {
            throw new IllegalArgumentException("key not configured");
        }
        if (Grapes.isEmpty(obj)) {
            throw new IllegalArgumentException("entity is required");
        }
        // The onSave hook runs before the property map is read, so values it sets are saved. If it
        // fails, the trace is printed and null is returned with nothing written.
        if (obj instanceof Entity) {
            try {
                obj.getClass().getMethod("onSave").invoke(obj);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        Map<String, Object> map = Beans.beanMap(obj);
        Object id = map.get(key);
        // A missing key gets one from newKey and is put into the map, so both the insert and the
        // cache key use it.
        if (Grapes.isEmpty(id)) {
            id = newKey();
            map.put(key, id);
        }
        String text = Compose.save(map, convert);
        getAccess().createSQL(text).setParameter(map).executeUpdate();
        // The returned object is rebuilt from the map, so it carries a generated key even when the
        // passed object did not.
        obj = (T) Beans.mapBean(map, obj.getClass());
        String cacheKey = Cache.getKey(cacheGroup, tableName, key, map.get(key));
        cache.addData(cacheKey, obj);
        return obj;
    }

    public void update(T obj) {
        String key = convert.getKey();
        if (Grapes.isEmpty(key)) {
            throw new IllegalArgumentException("key not configured");
        }
        if (Grapes.isEmpty(obj)) {
            throw new IllegalArgumentException("entity is required");
        }
        if (obj instanceof Entity) {
            // Unlike save, a failing onUpdate hook does not stop the update; the trace is printed
            // and the row is still written.
            try {
                obj.getClass().getMethod("onUpdate").invoke(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, Object> map = Beans.beanMap(obj);
        String text = Compose.update(map, convert);
        getAccess().createSQL(text).setParameter(map).executeUpdate();
        String cacheKey = Cache.getKey(cacheGroup, tableName, key, map.get(key));
        // The passed object replaces any cached copy under its key.
        cache.addData(cacheKey, obj);
    }

    public void delete(T obj) {
        String key = convert.getKey();
        if (Grapes.isEmpty(key)) {
            throw new IllegalArgumentException("key not configured");
        }
        if (Grapes.isEmpty(obj)) {
            throw new IllegalArgumentException("entity is required");
        }
        Map<String, Object> map = Beans.beanMap(obj);
        String text = Compose.delete(map, convert);
        getAccess().createSQL(text).setParameter(map).executeUpdate();
        String cacheKey = Cache.getKey(cacheGroup, tableName, key, map.get(key));
        // Removing the entry keeps get(id) from returning the deleted entity.
        cache.remove(cacheKey);
    }

    public void delete(List<T> list) {
        if (Grapes.isEmpty(list)) {
            return;
        }
        for (T obj : list) {
            if (Grapes.isNotEmpty(obj)) {
                delete(obj);
            }
        }
    }

    public void delete(PK id) {
        // Looks the entity up first, possibly from the cache, and issues no delete when nothing is
        // found.
        T obj = get(id);
        if (Grapes.isNotEmpty(obj)) {
            delete(obj);
        }
    }

    public void delete(PK[] ids) {
        if (Grapes.isEmpty(ids)) {
            return;
        }
        for (PK id : ids) {
            delete(id);
        }
    }

    public void delete(String key, String value) {
        // Goes through get(key, value), so only primary-key lookups may be served from the cache;
        // the row is then deleted through delete(obj).
        T obj = get(key, value);
        if (Grapes.isNotEmpty(obj)) {
            delete(obj);
        }
    }

    public void delete(String key, String[] values) {
        if (Grapes.isEmpty(key)) {
            throw new IllegalArgumentException("key is required");
        }
        if (Grapes.isEmpty(values)) {
            return;
        }
        // Each value costs one lookup and one delete; values with no matching row are skipped.
        for (String value : values) {
            delete(key, value);
        }
    }

    public void clear() {
        StringBuilder builder = new StringBuilder();
        builder.append("delete from `").append(getTable()).append("`");
        getAccess().createSQL(builder.toString()).executeUpdate();
        // Drops every cached entity of this table, since all its rows are gone.
        cache.remove(cacheGroup, tableName);
    }

    public Pager listPager(String sql, Map<String, String> param, Pager pager) {
        if (Grapes.isEmpty(sql)) {
            throw new IllegalArgumentException("sql is required");
        }
        if (Grapes.isEmpty(pager)) {
            throw new IllegalArgumentException("pager is required[pageName, pageSize, pageNumber]");
        }
        // A new QueryPage is built per call and configured from the given pager's name, size and
        // number; the returned Pager comes from getResults.
        QueryPage page = new QueryPage();
        page.setAccess(getAccess());
        page.setPager(pager.getPageName(), pager.getPageSize(), pager.getPageNumber());
        return page.getResults(sql, param);
    }

    public Pager findPager(StringBuffer sql, Map<String, String> param, Pager pager) {
        // Null or empty param skips all clause building and passes the SQL through unchanged.
        if (Grapes.isNotEmpty(param)) {
            String key = "";
            String[] keys;
            String keyword = param.get("keyword");
            // Example: find "title,body" with keyword "ab" appends (`title` like :keyword or
            // `body` like :keyword), with the names mapped by convert.separator and the group
            // joined through Compose.isWhere with "and". keyword is then bound to %ab%.
            if (Grapes.isNotEmpty(param.get("find")) && Grapes.isNotEmpty(param.get("keyword"))) {
                sql = Compose.isWhere(sql, "and").append(" (");
                keys = null;
                keys = Grapes.split(param.get("find"));
                for (int i = 0; i < keys.length; i++) {
                    if (i > 0) {
                        sql.append(" or ");
                    }
                    key = convert.separator(keys[i]);
                    sql.append("`").append(escape(key)).append("` like :keyword");
                }
                sql.append(")");
                // keyword is wrapped in % for like. findBy compares against the unwrapped value.
                param.put("keyword", "%" + param.get("keyword") + "%");
            }
            // findBy also needs keyword. Both blocks can apply together, each adding its own
            // parenthesized group of or'ed conditions.
            if (Grapes.isNotEmpty(param.get("findBy")) && Grapes.isNotEmpty(param.get("keyword"))) {
                sql = Compose.isWhere(sql, "and").append(" (");
                keys = null;
                keys = Grapes.split(param.get("findBy"));
                for (int i = 0; i < keys.length; i++) {
                    if (i > 0) {
                        sql.append(" or ");
                    }
                    key = convert.separator(keys[i]);
                    sql.append("`").append(escape(key)).append("` = :findByKeyword");
                }
                sql.append(")");
                param.put("findByKeyword", keyword);
            }
            // groupBy is appended before order by, matching SQL clause order; each consumed
            // control key is removed from param before it reaches listPager.
            if (Grapes.isNotEmpty(param.get("groupBy"))) {
                key = quote(param.get("groupBy"));
                sql.append(" group by ").append(key);
                param.remove("groupBy");
            }
            // The order direction goes after the whole quoted list, so orderBy "a asc, b" with
            // order "desc" gives order by `a` asc, `b` desc; without order, desc is used.
            if (Grapes.isNotEmpty(param.get("orderBy"))) {
                key = quote(param.get("orderBy"));
                if (Grapes.isNotEmpty(param.get("order"))) {
                    String ord = "asc".equalsIgnoreCase(param.get("order")) ? "asc" : "desc";
                    sql.append(" order by ").append(key).append(" ").append(ord);
                    param.remove("order");
                } else {
                    sql.append(" order by ").append(key).append(" desc");
                }
                param.remove("orderBy");
            }
        }
        return listPager(sql.toString(), param, pager);
    }

    public Pager findPager(Map<String, String> param, Pager pager) {
        // Starts from a select of every column of this DAO's table and lets the overload above add
        // the conditions.
        return findPager(new StringBuffer("select * from `" + getTable() + "`"), param, pager);
    }
}
