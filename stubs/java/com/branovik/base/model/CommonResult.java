package com.branovik.base.model;

/**
 * Stand-in for the maker's base library: the answer of a route, its outcome, message and value.
 */
public class CommonResult<T> {
    private Boolean state;
    private String message;
    private T value;

    public CommonResult(boolean state, String message) {
        this.state = state;
        this.message = message;
    }

    public CommonResult(boolean state, String message, T value) {
        this(state, message);
        this.value = value;
    }

    @SuppressWarnings("rawtypes")
    public static CommonResult ok() {
        return new CommonResult<>(true, "");
    }

    public CommonResult<T> message(String message) {
        this.message = message;
        return this;
    }

    public CommonResult<T> value(T value) {
        this.value = value;
        return this;
    }

    public Boolean getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }
}
