/*
 * Manager contract for String-keyed AliasScript records, adding alias lookup.
 */
package com.branovik.runtime.manager;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.branovik.base.manager.Manager;
import com.branovik.runtime.model.AliasScript;

public interface AliasScriptManager extends Manager<String, AliasScript> {

    AliasScript getByAlias(String alias);

    /**
     * Returns a Jackson ArrayNode and throws a checked Exception that callers must handle.
     */
    ArrayNode getMethodsByClassName (String params) throws Exception;
    
}
