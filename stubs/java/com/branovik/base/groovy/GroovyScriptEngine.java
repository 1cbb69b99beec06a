package com.branovik.base.groovy;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Map;

import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's base library: runs Groovy scripts with the given variables.
 */
@Component
public class GroovyScriptEngine {

    /** The script's result by Groovy truth. */
    public boolean executeBoolean(String script, Map<String, Object> vars) {
        return DefaultTypeTransformation.castToBoolean(new GroovyShell(new Binding(vars)).evaluate(script));
    }
}
