/*
 * Each test signs in by account name through call, gets or posts a route, and checks the JSON
 * answer, or with value reads one field to feed the next call. Several tests chain calls so that a
 * later read proves what an earlier write stored, such as the audit user ids the assertions expect
 * (2 for zhangsan, 3 for lisi, 4 for wangwu).
 */
package com.branovik.runtime.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.branovik.base.util.JsonUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The record routes (check records, todo types, task reminders, follows, the attachment catalogue
 * and related case files), called as a signed-in user calls them.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
class RecordRoutesTest {
    @Autowired
    MockMvc mvc;

    /**
     * A null body means a GET; any body, even "{}", makes a JSON POST. The bearer token is just
     * the account name, which the test profile accepts as a sign-in.
     */
    private ResultActions call(String account, String url, String body) throws Exception {
        return mvc.perform((body == null ? get(url) : post(url).contentType(MediaType.APPLICATION_JSON).content(body))
                .header("Authorization", "Bearer " + account));
    }

    /**
     * Parses the response body and reads the field at a JSON Pointer path such as /0/id, as text.
     */
    private String value(ResultActions result, String path) throws Exception {
        return JsonUtil.toJsonNode(result.andReturn().getResponse().getContentAsString()).at(path).asText();
    }

    @Test
    void callerWithoutKnownAccountIsRefused() throws Exception {
        // Both with no Authorization header and with a token naming no known account, the route
        // answers 401.
        mvc.perform(get("/bpmCheckRecord/v1/getDetail?id=1")).andExpect(status().isUnauthorized());
        call("nobody", "/bpmCheckRecord/v1/getDetail?id=1", null).andExpect(status().isUnauthorized());
    }

    @Test
    void checkRecordIsSavedWithItsAuditFieldsAndUpdated() throws Exception {
        // A save without id adds a record; the next save passes its own id cr-1, which is not
        // stored yet and still adds a row under that id, as lisi's read shows.
        call("zhangsan", "/bpmCheckRecord/v1/save", "{\"taskId\":\"t-0\"}").andExpect(jsonPath("$.message").value("添加任务阅读记录成功"));
        call("zhangsan", "/bpmCheckRecord/v1/save", "{\"id\":\"cr-1\",\"taskId\":\"t-1\",\"instId\":\"inst-1\"}");
        // createBy holds the id of the account that added the row (zhangsan, 2), not that of the
        // reader.
        call("lisi", "/bpmCheckRecord/v1/getDetail?id=cr-1", null)
                .andExpect(jsonPath("$.value.taskId").value("t-1")).andExpect(jsonPath("$.value.createBy").value("2"));
        // Saving with a stored id updates that row and stamps updateBy with the saver, lisi (3).
        call("lisi", "/bpmCheckRecord/v1/save", "{\"id\":\"cr-1\",\"taskId\":\"t-2\",\"instId\":\"inst-1\"}")
                .andExpect(jsonPath("$.message").value("更新任务阅读记录成功"));
        call("lisi", "/bpmCheckRecord/v1/getDetail?id=cr-1", null)
                .andExpect(jsonPath("$.value.taskId").value("t-2")).andExpect(jsonPath("$.value.updateBy").value("3"));
    }

