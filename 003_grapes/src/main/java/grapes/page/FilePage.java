package grapes.page;

import grapes.Files;
import grapes.Grapes;

import java.util.List;

/**
 * 文件分页
 */
public class FilePage {
    /**
     * Pages a directory listing of files, always in automatic mode.
     */
    private Pager pager;
	public Pager getPager() {
		return pager;
	}
   	public void setPager(Pager pager){
   		this.pager = pager;
   	}
    /**
     * 初始化分数据页
     * @param pageName 参数名
     * @param pageSize 页面大小
     * @param pageNumber 当前分页
     */
    public void setPager(String pageName, int pageSize, int pageNumber) {
        // Reuses an existing pager, which must be set before getResults is called.
        if(Grapes.isEmpty(pager)) pager = new Pager();
        pager.setPageName(pageName);
        pager.setPageWay(Pager.PageWay.aotu);
        pager.setPageSize(pageSize);
        pager.setPageNumber(pageNumber);
    }

    /**
     * 获取目标文件下的数据表
     * @param path 目标目录
     * @param filter 过滤
     * @param order 排序
     * @param keyword 关键字
     */
    public Pager getResults(String path, String filter, Long sort, String order, String keyword) {
        return getResults(path,filter,sort,order,keyword,null);
    }

    /**
     * 获取目标文件下的数据表
     * @param path 目标目录
     * @param filter 过滤
     * @param order 排序
     * @param keyword 关键字
     */
    public Pager getResults(String path, String filter, Long sort, String order, String keyword, Boolean type) {
        // This full listing is used only to count the matching files.
        List result = Files.getFileList(path, filter, keyword,0,0,type);
        pager.setTotalCount(result.size());
        /* 总分页数 */
        pager.setPageCount((pager.getTotalCount() + pager.getPageSize() - 1) / pager.getPageSize());
        /* 即将翻页位置 */
        if(pager.getPageNumber()-1 < 1) pager.setPageNumber(1);
        // With no files, the page count is 0, so the page number drops from 1 to 0. It then takes
        // the else branch below.
        if(pager.getPageNumber() > pager.getPageCount()) pager.setPageNumber(pager.getPageCount());
        /* 相关起始位置判断 */
        if(pager.getPageNumber() == 1) 
        {
            pager.setStartPos(0);
            if(pager.getPageSize() > pager.getTotalCount()) pager.setEndPos(pager.getTotalCount());
            else pager.setEndPos(pager.getPageSize());
        } 
        else
        {
            // For example, size 10 on page 3 gives 20 to 30, then clamped to the total.
            pager.setStartPos(pager.getPageSize() * (pager.getPageNumber() - 1));
            pager.setEndPos(pager.getPageSize() * pager.getPageNumber());
            if(pager.getEndPos() > pager.getTotalCount()) pager.setEndPos(pager.getTotalCount());
        }
        if(pager.getStartPos() < 0) pager.setStartPos(0);
        if(pager.getEndPos() < 0) pager.setEndPos(1);
        
        // The start is passed 1-based and the end as is. For example, positions 20 to 30 are
        // requested as 21 to 30.
        List results = Files.getFileList(path, filter, sort, order, keyword, pager.getStartPos() + 1, pager.getEndPos(),type);
        // An empty page replaces results from an earlier call on a reused pager.
        pager.setResults(results); 
        return pager;
    }

    /**
     * 获取目标文件下的数据表
     * @param path 目标目录
     * @param filter 过滤
     * @param order 排序
     * @param keyword 关键字
     */
    public Pager getResults(String path, String filter, String order, String keyword) {
        return getResults(path,filter,null,order,keyword,null);
    }
}
