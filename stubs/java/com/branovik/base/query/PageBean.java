package com.branovik.base.query;

/**
 * Stand-in for the maker's base library: the page asked for, counted from 1.
 */
public class PageBean {
    private int page = 1;
    private int pageSize = 10;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
