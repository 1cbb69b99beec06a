package com.branovik.base.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.branovik.base.exception.BaseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's base library: a query read from the request body, with the page
 * ({@code pageBean}), the conditions ({@code querys}, all joined by AND) and the sort
 * ({@code sorter}). Property names are column names.
 */
public class QueryFilter<T> {
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z][A-Za-z0-9_.]*");

    private PageBean pageBean = new PageBean();
    private List<QueryField> querys = new ArrayList<>();
    private List<FieldSort> sorter = new ArrayList<>();

    public void addFilter(String property, Object value, QueryOP operation) {
        querys.add(new QueryField(property, value, operation));
    }

    /** The page asked for, as MyBatis-Plus paging. */
    public IPage<T> toPage() {
        return new Page<>(pageBean.getPage(), pageBean.getPageSize());
    }

    /** The conditions and sort as a MyBatis-Plus wrapper; values stay parameters. */
    public QueryWrapper<T> toWrapper() {
        QueryWrapper<T> wrapper = new QueryWrapper<>();
        for (QueryField field : querys) {
            String column = column(field.getProperty());
            Object value = field.getValue();
            switch (field.getOperation()) {
                case NOT_EQUAL: wrapper.ne(column, value); break;
                case LIKE: wrapper.like(column, value); break;
                case GREAT: wrapper.gt(column, value); break;
                case GREAT_EQUAL: wrapper.ge(column, value); break;
                case LESS: wrapper.lt(column, value); break;
                case LESS_EQUAL: wrapper.le(column, value); break;
                case IN: wrapper.in(column, value instanceof Collection ? (Collection<?>) value : String.valueOf(value).split(",")); break;
                case IS_NULL: wrapper.isNull(column); break;
                case NOTNULL: wrapper.isNotNull(column); break;
                default: wrapper.eq(column, value);
            }
        }
        for (FieldSort sort : sorter) {
            wrapper.orderBy(true, !"DESC".equalsIgnoreCase(sort.getDirection()), column(sort.getProperty()));
        }
        return wrapper;
    }

    private static String column(String property) {
        if (property == null || !COLUMN.matcher(property).matches()) {
            throw new BaseException("非法的查询字段：" + property);
        }
        return property;
    }

    public void setPageBean(PageBean pageBean) {
        this.pageBean = pageBean;
    }

    public void setQuerys(List<QueryField> querys) {
        this.querys = querys;
    }

    public void setSorter(List<FieldSort> sorter) {
        this.sorter = sorter;
    }
}
