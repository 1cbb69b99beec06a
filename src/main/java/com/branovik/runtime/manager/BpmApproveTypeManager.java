/*
 * Declares service operations for approve-type records: fetching one record by id, and saving one
 * as an insert or an update.
 */
package com.branovik.runtime.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.runtime.model.BpmApproveType;

/**
* 流程类型表 Service接口
*
*/
public interface BpmApproveTypeManager extends BaseManager<BpmApproveType>{
    BpmApproveType getDetail(String id);
    void createOrUpdate(BpmApproveType approveType);
}
