/*
 * Manager contract for String-keyed BpmExeStackRelation records, adding no methods beyond the base
 * Manager.
 */
package com.branovik.runtime.manager;

import com.branovik.base.manager.Manager;
import com.branovik.bpm.persistence.model.BpmExeStackRelation;

public interface BpmExeStackRelationManager extends Manager<String, BpmExeStackRelation> {

}
