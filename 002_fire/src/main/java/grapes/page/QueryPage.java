/*
 * Runs a SQL query one page at a time. setPager must be called first, because it creates the Pager
 * on the first call and configures it. getResults then counts the rows of the wrapped query and
 * clamps the page number into range. It fetches only that page's rows into the same Pager and
 * returns it.
 */
package grapes.page;

import fire.FireAccess;

import grapes.Grapes;

import java.util.Map;

/**
 * SQL分页（需要fire.FireAccess，故与fire一同编译）
 */
public class QueryPage {

	private FireAccess access;

	private Pager pager;

	public void setAccess(FireAccess access) {
		this.access = access;
	}

	/**
	 * 初始化分数据页
	 * @param pageName 参数名
	 * @param pageSize 页面大小
	 * @param pageNumber 当前分页
	 */
	public void setPager(String pageName, int pageSize, int pageNumber) {
		if (Grapes.isEmpty(pager)) pager = new Pager();
		pager.setPageName(pageName);
		pager.setPageWay(Pager.PageWay.aotu);
		pager.setPageSize(pageSize);
		pager.setPageNumber(pageNumber);
	}

	/**
	 * 查询SQL的当前页数据（行为Map，键为驼峰字段名）
	 * @param sql 查询SQL，可含:name参数
	 * @param params 参数，可为null
	 */
	public Pager getResults(String sql, Map<String, ?> params) {
		// Wrapping the query as a derived table counts exactly the rows it returns, including
		// grouped or joined ones; a null count is taken as 0.
		Object count = access.createSQL("select count(*) from (" + sql + ") t").setParameter(params).unresult();
		pager.setTotalCount(count == null ? 0 : ((Number) count).intValue());
		int size = pager.getPageSize();
		/* 总分页数（页面大小<=0时全部为一页） */
		pager.setPageCount(size > 0 ? Math.max(1, (pager.getTotalCount() + size - 1) / size) : 1);
		if (pager.getPageNumber() < 1) pager.setPageNumber(1);
		// An out-of-range number is clamped, so page 9 of 2 pages becomes 2 and page 0 becomes 1.
		if (pager.getPageNumber() > pager.getPageCount()) pager.setPageNumber(pager.getPageCount());
		int start = size > 0 ? size * (pager.getPageNumber() - 1) : 0;
		pager.setStartPos(start);
		pager.setEndPos(size > 0 ? Math.min(start + size, pager.getTotalCount()) : pager.getTotalCount());
		// The row query is built on access and its limits are set before list() runs it, so this
		// order must stay; with size <= 0 no limits are set.
		access.createSQL(sql).setParameter(params);
		if (size > 0) access.setFirstRow(start).setMaxRows(size);
		pager.setResults(access.list());
		return pager;
	}
}
