/*
 * Builds start-new-flow node settings from single-quoted JSON, publishes a StartNewFlowEvent for
 * them with zhangsan as current user and an action command on inst-1, then compares the flows that
 * appear afterwards. fire does the setup, waits until the set of new instances stops growing, and
 * turns each new instance into its creator and one value read from its form data, so every test
 * reads as settings in and sorted strings out.
 */
package com.branovik.runtime.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.branovik.base.util.JsonUtil;
import com.branovik.bpm.api.cmd.DefaultTaskFinishCmd;
import com.branovik.bpm.api.context.ContextThreadUtil;
import com.branovik.bpm.api.event.StartNewFlowEvent;
import com.branovik.bpm.api.model.process.nodedef.DefaultBpmNodeDef;
import com.branovik.bpm.api.service.BoDataService;
import com.branovik.bpm.persistence.manager.BpmProcessInstanceManager;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.branovik.bpm.plugin.task.startnewflow.context.StartNewFlowPluginContext;
import com.branovik.bpm.plugin.task.startnewflow.def.StartNewFlowPluginDef;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.service.IUserService;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

/**
 * Node settings that start new flows, run through the real listener and the start route (over
 * HTTP on the test's port). Zhangsan acts on inst-1, a leave with trips (成都 1200: tickets 800,
 * 400; 重庆 300: ticket 300).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
class StartNewFlowEventListenerTest {
    /**
     * Single quotes keep the settings readable inside Java strings; the parsed trees are written
     * back out as standard JSON.
     */
    private static final ObjectMapper LENIENT = JsonMapper.builder().enable(JsonReadFeature.ALLOW_SINGLE_QUOTES).build();
    /**
     * Trigger type 2 with a trigger entity starts flows per row of that sub table, as the per-row
     * tests below show.
     */
    private static final String TRIPS = "'defKey':'expense','triggerType':'2','triggerEntity':'leave.leave.sub_trips'";
    private static final String CITY = "'formVarConf':[{'oldVar':'【leave.sub_trips.city】-','newVar':'【expense.sub_items.city】-'}]";

    @Resource
    ApplicationContext context;
    @Resource
    BpmProcessInstanceManager instanceManager;
    @Resource
    BoDataService boDataService;
    @Resource
    IUserService userService;
    @Resource
    JdbcTemplate jdbc;

    @Test
    void userRuleStartsOneFlowPerUserWithMappedData() throws Exception {
        List<String> started = fire("agree", null, d -> d.at("/expense/title").asText(),
                "{'defKey':'expense','triggerAction':'agree','triggerType':'1','userRule':{'calcs':[{'pluginType':'user','account':'lisi,wangwu'}]},"
                        + "'formVarConf':[{'oldVar':'事由【leave.reason】-','newVar':'标题【expense.title】-'}]}");
        // One flow per account in the user rule, each titled with inst-1's reason.
        assertEquals(List.of("李四:回家探亲", "王五:回家探亲"), started);
    }

    @Test
    void subRowsStartPerMatchingRowAndStartUserUnlessConditionFalse() throws Exception {
        List<String> started = fire("agree", null, d -> d.at("/expense/sub_items/0/city").asText(),
                "{" + TRIPS + ",'triggerAction':'agree','startAccount':'lisi,wangwu,zhaoliu','condition':{'conditionString':'trips.cost < 1000'}," + CITY + "}",
                "{" + TRIPS + ",'triggerAction':'agree','startAccount':'admin','condition':{'conditionString':'false'},'triggerTiming':'direct'," + CITY + "}",
                "{" + TRIPS + ",'triggerAction':'agree','startAccount':'zhangsan','condition':{'conditionString':'false'}," + CITY + "}");
        // lisi and wangwu start only for the 重庆 row (cost 300 < 1000) and zhaoliu starts nothing;
        // admin's false condition is passed by the direct timing, giving both rows, while
        // zhangsan's false condition starts none.
        assertEquals(List.of("李四:重庆", "王五:重庆", "系统管理员:成都", "系统管理员:重庆"), started);
    }

    @Test
    void sunRowsStartPerMatchingSunRow() throws Exception {
        String sun = "{'defKey':'expense','triggerAction':'agree','triggerType':'2','triggerEntity':'leave.leave.sub_trips.sub_tickets','startAccount':'%s',"
                + "'condition':{'conditionString':'tickets.fare >= 400'},'formVarConf':[%s{'oldVar':'【leave.sub_trips.sub_tickets.fare】-','newVar':'【expense.sub_items.sub_details.fare】-'}]}";
        // Each flow holds its own sun row, in the sub row (also when a mapped sub column made that row), never in the template.
        List<String> started = fire("agree", null, d -> d.at("/expense/sub_items/0/sub_details").findValuesAsText("fare") + "" + d.at("/expense/initData/items/sub_details").findValuesAsText("fare"),
                String.format(sun, "wangwu", ""), String.format(sun, "lisi", "{'oldVar':'【leave.sub_trips.city】-','newVar':'【expense.sub_items.city】-'},"));
        // Only fares 800 and 400 pass fare >= 400, so each account starts two flows, one sun row
        // each; lisi's added city mapping does not change that.
        assertEquals(List.of("李四:[400][]", "李四:[800][]", "王五:[400][]", "王五:[800][]"), started);
    }

    /** A user setting maps sub and sun rows into the target's rows, also when the target has no sub table yet (memo). */
    @Test
    void userSettingMapsSubAndSunRows() throws Exception {
        // Adds a memo definition whose template has an empty sub_details list; MERGE with KEY
        // replaces earlier rows so the test can run again.
        jdbc.update("MERGE INTO bpm_definition KEY (DEF_ID_) VALUES (?, ?, ?, ?, ?)", "def-memo", "备忘", "memo", "deploy", "Y");
        jdbc.update("MERGE INTO bpm_def_bo_data KEY (DEF_ID_, BO_CODE_) VALUES (?, ?, ?)", "def-memo", "memo",
                "{\"title\":\"\",\"initData\":{\"items\":{\"sub_details\":[],\"initData\":{\"details\":{\"fare\":\"\"}}}}}");
        String fare = "{'oldVar':'【leave.sub_trips.sub_tickets.fare】-','newVar':'【%s.sub_items.sub_details.fare】-'}";
        // Reads every city in sub_items and all fares across their sub_details, sorted, so row
        // order does not matter.
        List<String> started = fire("agree", null, d -> d.findPath("sub_items").findValuesAsText("city") + ""
                        + d.findPath("sub_items").findValues("sub_details").stream().flatMap(s -> s.findValuesAsText("fare").stream()).sorted().collect(Collectors.toList()),
                "{'defKey':'expense','triggerAction':'agree','triggerType':'1','formVarConf':[{'oldVar':'【leave.sub_trips.city】-','newVar':'【expense.sub_items.city】-'}," + String.format(fare, "expense") + "]}",
                "{'defKey':'memo','triggerAction':'agree','triggerType':'1','formVarConf':[" + String.format(fare, "memo") + "]}");
        // Both flows carry all three fares; only the expense setting maps cities, so the memo flow
        // shows none.
        assertEquals(List.of("张三:[][300, 400, 800]", "张三:[成都, 重庆][300, 400, 800]"), started);
    }

    /** Form data sent with the action may hold its sub rows under subMap. */
    @Test
    void subRowsAreReadFromSubMapOfTheSentData() throws Exception {
        List<String> started = fire("agree", "{'leave':{'reason':'出差'},'subMap':{'trips':[{'city':'成都','cost':1200},{'city':'重庆','cost':300}]}}",
                d -> d.findPath("sub_items").findValuesAsText("city").toString(),
                "{'defKey':'expense','triggerAction':'agree','triggerType':'1'," + CITY + "}",
                "{" + TRIPS + ",'triggerAction':'agree','startAccount':'lisi'," + CITY + "}");
        // With busData given, rows come from its subMap: zhangsan's user setting puts both cities
        // in one flow, while lisi's per-row setting starts one flow per trip.
        assertEquals(List.of("张三:[成都, 重庆]", "李四:[成都]", "李四:[重庆]"), started);
    }

    @Test
    void rejectSettingFiresOnBackToStartAndOtherActionsDoNot() throws Exception {
        List<String> started = fire("backToStart", null, d -> d.at("/leave/reason").asText(),
                "{'defKey':'leave','triggerAction':'reject','triggerType':'1','formVarConf':[{'oldVar':'【leave.reason】-','newVar':'【leave.reason】-'}]}",
                "{'defKey':'expense','triggerAction':'agree','triggerType':'1'}");
        // The reject setting starts a leave flow on backToStart, copying the reason; the agree
        // setting does not fire.
        assertEquals(List.of("张三:回家探亲"), started);
    }

    /**
     * Publishes one event for a node with the given settings (and the action's form data, if any) and answers the flows started, as
     * "creator:value" (value read from the flow's form data), sorted.
     */
    private List<String> fire(String actionName, String busData, Function<JsonNode, String> value, String... configs) throws Exception {
        // The configs are wrapped as startConfigList, the list the plugin def is bound from.
        ObjectNode settings = (ObjectNode) LENIENT.readTree("{'startConfigList':[" + String.join(",", configs) + "]}");
        for (JsonNode conf : settings.get("startConfigList")) {
            for (String field : new String[] {"userRule", "condition", "formVarConf"}) {
                // These three nested settings are replaced by their JSON text before the tree is
                // bound to StartNewFlowPluginDef.
                if (conf.has(field)) ((ObjectNode) conf).put(field, conf.get(field).toString());
            }
        }
        // Instance ids from before the event let the poll count only flows this call started.
        Set<String> before = ids(instanceManager.list());
        ContextUtil.setCurrentUser(userService.getUserByAccount("zhangsan"));
        // The acting user and the action command are set on this thread before publishing; busData
        // is rewritten from lenient to standard JSON.
        ContextThreadUtil.setActionCmd(new DefaultTaskFinishCmd("inst-1", actionName, busData == null ? null : LENIENT.readTree(busData).toString()));
        context.publishEvent(new StartNewFlowEvent(new DefaultBpmNodeDef(new StartNewFlowPluginContext(JsonUtil.toBean(settings, StartNewFlowPluginDef.class)))));

        List<DefaultBpmProcessInstance> started = new ArrayList<>();
        // Reads every 400 ms until the count of new instances is the same four times running; last
        // starts at -1, so the first read never matches, e.g. counts 2, 2, 2, 2, 2 stop after the
        // fifth read.
        for (int stable = 0, last = -1; stable < 4; last = started.size()) {
            Thread.sleep(400);
            started = instanceManager.list().stream().filter(i -> !before.contains(i.getId())).collect(Collectors.toList());
            stable = started.size() == last ? stable + 1 : 0;
        }
        // The first BO data of each new instance is handed to value; the results are sorted, so
        // the order the flows start in does not matter.
        return started.stream().map(i -> i.getCreator() + ":" + value.apply(boDataService.getDataByInst(i).get(0))).sorted().collect(Collectors.toList());
    }

    private static Set<String> ids(List<DefaultBpmProcessInstance> instances) {
        return instances.stream().map(DefaultBpmProcessInstance::getId).collect(Collectors.toSet());
    }
}
