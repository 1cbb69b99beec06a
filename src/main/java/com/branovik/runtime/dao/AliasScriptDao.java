/*
 * MyBatis data access for AliasScript records keyed by String, plus alias lookup.
 */
package com.branovik.runtime.dao;

import com.branovik.base.dao.MyBatisDao;
import com.branovik.runtime.model.AliasScript;

public interface AliasScriptDao extends MyBatisDao<String, AliasScript> {

    AliasScript getByAlias(String alias);

}
