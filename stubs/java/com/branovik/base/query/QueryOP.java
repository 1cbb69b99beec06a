package com.branovik.base.query;

/**
 * Stand-in for the maker's base library: the comparisons a QueryFilter condition may use.
 */
public enum QueryOP {
    EQUAL, NOT_EQUAL, LIKE, GREAT, GREAT_EQUAL, LESS, LESS_EQUAL, IN, IS_NULL, NOTNULL
}
