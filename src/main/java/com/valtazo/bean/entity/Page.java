package com.valtazo.bean.entity;

/**
 * 分页模型
 *
 * 提供了页码 单页记录数 总记录数 总页数 两个压缩的页码范围等各属性
 *
 */
public class Page {
	protected int count = 0;			//总记录数
	protected int firstPage = 1;		//首页页码
	protected int lastPage;				//末页页码
	protected int nextPage;				//下一页页码
	protected int prevPage;				//上一页页码
	protected int curPage = 1;			//当前页码
	protected int pageSize;				//单页记录数
	protected int startPage = 1;		//压缩后最小页码
	protected int endPage;				//压缩后最大页码
	protected int startIndex = 0;		//查询用的开始记录号
	protected int pageCount = 0;		//总页数
	protected final static int defaultSize=15; //默认每页大小
	/**
	 * This constructor skips reset. pageCount, lastPage, nextPage and endPage stay 0 until reset
	 * is called.
	 */
	public Page(int currPage){
		this.curPage = currPage;
		this.pageSize = defaultSize;
	}
	
	public Page(int count, int currPage){
		reset(count, currPage, defaultSize);	
	}
	
	public Page(int count, int currPage, int pageSize){
		reset(count, currPage, pageSize);
	}
	public Page(){
		this(0,1);
	}
	
	/**
	 * A size of 0 falls back to 15.
	 */
	public void reset(int count, int currPage, int preferSize){
		if (preferSize==0)
			preferSize = defaultSize;
		this.count = count;
		this.curPage = currPage;
		this.pageSize = preferSize;
		
		// 计算总页数
		if (count % preferSize == 0)
			pageCount = count / preferSize;
		else
			pageCount = count / preferSize + 1;

		// pageCount is count over size rounded up: 31 records at 15 give 3 pages. Zero records
		// still give one page.
		pageCount = (pageCount == 0) ? 1 : pageCount;
		lastPage = pageCount;
		// 当前页数不能小于1
		if (currPage < 1) {
			currPage = 1;
			this.curPage = 1;
			prevPage = 1;
		} else {
			prevPage = (currPage-1==0) ? 1 : currPage-1;
		}

		// 当前页数不能大于总页数
		if (currPage > pageCount) {
			// A page past the end is clamped to the last page, and nextPage then equals the
			// current page.
			currPage = pageCount;
			prevPage = (currPage-1==0) ? 1 : currPage-1;
			nextPage = currPage;
			this.curPage=pageCount;
		} else {
			nextPage = currPage + 1;
		}

		// Zero-based record offset: page 3 at size 15 starts at 30.
		this.startIndex = (currPage * preferSize) - preferSize; //以0开始

		// Shows at most 11 page links. For 40 pages, page 3 shows 1..11, page 20 shows 15..25 and
		// page 38 shows 30..40.
		startPage = 1;
		if (pageCount < 11)
			endPage = pageCount;			
		else{
			if(currPage < 6 ){
				endPage = 11;
			}else if(currPage <= pageCount-5){
				startPage = currPage - 5 ;
				endPage = currPage + 5 ;
			}else{
				startPage = pageCount - 10;
				endPage = pageCount;
			}
		}
	}
	
	public int getCount() {
		return count;
	}
	public int getCurPage() {
		return curPage;
	}
	public int getEndPage() {
		return endPage;
	}
	public int getFirstPage() {
		return firstPage;
	}
	public int getLastPage() {
		return lastPage;
	}
	public int getNextPage() {
		return nextPage;
	}
	public int getPageCount() {
		return pageCount;
	}
	public int getPrevPage() {
		return prevPage;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public int getStartPage() {
		return startPage;
	}
	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}
	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	/**
	 * @param curPage the curPage to set
	 */
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * @param nextPage the nextPage to set
	 */
	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}
	/**
	 * @param prevPage the prevPage to set
	 */
	public void setPrevPage(int prevPage) {
		this.prevPage = prevPage;
	}
	/**
	 * @param firstPage the firstPage to set
	 */
	public void setFirstPage(int firstPage) {
		this.firstPage = firstPage;
	}
	/**
	 * @param lastPage the lastPage to set
	 */
	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}
	/**
	 * @param startPage the startPage to set
	 */
	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}
	/**
	 * @param endPage the endPage to set
	 */
	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}
	/**
	 * @param startIndex the startIndex to set
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * @param pageCount the pageCount to set
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * @return the defaultSize
	 */
	public static int getDefaultSize() {
		return defaultSize;
	}

	/**
	 * Has no effect; the default size is fixed.
	 */
	public static void setDefaultSize(int defaultSize) {
	}
}
