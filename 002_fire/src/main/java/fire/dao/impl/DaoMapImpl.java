/*
 * Map-based data access for one database table: rows are read and written as column-to-value maps
 * through a FireAccess. SQL is either composed by Compose from the configured Convert or built
 * here with backtick-quoted identifiers. A setAccess overload must run first, since it supplies
 * the access and builds the Convert that holds the table, key name and key type; until then
 * getAccess and getTable throw FireException. Reads by primary key go through a cache entry that
 * save, update and delete remove, while clear drops the whole table namespace. findPager turns
 * request parameters into clauses before listPager runs the paged query.
 */
package fire.dao.impl;

import fire.Compose;
import fire.Convert;
import fire.FireAccess;
import fire.FireException;
import fire.dao.DaoMap;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.page.Pager;
import grapes.page.QueryPage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DaoMap实现
 *
 */
public class DaoMapImpl<PK extends Serializable> implements DaoMap<PK> {
	protected Logger logger = LoggerFactory.getLogger(getClass().getName());

	protected Convert convert;
	
	private FireAccess access;
	
	private String tableName;
	
	/**
	 * Namespace passed first to Cache.getKey and Cache.remove, so every cache entry this class
	 * creates or removes sits under it together with the table name.
	 */
	private String mapName = "entityMap";
	
	private Cache cache = Cache.getInstance();

	@Override
	public void setAccess(FireAccess fireAccess, String tableName,
			String keyName, String keyType) {
		this.access = fireAccess;
		
		// A fresh Convert is built on each call, copying only the separator, table prefix and
		// genre from fireAccess.getConvert(), so the key name and type set below are never written
		// into the access's own Convert.
		this.convert = new Convert();
		convert.setSeparator(fireAccess.getConvert().getSeparator());
		convert.setTablePrefix(fireAccess.getConvert().getTablePrefix());
		convert.setGenre(fireAccess.getConvert().getGenre());
		
		// Empty arguments leave earlier values in place: a blank tableName keeps the previous one
		// (null on the first call), and a blank key name or type leaves whatever the new Convert
		// starts with.
		if (Grapes.isNotEmpty(tableName)) {
			this.tableName = tableName;
		}
		if (Grapes.isNotEmpty(keyName)) {
			this.convert.setKeyName(keyName);
		}
		if (Grapes.isNotEmpty(keyType)) {
			this.convert.setKeyType(keyType);
		}
		// Runs even when tableName was blank, so the Convert always receives this.tableName;
		// getTable reads the table name back through convert.getTable().
		this.convert.setTableName(this.tableName);
	}
	
	
	@Override
	public void setAccess(FireAccess fireAccess, String tableName,
			String keyName) {
		setAccess(fireAccess, tableName, keyName, null);
	}

	@Override
	public void setAccess(FireAccess fireAccess, String tableName) {
		setAccess(fireAccess, tableName, null, null);
	}
	
	protected FireAccess getAccess() {
		if (access == null) {
			throw new FireException("FireAccess is null!");
		}
		return access;
	}
	
	protected String getTable() {
		if (convert == null) {
			throw new FireException("Convert is null!");
		}
		return convert.getTable();
	}

	private String createKeyValue() {
		// Key type "id" in any case asks the access for a table-specific id; any other or unset
		// key type falls back to a UUID string from Grapes.uuid().
		if ("id".equalsIgnoreCase(convert.getKeyType())) {
			return getAccess().getId(tableName);
		}
		return Grapes.uuid();
	}
	
	/**
	 * Wraps an identifier in backticks and doubles any embedded backtick, so a field name cannot
	 * close the quoting: a`b becomes `a``b`.
	 */
	private String quoteName(String name) {
		return "`" + name.replace("`", "``") + "`";
	}
	
