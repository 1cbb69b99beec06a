/*
 * Runs a scheduled archiving job for one tenant: switches to that tenant's datasource unless the
 * parameter names the platform, runs the archive synchronously, then restores the datasource in
 * finally.
 */
package com.branovik.runtime.job;

import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;
import com.branovik.base.util.TenantDatasourceUtil;
import com.branovik.base.util.TenantUtil;
import com.branovik.documentation.manager.DocumentationTableManager;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.annotation.XxlJob;
import com.xxl.job.core.log.XxlJobLogger;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class DocumentationXxlJob {
	@Resource
	DocumentationTableManager documentationTableManager;

	/**
	 * <h1>流程归档定时器</h1>
	 * <p>
	 * task_key：documentationXxlJob
	 * </p>
	 *
	 * @param param 租户标识，非平台租户时切换到该租户的数据源
	 * @throws Exception 归档执行失败时抛出
	 */
	@XxlJob("documentationXxlJob")
	public ReturnT<String> documentationXxlJob(String param) throws Exception {
		XxlJobLogger.log("XXL-JOB, 开始执行流程归档定时任务.");

		if(!TenantUtil.isPlatform(param)) {
			TenantDatasourceUtil.switchDataSource(param);
		}
		try{
			documentationTableManager.executeSync();
		}catch (Exception e){
			e.printStackTrace();
			// Rethrown so the scheduler sees the run fail instead of reaching the success return.
			throw e;
		}finally {
			// Mirrors the switch check, so the datasource stack is popped only when this job
			// pushed onto it.
			if(!TenantUtil.isPlatform(param)) {
				DynamicDataSourceContextHolder.poll();
			}
		}
		XxlJobLogger.log("XXL-JOB, 执行流程归档成功.");
		return ReturnT.SUCCESS;
	}
}
