/*
 * Runs the archiving job bean directly and checks bpm_pro_inst_archive through JdbcTemplate,
 * switching datasources with the dynamic-datasource context stack. Ended instances are archived
 * once per datasource, and the job leaves that stack as it found it, also when it fails.
 */
package com.branovik.runtime.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.log.XxlJobFileAppender;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
class DocumentationXxlJobTest {
	@Autowired
	DocumentationXxlJob job;
	@Autowired
	JdbcTemplate jdbc;

	private List<String> archived(String ds) {
		// push selects the named datasource for this thread; poll in finally removes it so later
		// queries go back to the previous one.
		DynamicDataSourceContextHolder.push(ds);
		try {
			return jdbc.queryForList("SELECT ID_ FROM bpm_pro_inst_archive ORDER BY ID_", String.class);
		} finally {
			DynamicDataSourceContextHolder.poll();
		}
	}

	@Test
	void archivesEndedInstancesOnceAndLogs(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("1.log");
		// Pointing the XXL-JOB file appender at a temp file makes the job's log lines land there
		// for the last assertion.
		XxlJobFileAppender.contextHolder.set(log.toString());
		try {
			assertEquals(ReturnT.SUCCESS, job.documentationXxlJob(""));
			// inst-3 and inst-4 are archived by the first run, while inst-1 is not.
			List<String> first = archived("master");
			assertTrue(first.containsAll(List.of("inst-3", "inst-4")) && !first.contains("inst-1"), first.toString());
			// A second run, with null instead of an empty string, also works on the master data
			// and adds nothing.
			assertEquals(ReturnT.SUCCESS, job.documentationXxlJob(null));
			assertEquals(first, archived("master"));
		} finally {
			XxlJobFileAppender.contextHolder.remove();
		}
		String text = Files.readString(log);
		assertTrue(text.contains("开始执行流程归档定时任务") && text.contains("执行流程归档成功"), text);
	}

	@Test
	void tenantRunUsesTenantDatasourceAndRestoresPlatform() throws Exception {
		DynamicDataSourceContextHolder.push("tenant1");
		// INSERT IGNORE keeps the setup from failing when the row is already there.
		jdbc.update("INSERT IGNORE INTO bpm_pro_inst (ID_, SUBJECT_, STATUS_) VALUES (?, ?, ?)", "inst-t1", "租户流程", "end");
		DynamicDataSourceContextHolder.poll();

		assertEquals(ReturnT.SUCCESS, job.documentationXxlJob("tenant1"));
		// The job removes what it pushed for tenant1, leaving no datasource on the stack.
		assertNull(DynamicDataSourceContextHolder.peek());
		assertTrue(archived("tenant1").contains("inst-t1"));

		// An unknown tenant's datasource cannot be found: the run fails and the stack is clean again.
		assertThrows(Exception.class, () -> job.documentationXxlJob("no-such-tenant"));
		assertNull(DynamicDataSourceContextHolder.peek());
	}
}
