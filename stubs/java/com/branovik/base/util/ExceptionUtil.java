package com.branovik.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the maker's base library: an exception as text, with its stack trace.
 */
public class ExceptionUtil {

    public static String getExceptionMessage(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
