/*
 * Declares the same data-access operations as Dao, but for rows held as Map<String, Object> keyed
 * by column name rather than a typed entity. PK still types the key passed to get and delete.
 * Unlike Dao, it has no setAccess that takes only a FireAccess, so a caller always names at least
 * the table. Paged queries take SQL or filter parameters and return a filled Pager.
 */
package fire.dao;

import fire.FireAccess;

import grapes.page.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface DaoMap<PK extends Serializable> {

    public void setAccess(FireAccess access, String tableName, String keyName, String keyType);

    public void setAccess(FireAccess access, String tableName, String keyName);

    public void setAccess(FireAccess access, String tableName);

    public void close();

    public void clean();

    public void sleep(Integer time);

    public void sleep();

    public Map<String, Object> load(Map<String, Object> obj);

    public Map<String, Object> get(PK id);

    public Map<String, Object> get(String key, String value);

    public Map<String, Object> get(Map<String, Object> map);

    public List<Map<String, Object>> getList(String sort, String order);

    public List<Map<String, Object>> getList(String sort);

    public List<Map<String, Object>> getList();

    public Long getCount();

    public Map<String, Object> save(Map<String, Object> obj);

    public void update(Map<String, Object> obj);

    public void delete(Map<String, Object> obj);

    public void delete(List<Map<String, Object>> list);

    public void delete(PK id);

    public void delete(PK[] ids);

    public void delete(String key, String value);

    public void delete(String key, String[] values);

    public void clear();

    public Pager listPager(String sql, Map<String, String> param, Pager pager);

    public Pager findPager(StringBuffer sql, Map<String, String> param, Pager pager);

    public Pager findPager(Map<String, String> param, Pager pager);

}
