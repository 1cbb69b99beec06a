package com.branovik.base.query;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

/**
 * Stand-in for the maker's base library: one page of rows with the page number, page size and the
 * total of all pages.
 */
public class PageList<T> {
    private List<T> rows;
    private long total;
    private long page;
    private long pageSize;

    public PageList(IPage<T> page) {
        this.rows = page.getRecords();
        this.total = page.getTotal();
        this.page = page.getCurrent();
        this.pageSize = page.getSize();
    }

    public List<T> getRows() {
        return rows;
    }

    public long getTotal() {
        return total;
    }

    public long getPage() {
        return page;
    }

    public long getPageSize() {
        return pageSize;
    }
}
