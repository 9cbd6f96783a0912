/*
 * Mirrors the Service contract for untyped rows: each record is a Map from column name to value
 * instead of an entity, while keys are still a serializable PK. This lets callers do CRUD, counts
 * and Pager queries against a table without an entity class.
 */
package fire.service;

import grapes.page.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Only the key type is generic; the row shape is fixed as Map<String, Object>.
 */
public interface ServiceMap<PK extends Serializable> {
  // 关闭连接包括 Connection
  public void close();
  
  // 释放资源
  public void clean();
  
  // 指定睡眠时间
  public void sleep(Integer timeout);
  
  // 使用默认时间睡眠
  public void sleep();
  
  // 通用 load
  public Map<String, Object> load(Map<String, Object> map);
   
  // 根据主键，得到对象
  public Map<String, Object> get(PK id);
  
  // 得到唯一记录
  public Map<String, Object> get(String t, String id);
  
  // 保存对象
  public Map<String, Object> save(Map<String, Object> map);
  
  // 根据字段条件得到列表
  public List<Map<String, Object>> getList(String q, String name);
  
  // ex:where name='java'
  public List<Map<String, Object>> getList(String condition);
  
  // 共几条记录
  public Long getCount();
  
  // 得到所有列表
  public List<Map<String, Object>> getList();
  
  // 持久化对象
  public void update(Map<String, Object> map);
 
  // 删除对象
  public void delete(Map<String, Object> map);

  // 根据实体对象删除实体
  public void delete(List<Map<String, Object>> entities);
  
  // 根据主键，删除对象
  public void delete(PK id);
  
  // 根据主键组合，删除多个对象
  public void delete(PK[] ids);
  
  // 删除指定字段记录
  public void delete(String id, String key);
  
  // 根据主键组合，删除多个对象
  public void delete(String key, String[] ids);
 
  // 清空表记录
  public void clear();

  // 通过指定字段，分页查询
  public Pager listPager(String sql, Map<String, String> params, Pager pager);
  
  /**
   * Paged query taking its text as a StringBuffer plus string parameters.
   */
  public Pager findPager(StringBuffer queryString, Map<String, String> params, Pager pager);

  /**
   * Paged query built from the parameter map alone.
   */
  public Pager findPager(Map<String, String> params, Pager pager);
}
