/*
 * Builds the xxl-job executor bean from xxl.job.* properties and registers it unless
 * xxl.job.executor.enabled is set to a value other than true; with the property absent the
 * executor is created. Each @Value has a fallback, so a missing key binds the empty string or, for
 * the port, 9999.
 */
package com.branovik.runtime.config;

import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * xxl-job 执行器配置：注册本模块的 @XxlJob 任务（如 documentationXxlJob），
 * 并启动执行器内嵌服务，调度中心向其 /run 发起触发。
 */
@Configuration
@ConditionalOnProperty(name = "xxl.job.executor.enabled", havingValue = "true", matchIfMissing = true)
public class XxlJobConfig {
	@Value("${xxl.job.admin.addresses:}")
	private String adminAddresses;

	@Value("${xxl.job.accessToken:}")
	private String accessToken;

	@Value("${xxl.job.executor.appname:}")
	private String appname;

	/**
	 * A non-numeric value fails conversion to int and stops the context from starting.
	 */
	@Value("${xxl.job.executor.port:9999}")
	private int port;

	@Value("${xxl.job.executor.logpath:}")
	private String logPath;

	@Bean
	public XxlJobSpringExecutor xxlJobExecutor() {
		XxlJobSpringExecutor xxlJobSpringExecutor = new XxlJobSpringExecutor();
		xxlJobSpringExecutor.setAdminAddresses(adminAddresses);
		xxlJobSpringExecutor.setAccessToken(accessToken);
		xxlJobSpringExecutor.setAppname(appname);
		xxlJobSpringExecutor.setPort(port);
		xxlJobSpringExecutor.setLogPath(logPath);
		return xxlJobSpringExecutor;
	}
}
