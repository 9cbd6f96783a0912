/*
 * Declares the generic CRUD and paging contract for entities of type T keyed by a serializable PK.
 * It covers loads, keyed and conditional lookups, counts, saves, updates, several delete forms,
 * table clearing and Pager-based queries, plus close, clean and sleep calls for releasing or
 * pausing the backing resource.
 */
package fire.service;

import grapes.page.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Service 公共类
 */
public interface Service<T, PK extends Serializable> {
  // 关闭连接释放资源
  public void close();
  
  // 释放资源
  public void clean();
  
  // 指定睡眠时间
  public void sleep(Integer timeout);
  
  // 使用默认时间睡眠
  public void sleep();
  
  // 通用 load
  public T load(T t);
   
  // 根据主键，得到对象
  public T get(PK id);
  
  // 得到唯一记录
  public T get(String t, String id);
  
  // 保存对象
  public T save(T t);
  
  // 根据字段条件得到列表
  public List<T> getList(String q, String name);
  
  // ex:where name='java'
  public List<T> getList(String condition);
  
  // 共几条记录
  public Long getCount();
  
  // 得到所有列表
  public List<T> getList();
  
  // 持久化对象
  public void update(T t);
 
  // 删除对象
  public void delete(T t);

  // 根据实体对象删除实体
  public void delete(List<T> entities);
  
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
   * Paged query whose query text is supplied as a StringBuffer together with string parameters,
   * with the result returned as a Pager.
   */
  public Pager findPager(StringBuffer queryString, Map<String, String> params, Pager pager);

  /**
   * Paged query driven by the parameter map alone, with no query text.
   */
  public Pager findPager(Map<String, String> params, Pager pager);
}