    @Test
    void todoTypeCodeMustBeUniqueExceptForTheRowItself() throws Exception {
        call("admin", "/runtime/todoType/v1/save", "{\"id\":\"tt-1\",\"todoType\":\"read\",\"todoTypeName\":\"待阅\"}")
                .andExpect(jsonPath("$.state").value(true));
        // A new row reusing code read is refused with 400; re-saving tt-1 with that same code is
        // allowed, because the only match is the row itself.
        call("admin", "/runtime/todoType/v1/save", "{\"todoType\":\"read\",\"todoTypeName\":\"传阅\"}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("该编码已存在"));
        call("admin", "/runtime/todoType/v1/save", "{\"id\":\"tt-1\",\"todoType\":\"read\",\"todoTypeName\":\"待阅2\"}")
                .andExpect(jsonPath("$.message").value("更新待办类型信息成功"));
    }

    @Test
    void reminderListIsPagedFilteredAndLimitedToTheCallersOrganisation() throws Exception {
        // Two reminders go to org-1 and one, without reminderTime, to org-2; the list counts only
        // the two, and one page of one row, newest REMINDER_TIME_ first, shows 二.
        call("zhangsan", "/runtime/taskReminderWarning/v1/save", "{\"taskId\":\"t-9\",\"orgId\":\"org-1\",\"reminderTime\":\"2026-12-01T10:00:00\",\"content\":\"一\"}");
        call("zhangsan", "/runtime/taskReminderWarning/v1/save", "{\"taskId\":\"t-9\",\"orgId\":\"org-1\",\"reminderTime\":\"2026-12-02T10:00:00\",\"content\":\"二\"}");
        call("zhangsan", "/runtime/taskReminderWarning/v1/save", "{\"taskId\":\"t-9\",\"orgId\":\"org-2\",\"content\":\"他组织\"}");
        String filter = "{\"pageBean\":{\"page\":1,\"pageSize\":1},\"querys\":[{\"property\":\"TASK_ID_\",\"value\":\"t-9\"}],"
                + "\"sorter\":[{\"property\":\"REMINDER_TIME_\",\"direction\":\"DESC\"}]}";
        call("zhangsan", "/runtime/taskReminderWarning/v1/list", filter)
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[*].content", contains("二")));
        call("zhangsan", "/runtime/taskReminderWarning/v1/getDataByTaskId?taskId=t-9", null)
                .andExpect(jsonPath("$.value.content").value("二"));
        // A query property that is not a plain column name makes the list answer state false
        // instead of rows.
        call("zhangsan", "/runtime/taskReminderWarning/v1/list", "{\"querys\":[{\"property\":\"1=1 or TASK_ID_\",\"value\":\"x\"}]}")
                .andExpect(jsonPath("$.state").value(false));
    }

    @Test
    void followingIsPerUserAndQueriedAsAPage() throws Exception {
        call("wangwu", "/oa/Gz/v1/follow/info?instId=inst-2", null).andExpect(jsonPath("$.message").value("该实例不存在关注"));
        call("wangwu", "/oa/Gz/v1/follow", "{\"processInstId\":\"inst-2\"}").andExpect(jsonPath("$.message").value("关注成功"));
        // Following inst-2 again leaves no second row: after a single unfollow, inst-2 is gone
        // from the page.
        call("wangwu", "/oa/Gz/v1/follow", "{\"processInstId\":\"inst-2\"}");
        call("wangwu", "/oa/Gz/v1/follow", "{\"processInstId\":\"inst-3\"}");
        // lisi's follow never shows in wangwu's pages, which list only the caller's instances.
        call("lisi", "/oa/Gz/v1/follow", "{\"processInstId\":\"inst-1\"}");
        call("wangwu", "/oa/Gz/v1/follow/info?instId=inst-2", null).andExpect(jsonPath("$.value.yhid").value("4"));
        // Only inst-2 comes back, so the definition key filter drops inst-3.
        call("wangwu", "/oa/Gz/v1/queryPage", "{\"querys\":[{\"property\":\"inst.PROC_DEF_KEY_\",\"value\":\"expense\"}]}")
                .andExpect(jsonPath("$.rows[*].id", contains("inst-2")));
        call("wangwu", "/oa/Gz/v1/unfollow", "{\"processInstId\":\"inst-2\"}");
        call("wangwu", "/oa/Gz/v1/queryPage", "{}").andExpect(jsonPath("$.rows[*].id", contains("inst-3")));
    }

    @Test
    void attachmentCatalogueIsReadInOrderUpdatedAndRemovedByFile() throws Exception {
        // Saved with xh 2 first and xh 1 second, the catalogue still reads fj-1 then fj-2, ordered
        // by xh.
        call("zhangsan", "/bpmOaFjmlsl/v1/save", "{\"id\":\"fj-2\",\"instId\":\"inst-9\",\"calalogId\":\"c2\",\"fileId\":\"f2\",\"xh\":2}");
        call("zhangsan", "/bpmOaFjmlsl/v1/save", "{\"id\":\"fj-1\",\"instId\":\"inst-9\",\"calalogId\":\"c1\",\"fileId\":\"f1\",\"xh\":1}");
        call("zhangsan", "/bpmOaFjmlsl/v1/getByInst?instId=inst-9", null).andExpect(jsonPath("$[*].id", contains("fj-1", "fj-2")));
        call("zhangsan", "/bpmOaFjmlsl/v1/getByInstAndFlId?instId=inst-9&calalogId=c2", null).andExpect(jsonPath("$.fileId").value("f2"));
        // updateInstFile takes an array of rows by id; here it moves fj-1 to xh 3.
        call("zhangsan", "/bpmOaFjmlsl/v1/updateInstFile", "[{\"id\":\"fj-1\",\"xh\":3}]");
        call("zhangsan", "/bpmOaFjmlsl/v1/getDetail?id=fj-1", null).andExpect(jsonPath("$.value.xh").value(3));
        // Removal goes by file id, so f2 takes out fj-2.
        call("zhangsan", "/bpmOaFjmlsl/v1/removeInstFileByFileId?fileId=f2", null);
        call("zhangsan", "/bpmOaFjmlsl/v1/getByInst?instId=inst-9", null).andExpect(jsonPath("$[*].id", contains("fj-1")));
    }

    @Test
    void relatedCaseFilesDropDuplicatesBeforeSaving() throws Exception {
        ResultActions saved = call("zhangsan", "/bpmRelatedInst/v1/save", "{\"instId\":\"inst-8\",\"relatedInstId\":\"inst-3\"}");
        saved.andExpect(jsonPath("$.message").value("添加关联案卷关系表成功"));
        // inst-3 is already linked and inst-4 appears twice, so only one inst-4 row is saved and
        // returned.
        call("zhangsan", "/bpmRelatedInst/v1/saveBpmRelatedInst", "[{\"instId\":\"inst-8\",\"relatedInstId\":\"inst-3\"},"
                + "{\"instId\":\"inst-8\",\"relatedInstId\":\"inst-4\"},{\"instId\":\"inst-8\",\"relatedInstId\":\"inst-4\"}]")
                .andExpect(jsonPath("$.value[*].relatedInstId", contains("inst-4")));
        // Two links remain for inst-8, inst-3 and inst-4; the first one's id, read with value,
        // opens its detail.
        ResultActions list = call("zhangsan", "/bpmRelatedInst/v1/getBpmRelatedInstByInstId?instId=inst-8", null).andExpect(jsonPath("$", hasSize(2)));
        call("zhangsan", "/bpmRelatedInst/v1/getDetail?id=" + value(list, "/0/id"), null).andExpect(jsonPath("$.value.instId").value("inst-8"));
    }
}