	/**
	 * Quotes each dot-separated part on its own, so t.name becomes `t`.`name` instead of one
	 * identifier; the -1 limit keeps empty parts, so a. becomes `a`.``.
	 */
	private String quoteColumn(String name) {
		String[] parts = name.split("\\.", -1);
		StringBuilder quoted = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				quoted.append('.');
			}
			quoted.append(quoteName(parts[i]));
		}
		return quoted.toString();
	}
	
	@Override
	public void close() {
		getAccess().close();
	}
	
	@Override
	public void clean() {
		getAccess().clean();
	}
	
	@Override
	public void sleep(Integer seconds) {
		getAccess().sleep(seconds);
	}
	
	@Override
	public void sleep() {
		getAccess().sleep(null);
	}
	
	@Override
	public Map<String, Object> load(Map<String, Object> entityMap) {
		if (Grapes.isEmpty(entityMap)) {
			throw new IllegalArgumentException("entityMap is required");
		}
		String sql = Compose.load(entityMap, convert);
		return getAccess().createSQL(sql).setParameter(entityMap).unlist();
	}
	
	@Override
	public Map<String, Object> get(PK keyValue) {
		// Cache entries are keyed by the configured key column and this value, the same form that
		// save, update and delete use when they remove entries.
		String keyName = convert.getKey();
		if (Grapes.isEmpty(keyName)) {
			throw new IllegalArgumentException("key not configured");
		}
		
		// 加载缓存数据
		String cacheKey = Cache.getKey(mapName, tableName, new Object[]{keyName, keyValue});
		@SuppressWarnings("unchecked")
		Map<String, Object> entityMap = (Map<String, Object>) cache.getData(cacheKey);
		if (entityMap != null) {
			return entityMap;
		}
		
		// The database is queried only on a cache miss; the key column comes from configuration
		// and the value is bound as a parameter.
		String sql = "select * from `" + getTable() + "` where `"
				+ keyName + "` = :value";
		entityMap = getAccess().createSQL(sql).setParameter("value", keyValue)
				.unlist();
		
		// 缓存加入数据
		cache.addData(cacheKey, entityMap);
		
		return entityMap;
	}
	
	@Override
	public Map<String, Object> get(String keyName, String keyValue) {
		if (Grapes.isEmpty(keyName)) {
			throw new IllegalArgumentException("key is required");
		}
		
		boolean isCache = false;
		// The caller's name is first converted with convert.separator; only when it matches the
		// configured key, ignoring case, does the lookup use the get(PK) cache key form, and every
		// other column goes to the database uncached.
		String keySeparator = convert.separator(keyName);
		String cacheKey = null;
		Map<String, Object> entityMap = null;
		if (keySeparator.equalsIgnoreCase(convert.getKey())) {
			// 加载缓存数据
			cacheKey = Cache.getKey(mapName, tableName, new Object[]{convert.getKey(), keyValue});
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) cache.getData(cacheKey);
			if (result != null) {
				return result;
			}
			isCache = true;
		}
		
		String sql = "select * from `" + getTable() + "` where "
				+ quoteName(keySeparator) + " = :value";
		entityMap = getAccess().createSQL(sql).setParameter("value", keyValue)
				.unlist();
		
		if (isCache) {
			// 缓存加入数据
			cache.addData(cacheKey, entityMap);
		}
		
		return entityMap;
	}

	
	@Override
	public Map<String, Object> get(Map<String, Object> entityMap) {
		if (Grapes.isEmpty(entityMap)) {
			throw new IllegalArgumentException("map is required");
		}
		
		String keyName = "";
		// The 0=0 condition lets each map key add one clause starting with and. The map key is the
		// bound parameter name, while its converted form is the quoted column: if separator turns
		// userName into user_name, the clause is and `user_name` = :userName.
		StringBuffer sql = new StringBuffer("select * from `" + getTable() + "` where 0=0");
		for (String key : entityMap.keySet()) {
			keyName = convert.separator(key);
			sql.append(" and " + quoteName(keyName) + " = :" + key);
		}
		return getAccess().createSQL(sql.toString()).setParameter(entityMap).unlist();
	}


	/**
	 * Any order other than asc, including the null passed by the shorter overloads, sorts
	 * descending.
	 */
	@Override
	public List<Map<String, Object>> getList(String sort, String order) {
		// 排序方向只允许 asc / desc
		String orderString = "asc".equalsIgnoreCase(order) ? "asc" : "desc";
		List<Map<String, Object>> entityMapList;
		String keyName;
		
		FireAccess access = getAccess();
		if (Grapes.isNotEmpty(sort)) {
			keyName = convert.separator(sort);
			access.createSQL("select * from `" + getTable() + "` order by "
					+ quoteName(keyName) + " " + orderString);
		} else {
			access.createSQL("select * from `" + getTable() + "`");
		}
		
		// list() runs on the access itself rather than on what createSQL returned, so it relies on
		// the statement createSQL just set on that same instance; the two calls must stay in this
		// order.
		entityMapList = access.list();
		return entityMapList;
	}


	@Override
	public List<Map<String, Object>> getList(String sort) {
		return getList(sort, null);
	}

	@Override
	public List<Map<String, Object>> getList() {
		return getList(null);
	}

	@Override
	public Long getCount() {
		// Checks tableName itself rather than the Convert, so a DAO configured with a blank table
		// name fails here with IllegalArgumentException.
		if (Grapes.isEmpty(tableName)) {
			throw new IllegalArgumentException("table is required");
		}
		
		String sql = "select count(*) from `" + getTable() + "`";
		Object result = getAccess().createSQL(sql).unresult();
		if (result != null) {
			// The count result is cast straight to Long; a null result reports 0.
			return (Long) result;
		}
		
		return new Long(0);
	}
	
	@Override
	public Map<String, Object> save(Map<String, Object> entityMap) {
		String keyName = convert.getKey();
		if (Grapes.isEmpty(keyName)) {
			throw new IllegalArgumentException("key not configured");
		}
		if (Grapes.isEmpty(entityMap)) {
			throw new IllegalArgumentException("entityMap is required");
		}
		
		// A missing or empty key value is filled in place, so the caller's map gains the generated
		// key and is returned as the same object.
		if (Grapes.isEmpty(entityMap.get(keyName))) {
			entityMap.put(keyName, createKeyValue());
		}
		
		// 保存
		String sql = Compose.save(entityMap, convert);
		getAccess().createSQL(sql).setParameter(entityMap).executeUpdate();
		
		// 更新缓存数据
		String cacheKey = Cache.getKey(mapName, tableName, new Object[]{keyName, entityMap.get(keyName)});
		cache.remove(cacheKey);
		
		return entityMap;
	}
	
	@Override
	public void update(Map<String, Object> entityMap) {
		String keyName = convert.getKey();
		if (Grapes.isEmpty(keyName)) {
			throw new IllegalArgumentException("key not configured");
		}
		if (Grapes.isEmpty(entityMap)) {
			throw new IllegalArgumentException("entityMap is required");
		}
		// Unlike save, update never generates a key; a map without one is rejected before any SQL
		// runs.
		if (Grapes.isEmpty(entityMap.get(keyName))) {
			throw new IllegalArgumentException("keyValue is required");
		}
		
		String sql = Compose.update(entityMap, convert);
		getAccess().createSQL(sql).setParameter(entityMap).executeUpdate();
		
		// 更新缓存数据
		String cacheKey = Cache.getKey(mapName, tableName, new Object[]{keyName, entityMap.get(keyName)});
		// The cache entry is dropped, so the next get by key reloads the full row.
		cache.remove(cacheKey);
	}
	

	@Override
	public void delete(Map<String, Object> entityMap) {
		String keyName = convert.getKey();
		if (Grapes.isEmpty(keyName)) {
			throw new IllegalArgumentException("key not configured");
		}
		if (Grapes.isEmpty(entityMap)) {
			throw new IllegalArgumentException("entityMap is required");
		}
		
		// 删除
		String sql = Compose.delete(entityMap, convert);
		// No key value is checked here; the statement built by Compose.delete decides which rows
		// go, and the cache removal uses whatever the key entry holds, possibly null.
		getAccess().createSQL(sql).setParameter(entityMap).executeUpdate();
		
		// 删除缓存数据
		String cacheKey = Cache.getKey(mapName, tableName, new Object[]{keyName, entityMap.get(keyName)});
		cache.remove(cacheKey);
	}
	
	@Override
	public void delete(List<Map<String, Object>> entityMapList) {
		if (Grapes.isEmpty(entityMapList)) {
			return;
		}
		for (Map<String, Object> entity : entityMapList) {
			// Empty maps in the list are skipped rather than passed to delete(Map), which would
			// throw for them.
			if (Grapes.isNotEmpty(entity)) {
				delete(entity);
			}
		}
	}
	
	@Override
	public void delete(PK keyValue) {
		// The row is loaded first, from the cache when present, and delete(Map) then works from
		// the full row; an unknown key deletes nothing.
		Map<String, Object> entityMap = get(keyValue);
		if (Grapes.isNotEmpty(entityMap)) {
			delete(entityMap);
		}
	}
	
	@Override
	public void delete(PK[] keyValueList) {
		if (Grapes.isEmpty(keyValueList)) {
			return;
		}
		for (PK id : keyValueList) {
			delete(id);
		}
	}

	@Override
	public void delete(String key, String keyValue) {
		Map<String, Object> entityMap = get(key, keyValue);
		if (Grapes.isNotEmpty(entityMap)) {
			delete(entityMap);
		}
	}
	
	@Override
	public void delete(String key, String[] keyValueList) {
		// The key is checked before the list, so a blank key fails even when there are no values
		// to delete.
		if (Grapes.isEmpty(key)) {
			throw new IllegalArgumentException("key is required");
		}
		if (Grapes.isEmpty(keyValueList)) {
			return;
		}
		for (String keyValue : keyValueList) {
			delete(key, keyValue);
		}
	}
	
	@Override
	public void clear() {
		String sql = "delete from `" + getTable() + "`";
		// Once all rows are deleted, the whole mapName and table namespace is removed from the
		// cache rather than each key entry.
		getAccess().createSQL(sql).executeUpdate();
		
		// 删除缓存命名空间
		cache.remove(mapName, tableName);
	}


	@Override
	public Pager listPager(String sql, Map<String, String> params, Pager pager) {
		if (Grapes.isEmpty(sql)) {
			throw new IllegalArgumentException("sql is required");
		}
		if (Grapes.isEmpty(pager)) {
			throw new IllegalArgumentException("pager is required[pageName, pageSize, pageNumber]");
		}
		// A new QueryPage is built on each call; the caller's Pager supplies only the page name,
		// size and number, and the results come back from getResults.
		QueryPage page = new QueryPage();
		page.setAccess(getAccess());
		page.setPager(pager.getPageName(), pager.getPageSize(), pager.getPageNumber());
		return page.getResults(sql, params);
	}

	@Override
	public Pager findPager(StringBuffer sql, Map<String, String> params, Pager pager) {
		String keyName = null;
		// params is changed in place: keyword is wrapped in %, and groupBy, orderBy and order are
		// removed once turned into SQL so they are not passed to listPager as parameters, while
		// find and findBy stay.
		if (Grapes.isNotEmpty(params)) {
			// Read before the find block wraps the stored keyword in %, so this local keeps the
			// raw value.
			String keyword = params.get("keyword");
			// sql 添加条件
			if (Grapes.isNotEmpty(params.get("find")) && Grapes.isNotEmpty(params.get("keyword"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" (");
				String[] fields = Grapes.split(params.get("find"));
				// Each listed field becomes a quoted like test on the same :keyword parameter,
				// joined by or inside one parenthesised group. When separator leaves the names
				// unchanged, find "name,title" with keyword ab gives (`name` like :keyword or
				// `title` like :keyword), bound to %ab%.
				for (int i = 0, len = fields.length; i < len; i++) {
					if (i > 0) {
						sql.append(" or ");
					}
					keyName = convert.separator(fields[i]);
					sql.append(quoteName(keyName) + " like :keyword");
				}
				sql.append(")");
				params.put("keyword", "%" + params.get("keyword") + "%");
			}
			
			// "findBy" uses the unwrapped keyword as its own parameter, matched with equality.
			if (Grapes.isNotEmpty(params.get("findBy")) && Grapes.isNotEmpty(params.get("keyword"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" (");
				String[] fields = Grapes.split(params.get("findBy"));
				for (int i = 0, len = fields.length; i < len; i++) {
					if (i > 0) {
						sql.append(" or ");
					}
					keyName = convert.separator(fields[i]);
					sql.append(quoteName(keyName) + " = :findByKeyword");
				}
				sql.append(")");
				params.put("findByKeyword", keyword);
			}
			
			// group by
			if (Grapes.isNotEmpty(params.get("groupBy"))) {
				// Group by is appended before order by, following SQL clause order; quoteColumn
				// lets a value such as t.type keep its table qualifier.
				keyName = convert.separator(params.get("groupBy"));
				sql.append(" group by " + quoteColumn(keyName));
				params.remove("groupBy");
			}
			
			// order by
			if (Grapes.isNotEmpty(params.get("orderBy"))) {
				keyName = convert.separator(params.get("orderBy"));
				// Without an order value the sort is descending, and any value other than asc is
				// descending too.
				if (Grapes.isNotEmpty(params.get("order"))) {
					// 排序方向只允许 asc / desc
					String order = "asc".equalsIgnoreCase(params.get("order")) ? "asc" : "desc";
					sql.append(" order by " + quoteColumn(keyName) + " " + order);
					params.remove("order");
				} else {
					sql.append(" order by " + quoteColumn(keyName) + " desc");
				}
				params.remove("orderBy");
			}
		}
		
		
		// With null or empty params nothing is appended and the query runs as given.
		return listPager(sql.toString(), params, pager);
	}

	@Override
	public Pager findPager(Map<String, String> params, Pager pager) {
		// The base query covers the whole configured table; all filtering and sorting come from
		// params in the overload above.
		StringBuffer sql = new StringBuffer("select * from `" + getTable() + "`");
		
		return findPager(sql, params, pager);
	}
	
}
