package com.branovik.example;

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
import com.branovik.runtime.RuntimeApplication;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.service.IUserService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * Stand-in for the process engine's part in starting new flows: starts the service, binds an
 * action command for an instance to the thread as a user, publishes one StartNewFlowEvent for a
 * node whose start settings are read from a JSON file (the argument, or example/start-new-flow.json
 * on the class path), waits until no more flows start and prints the started ones with their form
 * data. Arguments starting with "--" go to Spring.
 */
public class StartNewFlowExample {

    public static void main(String[] args) throws Exception {
        List<String> springArgs = new ArrayList<>();
        String settingsFile = null;
        for (String arg : args) {
            if (arg.startsWith("--")) springArgs.add(arg);
            else settingsFile = arg;
        }
        ConfigurableApplicationContext context = SpringApplication.run(RuntimeApplication.class, springArgs.toArray(new String[0]));
        int exitCode = 0;
        try {
            ObjectNode settings = (ObjectNode) (settingsFile == null
                    ? JsonUtil.getMapper().readTree(new ClassPathResource("example/start-new-flow.json").getInputStream())
                    : JsonUtil.getMapper().readTree(new File(settingsFile)));
            // userRule, condition and formVarConf are JSON texts in a setting; the file may give them as JSON.
            for (JsonNode conf : settings.get("startConfigList")) {
                for (String field : new String[] {"userRule", "condition", "formVarConf"}) {
                    if (conf.hasNonNull(field) && !conf.get(field).isTextual()) ((ObjectNode) conf).put(field, conf.get(field).toString());
                }
            }
            StartNewFlowPluginDef pluginDef = JsonUtil.toBean(settings, StartNewFlowPluginDef.class);

            BpmProcessInstanceManager instanceManager = context.getBean(BpmProcessInstanceManager.class);
            Set<String> before = instanceManager.list().stream().map(DefaultBpmProcessInstance::getId).collect(Collectors.toSet());

            ContextUtil.setCurrentUser(context.getBean(IUserService.class).getUserByAccount(settings.get("account").asText()));
            ContextThreadUtil.setActionCmd(new DefaultTaskFinishCmd(settings.get("instId").asText(), settings.path("actionName").asText(""), null));
            context.publishEvent(new StartNewFlowEvent(new DefaultBpmNodeDef(new StartNewFlowPluginContext(pluginDef))));

            // The flows start on other threads: wait until their number stays the same for 3 seconds.
            List<DefaultBpmProcessInstance> started = new ArrayList<>();
            for (int stable = 0, last = -1; stable < 6; ) {
                Thread.sleep(500);
                started = instanceManager.list().stream().filter(i -> !before.contains(i.getId())).collect(Collectors.toList());
                stable = started.size() == last ? stable + 1 : 0;
                last = started.size();
            }
            BoDataService boDataService = context.getBean(BoDataService.class);
            System.out.println("Started flows: " + started.size());
            for (DefaultBpmProcessInstance instance : started) {
                System.out.println(instance.getId() + " " + instance.getProcDefKey() + " " + instance.getSubject() + " " + boDataService.getDataByInst(instance));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitCode = 1;
        }
        System.exit(SpringApplication.exit(context) == 0 ? exitCode : 1);
    }
}
