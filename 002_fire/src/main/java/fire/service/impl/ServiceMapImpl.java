/*
 * Implements ServiceMap by forwarding each call unchanged to an injected DaoMap, so rows travel as
 * Map<String, Object> in both directions without conversion here. It holds no other state and adds
 * no checks; results, nulls and exceptions come straight from the DaoMap. setDaoMap must be called
 * before any other method is used.
 */
package fire.service.impl;

import fire.dao.DaoMap;
import fire.service.ServiceMap;

import grapes.page.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ServiceMapImpl<PK extends Serializable> implements ServiceMap<PK> {

  /**
   * Null until setDaoMap runs; every method calls through it, so an unset field makes each call
   * fail with NullPointerException.
   */
  private DaoMap<PK> daoMap;

  public DaoMap<PK> getDaoMap() {
    return daoMap;
  }

  public void setDaoMap(DaoMap<PK> daoMap) {
    this.daoMap = daoMap;
  }

  @Override
  public void close() {
    daoMap.close();
  }

  @Override
  public void clean() {
    daoMap.clean();
  }

  @Override
  public void sleep(Integer timeout) {
    daoMap.sleep(timeout);
  }

  /**
   * Passes null as the timeout, so the DaoMap decides the pause.
   */
  @Override
  public void sleep() {
    daoMap.sleep(null);
  }

  @Override
  public Map<String, Object> load(Map<String, Object> map) {
    return daoMap.load(map);
  }

  @Override
  public Map<String, Object> get(PK id) {
    return daoMap.get(id);
  }

  @Override
  public Map<String, Object> get(String q, String id) {
    return daoMap.get(q, id);
  }

  /**
   * Returns the DaoMap's result, not the map that was passed in.
   */
  @Override
  public Map<String, Object> save(Map<String, Object> map) {
    return daoMap.save(map);
  }

  @Override
  public List<Map<String, Object>> getList(String q, String name) {
    return daoMap.getList(q, name);
  }

  @Override
  public List<Map<String, Object>> getList(String condition) {
    return daoMap.getList(condition);
  }

  @Override
  public Long getCount() {
    return daoMap.getCount();
  }

  @Override
  public List<Map<String, Object>> getList() {
    return daoMap.getList();
  }

  @Override
  public void update(Map<String, Object> map) {
    daoMap.update(map);
  }

  @Override
  public void delete(Map<String, Object> map) {
    daoMap.delete(map);
  }

  @Override
  public void delete(List<Map<String, Object>> entities) {
    daoMap.delete(entities);
  }

  @Override
  public void delete(PK id) {
    daoMap.delete(id);
  }

  @Override
  public void delete(PK[] ids) {
    daoMap.delete(ids);
  }

  /**
   * Key and value go through in the same order to the DaoMap's two-string delete.
   */
  @Override
  public void delete(String key, String value) {
    daoMap.delete(key, value);
  }

  @Override
  public void delete(String key, String[] value) {
    daoMap.delete(key, value);
  }

  @Override
  public void clear() {
    daoMap.clear();
  }

  /**
   * All three paging methods pass the caller's Pager through and return the Pager the DaoMap gives
   * back.
   */
  @Override
  public Pager listPager(String sql, Map<String, String> params, Pager pager) {
    return daoMap.listPager(sql, params, pager);
  }

  @Override
  public Pager findPager(StringBuffer queryString, Map<String, String> params, Pager pager) {
    return daoMap.findPager(queryString, params, pager);
  }

  @Override
  public Pager findPager(Map<String, String> params, Pager pager) {
    return daoMap.findPager(params, pager);
  }
}
