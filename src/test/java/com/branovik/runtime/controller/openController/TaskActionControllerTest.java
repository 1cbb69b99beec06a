/*
 * Calls the open task routes under one API prefix as named accounts and checks both the JSON
 * answer and, through JdbcTemplate, the rows left in bpm_task and related tables. The assertions
 * rely on user ids 2, 3 and 4 for zhangsan, lisi and wangwu.
 */
package com.branovik.runtime.controller.openController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The open task actions against the sample tasks; each test uses its own tasks.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
class TaskActionControllerTest {
    private static final String API = "/openApi/runtime/task/v1/";
    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Every action route is a JSON POST; the bearer token is the account name.
     */
    private ResultActions call(String account, String route, String body) throws Exception {
        return mvc.perform(post(API + route).header("Authorization", "Bearer " + account)
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * lockUnlock is a GET whose raw body is the answer code, compared as a string.
     */
    private String lock(String account, String query) throws Exception {
        return mvc.perform(get(API + "lockUnlock?" + query).header("Authorization", "Bearer " + account))
                .andReturn().getResponse().getContentAsString();
    }

    /**
     * An empty list means the task row is gone; the column name goes into the SQL text, so only
     * the fixed names used here are passed.
     */
    private List<String> task(String column, String taskId) {
        return jdbc.queryForList("SELECT " + column + " FROM bpm_task WHERE ID_ = ?", String.class, taskId);
    }

    @Test
    void saveDraftStoresFormDataWithTheInstance() throws Exception {
        // The form data travels as a JSON string inside the JSON body and is stored under its
        // business-object code for task-10's instance inst-1, spacing normalised to {"days":3}.
        call("zhangsan", "saveDraft", "{\"taskId\":\"task-10\",\"data\":\"{\\\"attendance\\\":{\\\"days\\\": 3}}\"}").andExpect(jsonPath("$.state").value(true));
        assertTrue(jdbc.queryForList("SELECT DATA_ FROM bpm_bo_data WHERE INST_ID_ = 'inst-1' AND BO_CODE_ = 'attendance'", String.class).contains("{\"days\":3}"));
    }

    @Test
    void completeRecordsTheOpinionAndRemovesTheTask() throws Exception {
        call("lisi", "complete", "{\"taskId\":\"task-1\"}").andExpect(jsonPath("$.message").value("您没有处理该任务的权限！"));
        // admin acts for zhangsan through account, so the opinion row records zhangsan's id 2 as
        // auditor, and the completed task row is deleted.
        call("admin", "complete", "{\"account\":\"zhangsan\",\"taskId\":\"task-1\",\"actionName\":\"agree\",\"opinion\":\"同意\"}")
                .andExpect(jsonPath("$.state").value(true));
        assertTrue(task("ID_", "task-1").isEmpty());
        assertEquals("agree,同意,2", jdbc.queryForObject("SELECT CONCAT_WS(',', STATUS_, OPINION_, AUDITOR_) FROM bpm_check_opinion WHERE TASK_ID_ = 'task-1'", String.class));
    }

    @Test
    void batchHandleCompletesOnlyTheTasksTheCallerMayHandle() throws Exception {
        // zhangsan may handle task-3 but not task-2; the value holds one result per id and task-2
        // stays in bpm_task.
        call("zhangsan", "batchHandle", "{\"taskIds\":\"task-3,task-2\",\"opinion\":\"同意\"}")
                .andExpect(jsonPath("$.value['task-3'].state").value(true))
                .andExpect(jsonPath("$.value['task-2'].state").value(false));
        assertTrue(task("ID_", "task-3").isEmpty());
        assertEquals(1, task("ID_", "task-2").size());
    }

    @Test
    void delegateKeepsTheOwnerWhoAloneRetrievesTheTask() throws Exception {
        // An unknown target user is refused and the task is left unchanged.
        call("lisi", "delegate", "{\"taskId\":\"task-4\",\"userId\":\"99\"}").andExpect(jsonPath("$.message").value("转办人不存在！"));
        call("lisi", "delegate", "{\"taskId\":\"task-4\",\"userId\":\"4\"}").andExpect(jsonPath("$.state").value(true));
        // lisi (3) becomes the owner and user 4 the assignee.
        assertEquals(List.of("4,3"), jdbc.queryForList("SELECT CONCAT_WS(',', ASSIGNEE_ID_, OWNER_ID_) FROM bpm_task WHERE ID_ = 'task-4'", String.class));
        // The assignee wangwu cannot take the task back; only the owner lisi can, which returns
        // the assignee to 3 and clears the owner.
        mvc.perform(get(API + "retrieveBpmTask?taskId=task-4").header("Authorization", "Bearer wangwu")).andExpect(jsonPath("$.state").value(false));
        mvc.perform(get(API + "retrieveBpmTask?taskId=task-4").header("Authorization", "Bearer lisi")).andExpect(jsonPath("$.state").value(true));
        assertEquals("3", task("ASSIGNEE_ID_", "task-4").get(0));
        assertNull(task("OWNER_ID_", "task-4").get(0));
    }

    @Test
    void setTaskExecutorsMakesOneAssigneeOrSeveralCandidates() throws Exception {
        // Two executors go into CANDIDATES_ as 3,4; a single one becomes ASSIGNEE_ID_ and clears
        // the candidates.
        call("admin", "setTaskExecutors", "{\"taskId\":\"task-6\",\"executors\":[\"3\",\"4\"]}").andExpect(jsonPath("$.state").value(true));
        assertEquals("3,4", task("CANDIDATES_", "task-6").get(0));
        call("admin", "setTaskExecutors", "{\"taskId\":\"task-6\",\"executors\":[\"4\"]}").andExpect(jsonPath("$.state").value(true));
        assertEquals("4", task("ASSIGNEE_ID_", "task-6").get(0));
        assertNull(task("CANDIDATES_", "task-6").get(0));
    }

    @Test
    void consultationWaitsForItsRepliesThenReturnsToTheAssignee() throws Exception {
        // zhangsan's request, which also lacks an opinion, is refused; wangwu's succeeds and marks
        // task-7 INQU.
        call("zhangsan", "taskToInqu", "{\"taskId\":\"task-7\",\"userIds\":[\"3\"]}").andExpect(jsonPath("$.state").value(false));
        call("wangwu", "taskToInqu", "{\"taskId\":\"task-7\",\"userIds\":[\"3\"],\"opinion\":\"请给意见\"}").andExpect(jsonPath("$.state").value(true));
        assertEquals("INQU", task("STATUS_", "task-7").get(0));
        // The consultation is a child task of type inqu with task-7 as parent, assigned to user 3.
        String inquId = jdbc.queryForObject("SELECT ID_ FROM bpm_task WHERE PARENT_ID_ = 'task-7' AND TYPE_ = 'inqu' AND ASSIGNEE_ID_ = '3'", String.class);
        call("lisi", "taskToInquReply", "{\"taskId\":\"task-11\",\"opinion\":\"x\"}").andExpect(jsonPath("$.message").value("征询回复失败：该任务不是征询任务！"));
        // Replying to a task that is not of type inqu fails with its message; replying to the
        // child deletes it and puts task-7 back to NORMAL.
        call("lisi", "taskToInquReply", "{\"taskId\":\"" + inquId + "\",\"opinion\":\"同意\"}").andExpect(jsonPath("$.state").value(true));
        assertTrue(task("ID_", inquId).isEmpty());
        assertEquals("NORMAL", task("STATUS_", "task-7").get(0));
    }

    @Test
    void transAndSignCreateTasksTiedToTheOriginal() throws Exception {
        // Transfer and sign each add a child task with the original as PARENT_ID_, of type trans
        // or sign, assigned to the named user.
        call("zhangsan", "taskToTrans", "{\"taskId\":\"task-10\",\"userIds\":[\"3\"]}").andExpect(jsonPath("$.state").value(true));
        call("lisi", "userTaskToSign", "{\"taskId\":\"task-11\",\"userIds\":[\"4\"]}").andExpect(jsonPath("$.state").value(true));
        assertEquals(List.of("3"), jdbc.queryForList("SELECT ASSIGNEE_ID_ FROM bpm_task WHERE PARENT_ID_ = 'task-10' AND TYPE_ = 'trans'", String.class));
        assertEquals(List.of("4"), jdbc.queryForList("SELECT ASSIGNEE_ID_ FROM bpm_task WHERE PARENT_ID_ = 'task-11' AND TYPE_ = 'sign'", String.class));
    }

    @Test
    void actionsOnAForbiddenDefinitionAreRefused() throws Exception {
        // task-12's definition is forbidden: both actions answer 400 and the task row is kept.
        call("zhangsan", "taskToTrans", "{\"taskId\":\"task-12\",\"userIds\":[\"3\"]}").andExpect(status().isBadRequest());
        call("zhangsan", "complete", "{\"taskId\":\"task-12\"}").andExpect(status().isBadRequest());
        assertEquals(1, task("ID_", "task-12").size());
    }

    @Test
    void lockUnlockAnswersTheCodesAndLocksForTheCallerOrLeader() throws Exception {
        // lisi's first call answers 1, wangwu then gets 4 on the same task, and lisi's second call
        // answers 3 and leaves LOCK_USER_ empty.
        assertEquals("1", lock("lisi", "taskId=task-2"));
        assertEquals("4", lock("wangwu", "taskId=task-2"));
        assertEquals("3", lock("lisi", "taskId=task-2"));
        assertNull(task("LOCK_USER_", "task-2").get(0));
        // With leaderId=4, admin's calls answer 1 then 3 just as lisi's did, so the lock goes by
        // the leader rather than by admin.
        assertEquals("1", lock("admin", "taskId=task-2&leaderId=4"));
        assertEquals("3", lock("admin", "taskId=task-2&leaderId=4"));
        // task-11 answers 2 for lisi, and task-none answers 0.
        assertEquals("2", lock("lisi", "taskId=task-11"));
        assertEquals("0", lock("lisi", "taskId=task-none"));
    }
}
