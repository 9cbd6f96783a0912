/*
 * Declares a generic data-access contract for one entity type T keyed by PK. setAccess binds a
 * FireAccess connection and optionally a table name, key column and key type. Callers then load,
 * look up, list, count, save, update and delete entities, and run paged queries that fill a grapes
 * Pager. The shorter setAccess overloads leave the table, key or key type unset, so the
 * implementation falls back to its defaults.
 */
package fire.dao;

import fire.FireAccess;

import grapes.page.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface Dao<T, PK extends Serializable> {

    public void setAccess(FireAccess access, String tableName, String keyName, String keyType);

    public void setAccess(FireAccess access, String tableName, String keyName);

    public void setAccess(FireAccess access, String tableName);

    public void setAccess(FireAccess access);

    public void close();

    public void clean();

    public void sleep(Integer time);

    public void sleep();

    public T load(T obj);

    public T get(PK id);

    public T get(String key, String value);

    public T get(Map<String, Object> map);

    public List<T> getList(String sort, String order);

    public List<T> getList(String sort);

    public List<T> getList();

    public Long getCount();

    public T save(T obj);

    public void update(T obj);

    public void delete(T obj);

    public void delete(List<T> list);

    public void delete(PK id);

    public void delete(PK[] ids);

    public void delete(String key, String value);

    public void delete(String key, String[] values);

    public void clear();

    public Pager listPager(String sql, Map<String, String> param, Pager pager);

    public Pager findPager(StringBuffer sql, Map<String, String> param, Pager pager);

    public Pager findPager(Map<String, String> param, Pager pager);
}
