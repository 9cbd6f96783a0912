/*
 * Splits one text into pages held in a Pager, either as a single page, as fixed-size character
 * chunks, or as pieces cut at a page-break pattern. The setPager overloads load the content and
 * settings into the Pager and then call content(). content() reads those values back to fill the
 * total character count, page count, per-page list and the start and end positions of the
 * requested page, overwriting any earlier values.
 */
package grapes.page;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据分页
 */
public class DataPage {
    private Pager pager;
	public Pager getPager() {
		return pager;
	}
   	public void setPager(Pager pager){
   		this.pager = pager;
   	}
    /**
     * @param pageBreak 分页标识
     * @param content 内容
     * @param pageName 参数名
     * @param pageWay 分页方式
     * @param pageSize 页面大小
     * @param pageNumber 当前分页
     */
    public void setPager(String pageBreak, String content, String pageName, Pager.PageWay pageWay, int pageSize, int pageNumber) {
        // An existing Pager is reused, so fields this method does not set keep their earlier
        // values.
        if(Grapes.isEmpty(pager)) pager = new Pager();
        // A blank break keeps the pattern the Pager already holds; the five-argument overload
        // relies on this by passing null.
        if(Grapes.isNotEmpty(pageBreak)) pager.setPageBreak(pageBreak);
        pager.setContent(content);
        pager.setPageName(pageName);
        pager.setPageWay(pageWay);
        pager.setPageSize(pageSize);
        pager.setPageNumber(pageNumber);
        content();
    }

    /**
     * @param content 内容
     * @param pageName 参数名
     * @param pageWay 分页方式
     * @param pageSize 页面大小
     * @param pageNumber 当前分页
     */
    public void setPager(String content, String pageName, Pager.PageWay pageWay, int pageSize, int pageNumber) {
        setPager(null, content, pageName, pageWay, pageSize, pageNumber);
    }

    /**
     * 相关分页信息过滤
     */
    public void content(){
        /* 分页初始内容 */
        pager.setTotalCount(pager.getContent().replaceAll(pager.getPageBreak(),"").length());

        /* 关闭 */
        if(pager.getPageWay() == Pager.PageWay.off) 
        {
            // With paging off, the whole content, break markers included, is one page spanning
            // positions 1 to totalCount.
            pager.setPageCount(1);
            List contentList = new ArrayList();
            contentList.add(pager.getContent());
            pager.setStartPos(1);pager.setEndPos(pager.getTotalCount());
            pager.setContentList(contentList);
        } 
        /* 自动分页 */
        else if(pager.getPageWay() == Pager.PageWay.aotu) 
        {
            /* 分页总数 */
            pager.setPageCount((pager.getTotalCount() + pager.getPageSize() - 1) / pager.getPageSize());
            // startSub is reset here so the first page starts at the beginning.
            pager.setStartSub(0);
            // Substring positions index this stripped text, matching totalCount. A page size of 0
            // would already have thrown ArithmeticException in the page-count division. For
            // example, 25 characters at size 10 give (25 + 9) / 10 = 3 pages: 0 to 10, 10 to 20
            // and 20 to 25.
            String text = pager.getContent().replaceAll(pager.getPageBreak(),"");
            List contentList = new ArrayList();
            for(int i=0; i<pager.getPageCount(); i++) 
            {
                /* 当前分页末尾索引 自增分页大小 */
                pager.setEndSub(pager.getPageSize() + pager.getStartSub());
                /* 若当前末尾索引大于了数据总数，则直接从索引到数据末尾 */
                if(pager.getEndSub() >= pager.getTotalCount()) pager.setEndSub(pager.getTotalCount());
                /* 截取字符串 */
                contentList.add(text.substring(pager.getStartSub(),pager.getEndSub()));
                /* 记录当前分页所处的开始字符长度和结束字符长度 */
                if(i == pager.getPageNumber()-1) {
                    // Positions are recorded only on the pass for the requested page, and page 1
                    // is pass 0.
                    pager.setStartPos(pager.getStartSub());
                    pager.setEndPos(pager.getEndSub());
                }
                /* 将分页末尾赋予作为下一次个分页的开始 */
                pager.setStartSub(pager.getEndSub());
            }
            /* 分页list */
            pager.setContentList(contentList);
        }
        /* 手动分页 */
        else if(pager.getPageWay() == Pager.PageWay.manu) 
        {
            /* 拆分成列表 */
            String[] pieceStr = pager.getContent().split(pager.getPageBreak());
            /* 拼成单页列表 */
            List contentList = new ArrayList();
            /* 剔除开头的空段 */
            for(int i=0; i<pieceStr.length; i++) 
                if(i != 0 || !Grapes.isEmpty(pieceStr[i])) contentList.add(pieceStr[i]);
            /* 分页总数 */
            pager.setPageCount(contentList.size());
            // Positions here advance by pageSize from the Pager's current startSub, clipped at
            // totalCount, and do not follow the lengths of the split pieces.
            for(int i=0; i<pager.getPageCount(); i++) 
            {
                /* 当前分页末尾索引 自增分页大小 */
                pager.setEndSub(pager.getPageSize() + pager.getStartSub());
                /* 若当前末尾索引大于了数据总数，则直接从索引到数据末尾 */
                if(pager.getEndSub() >= pager.getTotalCount()) pager.setEndSub(pager.getTotalCount());
                /* 记录当前分页所处的开始字符长度和结束字符长度 */
                if(i == pager.getPageNumber()-1) {
                    pager.setStartPos(pager.getStartSub());
                    pager.setEndPos(pager.getEndSub());
                }
                /* 将分页末尾赋予作为下一次个分页的开始 */
                pager.setStartSub(pager.getEndSub());
            }
            /* 分页list */
            pager.setContentList(contentList);
        }
        // Any page number below 2 becomes 1, so 0 and negative numbers clamp to the first page.
        if(pager.getPageNumber()-1 < 1) pager.setPageNumber(1);
        if(pager.getPageNumber() > pager.getPageCount()) {
            // When auto mode finds no text, pageCount is (0 + size - 1) / size = 0, so the page
            // number becomes 0 and the Math.max below keeps startPos at 0 instead of -size.
            pager.setPageNumber(pager.getPageCount());
            // Past the last page, positions cover the last page. For example,
            // total 25 at size 10 gives 20 to 25.
            pager.setStartPos(Math.max(0, Math.min(pager.getTotalCount(), (pager.getPageCount() - 1) * pager.getPageSize())));
            pager.setEndPos(pager.getTotalCount());
        }
    }
}
