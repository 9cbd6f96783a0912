/*
 * Implements Service by handing every call straight to a Dao with the same type parameters and
 * returning its result unchanged. It adds no logic, so results, nulls and exceptions are whatever
 * the Dao gives. The Dao is injected through setDao, which must run before any other method.
 */
package fire.service.impl;

import fire.dao.Dao;
import fire.service.Service;

import grapes.page.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ServiceImpl<T, PK extends Serializable> implements Service<T, PK> {

  /**
   * Unset until setDao is called; every delegating method dereferences it, so calls made before
   * injection throw NullPointerException.
   */
  private Dao<T, PK> dao;

  public Dao<T, PK> getDao() {
    return dao;
  }

  public void setDao(Dao<T, PK> dao) {
    this.dao = dao;
  }

  @Override
  public void close() {
    dao.close();
  }

  @Override
  public void clean() {
    dao.clean();
  }

  @Override
  public void sleep(Integer timeout) {
    dao.sleep(timeout);
  }

  /**
   * Passes null as the timeout, leaving the choice of sleep time to the Dao.
   */
  @Override
  public void sleep() {
    dao.sleep(null);
  }
  
  @Override
  public T load(T t) {
    return dao.load(t);
  }

  @Override
  public T get(PK id) {
    return dao.get(id);
  }

  @Override
  public T get(String q, String id) {
    return dao.get(q, id);
  }

  @Override
  public T save(T t) {
    return dao.save(t);
  }

  @Override
  public List<T> getList(String q, String name) {
    return dao.getList(q, name);
  }

  @Override
  public List<T> getList(String condition) {
    return dao.getList(condition);
  }

  @Override
  public Long getCount() {
    return dao.getCount();
  }

  @Override
  public List<T> getList() {
    return dao.getList();
  }
  
  @Override
  public void update(T t) {
    dao.update(t);
  }

  @Override
  public void delete(T t) {
    dao.delete(t);
  }

  @Override
  public void delete(List<T> entities) {
    dao.delete(entities);
  }

  @Override
  public void delete(PK id) {
    dao.delete(id);
  }

  @Override
  public void delete(PK[] ids) {
    dao.delete(ids);
  }

  /**
   * Key and value are forwarded in the same order to the Dao's two-string delete.
   */
  @Override
  public void delete(String key, String value) {
    dao.delete(key, value);
  }

  /**
   * Forwards one key with several values in a single Dao call.
   */
  @Override
  public void delete(String key, String[] value) {
    dao.delete(key, value);
  }
  
  @Override
  public void clear() {
    dao.clear();
  }

  @Override
  public Pager listPager(String queryString, Map<String, String> params, Pager pager) {
    return dao.listPager(queryString, params, pager);
  }

  @Override
  public Pager findPager(StringBuffer queryString, Map<String, String> params, Pager pager) {
    return dao.findPager(queryString, params, pager);
  }

  @Override
  public Pager findPager(Map<String, String> params, Pager pager) {
    return dao.findPager(params, pager);
  }
}
