/*
 * Builds a preview of the approval path of a process instance as a map keyed by node id.
 * previewProcess loads the instance and puts its BO form data into the BPM context. calcNextNode
 * then walks the node definitions recursively from the start node, evaluating Groovy gateway
 * conditions through evaluateAll and stopping loops with checkAnnular. nodeSort orders the entries
 * depth-first, preHandleExecutorList fills executors from recorded check opinions, and the
 * remaining nodes get executors from user-query plugins or manually chosen approvers before the
 * whole map goes to the UCFeignService call. Per-thread state lives in CUR_NODE_THREAD_LOCAL,
 * ANNULAR_THREAD_LOCAL and the BO and command thread contexts, which clearThreadLocal empties when
 * the walk fails and before previewProcess returns.
 */
package com.branovik.runtime.manager.impl;

import cn.hutool.core.collection.ListUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.branovik.base.feign.UCFeignService;
import com.branovik.base.groovy.GroovyScriptEngine;
import com.branovik.base.model.CommonResult;
import com.branovik.base.model.HtJsonNodeFactory;
import com.branovik.base.model.HtObjectNode;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.Base64;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.api.cmd.ActionCmd;
import com.branovik.bpm.api.cmd.BaseActionCmd;
import com.branovik.bpm.api.constant.NodeStatus;
import com.branovik.bpm.api.constant.NodeType;
import com.branovik.bpm.api.constant.OpinionStatus;
import com.branovik.bpm.api.constant.ProcessInstanceStatus;
import com.branovik.bpm.api.constant.TaskType;
import com.branovik.bpm.api.context.BpmContextUtil;
import com.branovik.bpm.api.context.ContextThreadUtil;
import com.branovik.bpm.api.helper.identity.UserQueryPluginHelper;
import com.branovik.bpm.api.model.identity.BpmIdentity;
import com.branovik.bpm.api.model.process.def.NodeProperties;
import com.branovik.bpm.api.model.process.nodedef.BpmNodeDef;
import com.branovik.bpm.api.model.process.nodedef.ext.SignNodeDef;
import com.branovik.bpm.api.plugin.core.context.BpmPluginContext;
import com.branovik.bpm.api.plugin.core.factory.BpmPluginSessionFactory;
import com.branovik.bpm.api.plugin.core.session.BpmUserCalcPluginSession;
import com.branovik.bpm.api.service.BoDataService;
import com.branovik.bpm.api.service.BpmDefinitionAccessor;
import com.branovik.bpm.exception.ApproveTaskException;
import com.branovik.bpm.exception.BusinessException;
import com.branovik.bpm.model.BpmNodeSetting;
import com.branovik.bpm.model.identity.DefaultBpmIdentity;
import com.branovik.bpm.natapi.task.NatTaskService;
import com.branovik.bpm.params.NodeApproverVO;
import com.branovik.bpm.params.NodeUser;
import com.branovik.bpm.params.PreviewProcessVo;
import com.branovik.bpm.persistence.manager.BpmCheckOpinionManager;
import com.branovik.bpm.persistence.manager.BpmNodeSettingManager;
import com.branovik.bpm.persistence.manager.BpmProInstNodeApproverManager;
import com.branovik.bpm.persistence.manager.BpmProStatusManager;
import com.branovik.bpm.persistence.manager.BpmProcessInstanceManager;
import com.branovik.bpm.persistence.manager.BpmTaskManager;
import com.branovik.bpm.persistence.model.DefaultBpmCheckOpinion;
import com.branovik.bpm.persistence.model.DefaultBpmProStatus;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.branovik.bpm.persistence.model.DefaultBpmTask;
import com.branovik.bpm.plugin.core.util.UserAssignRuleQueryHelper;
import com.branovik.bpm.plugin.execution.message.def.HtmlSetting;
import com.branovik.bpm.plugin.execution.message.def.MessagePluginDef;
import com.branovik.bpm.util.BoDataUtil;
import com.branovik.bpm.util.BpmUtil;
import com.branovik.runtime.manager.IFlowManager;
import com.branovik.runtime.manager.PreviewProcessManager;
import com.branovik.uc.api.impl.util.ContextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PreviewProcessManagerImpl implements PreviewProcessManager {
    private final Logger logger = LoggerFactory.getLogger(PreviewProcessManagerImpl.class);
    /**
     * Holds the id of the node that calcNextNode last found in curTaskMap, that is the node with a
     * live task. preHandleExecutorList and isAfterNowNode read it to decide which nodes lie before
     * that node. Being static, it is shared by all calls on the same thread, so it must be removed
     * after each preview, which clearThreadLocal does.
     */
    private static final ThreadLocal<String> CUR_NODE_THREAD_LOCAL = new ThreadLocal<>();
    // 记录已走过的节点连线（父节点 -> 下一节点集合），用于判断环路
    private static final ThreadLocal<List<Map<String,Set<String>>>> ANNULAR_THREAD_LOCAL = new ThreadLocal<>();
    @Resource
    BpmProcessInstanceManager bpmProcessInstanceManager;
    @Resource
    BoDataService boDataService;
    @Resource
    BpmDefinitionAccessor bpmDefinitionAccessor;
    @Resource
    BpmTaskManager bpmTaskManager;
    @Resource
    BpmNodeSettingManager bpmNodeSettingManager;
    @Resource
    IFlowManager iFlowService;
    /**
     * Supplies the task variables that initVariables merges last into the script variables.
     */
    @Resource
    NatTaskService natTaskService;

    @Resource
    BpmCheckOpinionManager bpmCheckOpinionManager;

    /**
     * Queried only when the instance has no tasks, to find nodes whose status is pending and treat
     * them as current.
     */
    @Resource
    BpmProStatusManager bpmProStatusManager;

    /**
     * Used for the start user's organisation lookup, for resolving assignee accounts in
     * preHandleExecutorList, and for the final executor calculation over the whole path map.
     */
    @Resource
    UCFeignService ucFeignService;

    /**
     * Source of stored approver choices for an instance, read by getNodeUsers when the request
     * carries none.
     */
    @Resource
    BpmProInstNodeApproverManager bpmProInstNodeApproverManager;


    /**
     * Task statuses that getPreviewProcessStartNodeId skips when it falls back to picking the
     * start node from the instance's tasks. The set is public, static and mutable, so anything
     * added to it at runtime also changes which tasks count in that fallback.
     */
    public static Set<String> hiddenTaskType = new HashSet(){{
        add(TaskType.TRANSFORMING.name());
        add(TaskType.COPYTO.name());
        add(TaskType.APPROVELINEING.name());
        add(TaskType.SIGNSEQUENCEING.name());
        add(TaskType.SIGNLINEING.name());
        add("manualend");
        add("adminmanualend");
    }};

    /**
     * Produces the preview in a fixed order. It computes the path first, then sorts it, then
     * pre-fills executors from opinions, then computes executors for the nodes still without one,
     * and finally sends the map for user calculation. The returned map has "proInststatus",
     * "pathMap" and "deduceFromStart". Each later step relies on entries the earlier steps wrote,
     * for example the "excutorList" check inside the loop.
     */
    @Override
    public Map<String, Object> previewProcess(PreviewProcessVo previewProcessVo) throws Exception {
        Map<String, Object> returnData = new HashMap<>();
        DefaultBpmProcessInstance processInstance = bpmProcessInstanceManager.get(previewProcessVo.getInstId());
        // BO数据
        List<ObjectNode> boDatas = initBpmContext(previewProcessVo, processInstance);
        // 获取所有环节定义
        List<BpmNodeDef> allNodeDef = bpmDefinitionAccessor.getAllNodeDef(processInstance.getProcDefId());
        // 返回路径
        HashMap<String, Object> pathMap = new HashMap<>();
        // 开始节点数据
        HashMap<String, Object> map = new HashMap<>();
        // 开始节点id
        String startNodeId = getPreviewProcessStartNodeId(processInstance);
        // The synthetic start entry is built now but only filled and stored at the end. pathMap
        // may be replaced by the Feign result below, so putting it in after that call keeps it in
        // the returned map. Its nextNodeId is the single real start node.
        map.put("nextNodeId", ListUtil.list(false,startNodeId));
        // initVariables reads the current action command from the thread context, so it must run
        // before clearThreadLocal removes that command data.
        Map<String, Object> variables = initVariables(processInstance);
        Map<String, DefaultBpmTask> curTaskMap = initCurTaskMap(previewProcessVo);
        try {
            // The walk starts as old (already processed) unless the start node itself carries a
            // current task. "startNode" is passed as the parent so that the first real node links
            // back to the synthetic entry that is added at the end.
            calcNextNode(allNodeDef, startNodeId, boDatas, variables, pathMap, "startNode", curTaskMap, !curTaskMap.containsKey(startNodeId), processInstance);
        } catch (Exception e) {
            // A failed path calculation leaves no thread variables to the next request on this thread.
            clearThreadLocal();
            throw e;
        }
        boolean isSkipFirstNode = BpmUtil.getSkipFirstNode(processInstance.getProcDefId());
        // The start node entry is null-checked because calcNextNode stores nothing when
        // startNodeId is empty or matches no node definition.
        if (isSkipFirstNode) {
            Map<String, Object> startNodeMap = (Map<String, Object>) pathMap.get(startNodeId);
            if (startNodeMap != null) {
                startNodeMap.put("isSkipFirst", true);
            }
        }
        // 按路径顺序对节点排序
        List<String> nodeSort = nodeSort(pathMap, startNodeId, new ArrayList<>());

        // 处理执行人
        preHandleExecutorList(processInstance, pathMap, nodeSort,allNodeDef, curTaskMap);
        // Carries an auditor forward along the sorted nodes. Once a parent opinion supplies an
        // auditor, following nodes receive it as parentNodeAuditor without reading opinions again.
        // It is reset to empty when a non-service node resolves to anything other than exactly
        // that single user. Example: the parent opinion auditor is u1; a child resolving to [u1]
        // keeps u1, while a child resolving to [u2] or to two users clears it.
        String continueNodeAuditor = "";
        // nodeSort now also holds every pathMap key that preHandleExecutorList appended, so every
        // entry is visited, in path order first.
        for (String key : nodeSort) {
            Map<String, Object> nodeMap = (Map<String, Object>) pathMap.get(key);
            // A per-node copy, so keys such as parentNodeAuditor, nodeId and nodeName set for one
            // node do not leak into the variables of the next node.
            Map<String, Object> nodeVariables = new HashMap<>(variables);
            Object parentNodeId = nodeMap.get("parentNodeId");
            if (StringUtil.isNotEmpty(continueNodeAuditor)) {
                nodeVariables.put("parentNodeAuditor", continueNodeAuditor);
            } else {
                // Only the first opinion in the parent's "data" list supplies the auditor. The
                // casts expect the object that preHandleExecutorList stored under "nodeOpinion" to
                // be a map whose "data" value is a list of DefaultBpmCheckOpinion.
                if(BeanUtils.isNotEmpty(parentNodeId) && pathMap.get(parentNodeId)!=null){
                    Map<String,Object> parentNodeMap = (Map<String, Object>) pathMap.get(parentNodeId);
                    Object parentNodeOpinion = parentNodeMap.get("nodeOpinion");
                    if (BeanUtils.isNotEmpty(parentNodeOpinion)) {
                        Map<String,Object> nodeOpinionMap = (Map<String, Object>) parentNodeOpinion;
                        boolean hasOpinion = (boolean) nodeOpinionMap.getOrDefault("hasOpinion",false);
                        if(hasOpinion){
                            List<DefaultBpmCheckOpinion> data = (List<DefaultBpmCheckOpinion>)nodeOpinionMap.getOrDefault("data",new ArrayList<>());
                            if (BeanUtils.isNotEmpty(data)) {
                                DefaultBpmCheckOpinion defaultBpmCheckOpinion = data.get(0);
                                String auditor = defaultBpmCheckOpinion.getAuditor();
                                if(StringUtil.isNotEmpty(auditor)) {
                                    nodeVariables.put("parentNodeAuditor", auditor);
                                    continueNodeAuditor = auditor;
                                }
                            }
                        }
                    }
                    
                }
            }
            // Each node is handled in its own try block, so a failure is logged and the loop moves
            // on, leaving that node without "excutorList" for the Feign call to handle.
            try {
                BpmNodeDef bpmNodeDef = null;
                // Matches the entry's nodeId against the definitions. Entries such as "cannot"
                // find no definition and are left as they are.
                for (BpmNodeDef nodeDef : allNodeDef) {
                    if (nodeDef.getNodeId().equals(nodeMap.get("nodeId").toString())) {
                        bpmNodeDef = nodeDef;
                        break;
                    }
                }
                if (bpmNodeDef != null) {

                    // These context variables are set before the user queries below, so anything
                    // reading ContextThreadUtil during those queries sees this node. They are set
                    // even for nodes that are skipped right after because they already have
                    // executors.
                    ContextThreadUtil.setNewVars("currentNode_" + processInstance.getId(), bpmNodeDef.getNodeId());
                    ContextThreadUtil.setNewVars("currentNodeName_" + processInstance.getId(), bpmNodeDef.getName());
                    ContextThreadUtil.setNewVars("currentNodeType_" + processInstance.getId(), bpmNodeDef.getType().getKey());
                    UserQueryPluginHelper userQueryPluginHelper = AppUtil.getBean(UserQueryPluginHelper.class);
                    List<BpmPluginContext> bpmPluginContexts = bpmNodeDef.getBpmPluginContexts();
                    List<BpmIdentity> bpmIdentities = null;
                    // 只要有执行人，就不再计算执行人了
                    if(nodeMap.containsKey("excutorList")){
                        continue;
                    }
                    List<BpmIdentity> selectedExecutorList = new ArrayList<>();
                    // For a service task, recipients come from the rule list in the HTML setting
                    // of its first plugin, cast to MessagePluginDef. selectedExecutorList stays
                    // empty here, and continueNodeAuditor is not touched on this branch.
                    if (NodeType.SERVICETASK.equals(bpmNodeDef.getType())) {
                        if (bpmPluginContexts.size() > 0) {
                            MessagePluginDef bpmPluginDef = (MessagePluginDef) bpmPluginContexts.get(0).getBpmPluginDef();
                            HtmlSetting htmlSetting = bpmPluginDef.getHtmlSetting();
                            BpmPluginSessionFactory bpmPluginSessionFactory = AppUtil.getBean(BpmPluginSessionFactory.class);
                            BpmUserCalcPluginSession bpmUserCalcPluginSession = bpmPluginSessionFactory.buildBpmUserCalcPluginSession(nodeVariables);
                            bpmIdentities = UserAssignRuleQueryHelper.queryExtract(htmlSetting.getRuleList(), bpmUserCalcPluginSession);
                        }
                    } else {
                        // The plugin result is always stored as selectedExecutorList. Manually
                        // chosen users from getNodeUsers, when there are any, replace it only as
                        // the node's excutorList.
                        selectedExecutorList = userQueryPluginHelper.query(bpmPluginContexts, nodeVariables, "user");
                        // 处理手动选择人的情况
                        List<BpmIdentity> nodeUsers = getNodeUsers(previewProcessVo.getNodeUsers(), bpmNodeDef.getNodeId(), previewProcessVo.getInstId());
                        if (BeanUtils.isNotEmpty(nodeUsers)) {
                            bpmIdentities = nodeUsers;
                        } else {
                            nodeVariables.put("nodeId", bpmNodeDef.getNodeId());
                            nodeVariables.put("nodeName", bpmNodeDef.getName());
                            bpmIdentities = selectedExecutorList;
                        }
                        // Keeps continueNodeAuditor only while the node resolves to exactly one
                        // identity whose id equals it. An empty, null or multi-person result
                        // breaks the chain.
                        if(BeanUtils.isNotEmpty(bpmIdentities) && bpmIdentities.size()==1){
                            if(!continueNodeAuditor.equals(bpmIdentities.get(0).getId())){
                                continueNodeAuditor="";
                            }
                        }else {
                            continueNodeAuditor="";
                        }
                    }
                    // bpmIdentities stays null for a service task with no plugin contexts, so such
                    // a node gets a null executor list.
                    nodeMap.put("excutorList", bpmIdentities);
                    nodeMap.put("selectedExecutorList",selectedExecutorList);
                }
            } catch (Exception e) {
                logger.error("获取审批路径时出现异常：" + e.getMessage(), e);
            }
        }
        // 调用用户中心计算节点审批人
        if(BeanUtils.isNotEmpty(pathMap)) {
            // The returned map replaces the computed one outright; a null reply becomes an empty
            // map. The cast expects the reply to be a HashMap.
            pathMap = (HashMap<String, Object>) Optional.ofNullable(ucFeignService.calculateNodeUsersByOne(pathMap)).orElse(new HashMap<>());
        }
        returnData.put("proInststatus", processInstance.getStatus());
        // deduceFromStart becomes false only for a non-draft instance whose first start node in
        // the definition differs from startNodeId. It is returned and also stored as isOld on the
        // synthetic start entry.
        boolean deduceFromStart = true;
        if (!ProcessInstanceStatus.STATUS_DRAFT.getKey().equals(processInstance.getStatus())) {
            List<BpmNodeDef> startNodes = bpmDefinitionAccessor.getStartNodes(processInstance.getProcDefId());
            if (BeanUtils.isNotEmpty(startNodes) && !startNodeId.equals(startNodes.get(0).getNodeId())) {
                deduceFromStart = false;
            }
        }
        // The synthetic start entry is named "开始", typed "start" and executed by the instance
        // creator. It is stored under "startNode", the parent id given to the first real node.
        map.put("nodeName", "开始");
        map.put("nodeType", "start");
        map.put("nodeId", "startNode");
        map.put("excutorList", getExecutors(processInstance));
        map.put("isOld", deduceFromStart);
        pathMap.put("startNode", map);
        returnData.put("pathMap", pathMap);
        returnData.put("deduceFromStart", deduceFromStart);
        // Clears the thread state before returning, so a pooled thread does not carry this
        // instance's BO data, current node or loop edges into its next request.
        clearThreadLocal();
        return returnData;
    }


    /**
     * 初始化当前任务信息
     *
     * @param previewProcessVo 参数
     * @return map
     * @throws Exception e
     */
    private Map<String, DefaultBpmTask> initCurTaskMap(PreviewProcessVo previewProcessVo) throws Exception {
        // Loads every task of the instance. Each task is keyed by its node id, or by the id of the
        // enclosing subprocess or call-activity node, so the current-task check in calcNextNode
        // matches the node that the top-level walk actually visits.
        List<DefaultBpmTask> byInstId = bpmTaskManager.list(Wrappers.<DefaultBpmTask>lambdaQuery().eq(DefaultBpmTask::getProcInstId, previewProcessVo.getInstId()));
        Map<String, DefaultBpmTask> curTaskMap = new HashMap<>();
        for (DefaultBpmTask defaultBpmTask : byInstId) {
            BpmNodeDef bpmNodeDef = bpmDefinitionAccessor.getBpmNodeDef(defaultBpmTask.getProcDefId(), defaultBpmTask.getNodeId());
            // Tasks whose node has no definition are ignored.
            if(BeanUtils.isEmpty(bpmNodeDef)){
                continue;
            }
            BpmNodeDef parentBpmNodeDef = bpmNodeDef.getParentBpmNodeDef();
            // When several tasks share a key, the last one listed wins. Only the keys matter to
            // the callers, which use containsKey.
            if (BeanUtils.isNotEmpty(parentBpmNodeDef) && (NodeType.SUBPROCESS.getKey().equals(parentBpmNodeDef.getType().getKey()) || NodeType.CALLACTIVITY.getKey().equals(parentBpmNodeDef.getType().getKey()))) {
                curTaskMap.put(parentBpmNodeDef.getNodeId(), defaultBpmTask);
            } else {
                curTaskMap.put(defaultBpmTask.getNodeId(), defaultBpmTask);
            }

        }
        // 没有任务时，取状态为待审批的节点作为当前节点
        if(BeanUtils.isEmpty(curTaskMap)){
            // In the fallback, pending nodes are stored with a null task. That still marks them as
            // current, because the callers only ever test containsKey.
            LambdaQueryWrapper<DefaultBpmProStatus> wrapper =
                    Wrappers.<DefaultBpmProStatus>lambdaQuery()
                            .eq(DefaultBpmProStatus::getProcInstId, previewProcessVo.getInstId())
                            .eq(DefaultBpmProStatus::getStatus, NodeStatus.PENDING.getKey())
                            .select(DefaultBpmProStatus::getNodeId);
            List<DefaultBpmProStatus> bpmProStatusList = bpmProStatusManager.list(wrapper);
            bpmProStatusList.forEach(item->{
                if(StringUtil.isNotEmpty(item.getNodeId())){
                    curTaskMap.put(item.getNodeId(),null);
                }
            });
        }
        return curTaskMap;
    }

    /**
     * 初始化流程上下文
     *
     * @param previewProcessVo 参数
     * @param processInstance  实例
     * @return bo数据
     * @throws Exception e
     */
    private List<ObjectNode> initBpmContext(PreviewProcessVo previewProcessVo,
            DefaultBpmProcessInstance processInstance) throws Exception {
        // The request's form data wins when it decodes to usable content; otherwise the instance's
        // stored BO data is used. The same list goes into both the BPM context and its thread
        // context, and evaluateAll later swaps the thread context to historical data and back.
        List<ObjectNode> boDatas = getFormDataObjectNodes(previewProcessVo.getFormData(), processInstance);
        // 上下文设置
        BpmContextUtil.setBoToContext(boDatas);
        BpmContextUtil.setBoToThreadContext(boDatas);
        return boDatas;
    }

    /**
     * 获取执行人
     *
     * @param processInstance 实例
     * @return 执行人
     */
    private List<Map<String, String>> getExecutors(DefaultBpmProcessInstance processInstance) {
        // The start entry always lists exactly one executor: the instance creator, as type "user".
        List<Map<String, String>> executorList = new ArrayList<>();
        Map<String, String> executorMap = new HashMap<>();
        executorMap.put("type", "user");
        executorMap.put("id", processInstance.getCreateBy());
        executorMap.put("name", processInstance.getCreator());
        executorList.add(executorMap);
        return executorList;
    }

    /**
     * 初始化流程参数
     *
     * @param processInstance 实例
     * @return 流程参数
     */
    private Map<String, Object> initVariables(DefaultBpmProcessInstance processInstance) {
        ActionCmd cmd = ContextThreadUtil.getActionCmd();
        // When there is no command, or it has no variables, an empty map is used instead.
        Map<String, Object> variables = Optional.ofNullable(cmd).map(ActionCmd::getVariables).orElse(new HashMap<>());
        // The instance creator is the start user; the current user is the fallback when the
        // instance has no creator id.
        String startUserId =StringUtil.isEmpty(processInstance.getCreateBy())? ContextUtil.getCurrentUserId(): processInstance.getCreateBy();
        String creator = "";
        String createAccount = "";
        // Name and account default to the current user and are then overridden by the instance's
        // own values when those are non-empty.
        if(ContextUtil.getCurrentUser()!=null) {
            creator = ContextUtil.getCurrentUser().getFullname();
            createAccount = ContextUtil.getCurrentUser().getAccount();
        }
        if(StringUtil.isNotEmpty(processInstance.getCreator())) {
            creator = processInstance.getCreator();
        }
        if(StringUtil.isNotEmpty(processInstance.getCreateAccount())) {
            createAccount = processInstance.getCreateAccount();
        }
        variables.put("startorName", creator);
        variables.put("startUserAccount", createAccount);
        variables.put("businessKey_", processInstance.getBizKey());
        variables.put("processDefId_", processInstance.getProcDefId());
        variables.put("flowKey_", processInstance.getProcDefKey());
        variables.put("subject_", processInstance.getSubject());
        variables.put("instanceId_", processInstance.getId());
        variables.put("processInstance", processInstance);
        variables.put("startUser", startUserId);
        // Resolves the start user's main organisation in the context of the organisation the
        // instance was created under. Three fields are copied out by path for use in scripts.
        JsonNode jsonNode = ucFeignService.getMainOrgByUserIdAndCurOrgId(startUserId,processInstance.getCreateOrgId());
        variables.put("startUserOrgId", JsonUtil.getStrByPath(jsonNode, "startUserOrgId"));
        variables.put("startUserOrgCode", JsonUtil.getStrByPath(jsonNode, "startUserOrgCode"));
        variables.put("startUserOrgName", JsonUtil.getStrByPath(jsonNode, "startUserOrgName"));
        variables.put("not_request_uc","true");
        variables.put("processInstance", processInstance);
        // Variables of the first task are merged last, so they override any same-named keys set
        // above. When that task has a parent id other than "0", the parent task's variables are
        // read instead.
        List<DefaultBpmTask> byInstId = bpmTaskManager.list(Wrappers.<DefaultBpmTask>lambdaQuery().eq(DefaultBpmTask::getProcInstId, processInstance.getId()));
        if(BeanUtils.isNotEmpty(byInstId)){
            String taskId = byInstId.get(0).getTaskId();
            if(BeanUtils.isNotEmpty(byInstId.get(0).getParentId())&&!"0".equals(byInstId.get(0).getParentId())){
                taskId = byInstId.get(0).getParentId();
            }
            Map<String,Object> taskVariables =  natTaskService.getVariables(taskId);
            variables.putAll(taskVariables);
        }
        return variables;
    }

    /**
     * 清理线程变量
     */
    private void clearThreadLocal() {
        // 清理变量
        CUR_NODE_THREAD_LOCAL.remove();
        // Besides the two static thread locals, this also drops the BO thread context and the
        // command data that initVariables and evaluateAll read.
        ANNULAR_THREAD_LOCAL.remove();
        BpmContextUtil.clearBoInThreadContext();
        ContextThreadUtil.clearCmdDataThreadLocal();
    }


    /**
     * 预处理环节执行人
     * 根据各环节的审批意见确定执行人：会签环节取待审批意见中的人员；
     * 有转交意见的多人环节优先取当前任务的执行人；当前正在审批的环节取待审批意见中的人员；
     * 流转状态的环节在当前节点之后时标记为流转通过。
     *
     * @param processInstance 实例
     * @param pathMap         路径
     * @param nodeSort        节点排序
     * @param allNodeDef      所有流程定义信息
     * @param curTaskMap      当前正在审批的任务
     * @throws Exception 抛出
     */
    private void preHandleExecutorList(DefaultBpmProcessInstance processInstance,
                                      HashMap<String, Object> pathMap,
                                      List<String> nodeSort,
                                      List<BpmNodeDef> allNodeDef,
                                      Map<String,DefaultBpmTask> curTaskMap
    ) throws Exception {
        Map<String, List<BpmNodeDef>> nodeDefListMap = allNodeDef.stream().filter(item -> StringUtil.isNotEmpty(item.getNodeId())).collect(Collectors.groupingBy(BpmNodeDef::getNodeId));
        // Any pathMap key missing from nodeSort is appended. The list belongs to the caller, so
        // previewProcess also iterates these extra keys. Nodes given an "excutorList" here are
        // skipped by the executor computation in previewProcess.
        for (String key : pathMap.keySet()) {
            if (!nodeSort.contains(key)) {
                nodeSort.add(key);
            }
            Map<String, Object> nodeMap = (Map<String, Object>) pathMap.get(key);
            // The raw opinion object is stored on the node as is, while its JSON form is only used
            // to read "hasOpinion" and "data".
            Object nodeOpinion = iFlowService.nodeOpinion("", processInstance, (String) nodeMap.get("nodeId"),true);
            JsonNode jsonNode = JsonUtil.toJsonNode(nodeOpinion);
            boolean hasOpinion = jsonNode.get("hasOpinion").asBoolean();
            if (hasOpinion) {// 有意见直接证明审批过
                nodeMap.put("nodeOpinion", nodeOpinion);
                JsonNode data = jsonNode.get("data");
                if(BeanUtils.isNotEmpty(data) && data instanceof ArrayNode){
                    ArrayNode arrayData = (ArrayNode) data;
                    // The status of the first opinion chooses the transfer branch, while
                    // allStatus, collected over all opinions, chooses the delivery branch.
                    String status = JsonUtil.getString(arrayData.get(0), "status", "");
                    Set<String> allStatus= Sets.newHashSet();
                    for (JsonNode arrayDatum : arrayData) {
                        allStatus.add(JsonUtil.getString(arrayDatum, "status", ""));
                    }
                    // For a sign task, the executors are the deduplicated candidates of its
                    // awaiting-check opinions.
                    if(NodeType.SIGNTASK.getKey().equals(nodeMap.get("nodeType"))){
                            List<BpmIdentity> bpmIdentities = getBpmIdentitiesByOpinion(arrayData);
                            if(BeanUtils.isNotEmpty(bpmIdentities)){
                                nodeMap.put("excutorList", bpmIdentities);
                            }
                    } else if (arrayData.size() > 1 && allStatus.contains(OpinionStatus.DELIVERTO.getKey())) {
                            List<BpmIdentity> bpmIdentities = Lists.newArrayList();
                            // 优先取当前环节任务的执行人
                            List<DefaultBpmTask> todoByNodeIdList = bpmTaskManager.getByInstIdAndNodeId(processInstance.getId(), key);
                            if (BeanUtils.isNotEmpty(todoByNodeIdList)) {
                                List<DefaultBpmTask> collect = todoByNodeIdList.stream().filter(bpmTask -> !TaskType.TRANSFORMING.getKey().equals(bpmTask.getStatus()) && !TaskType.COPYTO.getKey().equals(bpmTask.getStatus()) && !TaskType.APPROVELINEING.getKey().equals(bpmTask.getStatus()) && !TaskType.SIGNSEQUENCEING.getKey().equals(bpmTask.getStatus()) && !TaskType.SIGNLINEING.getKey().equals(bpmTask.getStatus())).collect(Collectors.toList());
                                if (collect.size() > 0) {
                                    for (DefaultBpmTask defaultBpmTask : collect) {
                                        String assigneeId = defaultBpmTask.getAssigneeId();
                                        CommonResult<JsonNode> commonResult = ucFeignService.getUserById(assigneeId);
                                        if (commonResult.getState() &&BeanUtils.isNotEmpty(commonResult.getValue())) {
                                            String account = JsonUtil.getString(commonResult.getValue(), "account", "");
                                            if(StringUtil.isNotEmpty(account)){
                                                BpmIdentity bpmIdentity = DefaultBpmIdentity.getIdentityByUserId(assigneeId,account);
                                                bpmIdentities.add(bpmIdentity);
                                            }
                                        }
                                    }

                                }

                            }
                            if(BeanUtils.isEmpty(bpmIdentities)){
                                bpmIdentities = getBpmIdentitiesByOpinion(arrayData);
                            }
                            if(BeanUtils.isNotEmpty(bpmIdentities)){
                                nodeMap.put("excutorList", bpmIdentities);
                            }
                    } else if (OpinionStatus.SIGN_PASS_CANCEL.getKey().equals(status) || OpinionStatus.TRANS_OPPOSE.getKey().equals(status) || OpinionStatus.TRANS_AGREE.getKey().equals(status)) {
                                // 当前节点之后的流转环节标记为流转通过
                                if(StringUtil.isNotEmpty(CUR_NODE_THREAD_LOCAL.get()) && isAfterNowNode(key, nodeSort)){
                                    nodeMap.put("transStatus", OpinionStatus.TRANS_AGREE.getKey());
                                    nodeMap.put("transStatusVal", "流转通过");
                                }
                    } else {
                        // 如果当前有任务，那么已当前任务中的人员为准
                        if (curTaskMap.containsKey(key)) {
                            // A node with opinions but no current task keeps no executors from
                            // this step and is computed later by previewProcess.
                            List<BpmIdentity> bpmIdentities = getBpmIdentitiesByOpinion(arrayData);
                            if(BeanUtils.isNotEmpty(bpmIdentities)){
                                nodeMap.put("excutorList", bpmIdentities);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects identities only from opinion rows in the awaiting-check status. Each row's
     * "qualfieds" field is a JSON string that is parsed here. Ids are deduplicated across rows,
     * and the first occurrence wins. Example: rows [a,b] and [b,c] yield a, b, c.
     */
    private static List<BpmIdentity> getBpmIdentitiesByOpinion(ArrayNode arrayData) throws IOException {
        List<BpmIdentity> bpmIdentities=new ArrayList<>();
        Set<String> existIds=Sets.newHashSet();
        for (JsonNode item : arrayData) {
            String rowStatus = JsonUtil.getString(item, "status", "");
            if(OpinionStatus.AWAITING_CHECK.getKey().equals(rowStatus)){
                JsonNode qualfieds = JsonUtil.toJsonNode(JsonUtil.getString(item, "qualfieds"));
                if(BeanUtils.isNotEmpty(qualfieds) && qualfieds instanceof ArrayNode){
                    for (JsonNode qualfied : qualfieds) {
                        String id = JsonUtil.getString(qualfied, "id", "");
                        String name = JsonUtil.getString(qualfied, "name", "");
                        String type = JsonUtil.getString(qualfied, "type", null);
                        String groupType = JsonUtil.getString(qualfied, "groupType", null);
                        if(existIds.contains(id)){
                            continue;
                        }
                        BpmIdentity bpmIdentity = new DefaultBpmIdentity();
                        bpmIdentity.setId(id);
                        bpmIdentity.setName(name);
                        bpmIdentity.setType(type);
                        bpmIdentity.setGroupType(groupType);
                        bpmIdentities.add(bpmIdentity);
                        existIds.add(id);
                    }
                }
            }

        }
        return bpmIdentities;
    }

    /**
     * 获取预览流程的开始节点
     *
     * @param processInstance 参数
     * @return 开始节点id
     */
    private String getPreviewProcessStartNodeId(DefaultBpmProcessInstance processInstance) {
        // Prefers the first start node of the definition. Without one, a non-draft instance uses
        // the node of its first task whose status is not in hiddenTaskType, and otherwise null is
        // returned, which makes calcNextNode stop at once. Any exception, including ones from the
        // lookups, is logged and rethrown as ApproveTaskException.
        try {
            List<BpmNodeDef> startNodes = bpmDefinitionAccessor.getStartNodes(processInstance.getProcDefId());
            if (BeanUtils.isNotEmpty(startNodes)) {
                return startNodes.get(0).getNodeId();
            }
            if (!ProcessInstanceStatus.STATUS_DRAFT.getKey().equals(processInstance.getStatus())) {
                List<DefaultBpmTask> taskList = bpmTaskManager.getByInstId(processInstance.getId());
                for (DefaultBpmTask task : taskList) {
                    // 进一步筛选任务
                    if (hiddenTaskType.contains(task.getStatus())) {
                        continue;
                    }
                    if (StringUtil.isNotEmpty(task.getNodeId())) {
                        return task.getNodeId();
                    }
                }
                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("获取开始节点失败", e);
            throw new ApproveTaskException("获取开始节点失败");
        }
    }


    /**
     * 计算下一步
     *
     * @param allNodeDef      所有的节点定义
     * @param nodeId          节点id
     * @param boDatas         表单数据
     * @param vars            变量数据
     * @param pathMap         存储结构
     * @param parentNodeId    父节点id
     * @param curTaskMap      当前的任务信息
     * @param isOld           是否为已处理数据，当发现为当前节点的时候，就设置为false
     * @param processInstance 流程实例信息
     * @throws Exception 抛出异常
     */
    private void calcNextNode(List<BpmNodeDef> allNodeDef,
                              String nodeId,
                              List<ObjectNode> boDatas,
                              Map<String, Object> vars,
                              Map<String, Object> pathMap,
                              String parentNodeId,
                              Map<String, DefaultBpmTask> curTaskMap,
                              boolean isOld,
                              DefaultBpmProcessInstance processInstance) throws Exception {
        // 记录进入本节点时的isOld，子流程节点向下计算时使用
        boolean lastIsOld = isOld;
        // Ends a branch. This happens for END nodes, for exclusive gateways that chose no exit,
        // and after inclusive or parallel gateways, which recurse on their own and leave nodeId
        // null.
        if (StringUtil.isEmpty(nodeId)) {
            return;
        }
        // A fresh entry is created for each visit; when the node is computed again it replaces the
        // earlier entry in pathMap.
        Map<String, Object> map = new HashMap<>();
        map.put("parentNodeId", parentNodeId);
        ArrayList<Object> nextNodeArr = new ArrayList<>();

        // 获取节点下一个节点的处理
        for (BpmNodeDef bpmNodeDef : allNodeDef) {
            // 找到对应的结构
            if (nodeId.equals(bpmNodeDef.getNodeId())) {
                // A loop from parent to this node is not expanded. A single "cannot" entry is
                // written instead, and a later loop overwrites it. Its parentNodeId moves to the
                // grandparent when there is one. Example: A→B→A stores "cannot" with parent A,
                // found via B's parent A.
                if (checkAnnular(nodeId, parentNodeId)) {
                    map.put("nodeName", "cannot");
                    map.put("nodeId", "cannot");
                    map.put("nodeType", "cannot");
                    map.put("excutorList", new ArrayList<>());
                    map.put("emptySkip",false);
                    map.put("canSkip",true);
                    map.put("isOld",false);
                    map.put("nextNodeId", Lists.newArrayList());
                    HashMap<String, Object> lastNode = (HashMap<String, Object>) pathMap.get(parentNodeId);
                    if(lastNode!=null){
                        lastNode = (HashMap<String, Object>) pathMap.get(lastNode.get("parentNodeId"));
                        if(lastNode!=null){
                            nextNodeArr.add("cannot");
                            map.put("parentNodeId", lastNode.get("nodeId"));
                        }

                    }
                    pathMap.put("cannot", map);
                    return;
                }
                // A node already on the path is computed again only when its stored entry is old
                // and the new visit is not. Example: a node first reached through a processed
                // branch and then through the branch after the current task is recomputed as not
                // old, and so are its successors.
                if (pathMap.containsKey(nodeId)) {
                    HashMap<String, Object> m = (HashMap<String, Object>) pathMap.get(nodeId);
                    if (!(boolean) m.get("isOld") || isOld) {
                        return;
                    }
                    m.put("isOld", isOld);
                }
                // nodeId now becomes the next node to visit and is reassigned per node type below.
                nodeId = null;
                // A node with a current task is marked isNow. It switches this node and everything
                // computed after it to not old, and it is recorded for preHandleExecutorList.
                if (curTaskMap.containsKey(bpmNodeDef.getNodeId())) {
                    CUR_NODE_THREAD_LOCAL.set(bpmNodeDef.getNodeId());
                    map.put("isNow", true);
                    isOld = false;
                    lastIsOld = false;
                }
                map.put("isOld", isOld);
                List<BpmNodeDef> outcomeNodes = bpmNodeDef.getOutcomeNodes();
                // An inclusive gateway follows every outcome whose condition did not evaluate
                // false. The entry holds the same nextNodeArr list object, so the default-exit
                // filter below also changes the stored entry. isEndGateway marks a gateway with a
                // single outcome.
                if (NodeType.INCLUSIVEGATEWAY.getKey().equals(bpmNodeDef.getType().getKey())) {// 包容网关
                    Map<String, String> conditions = bpmNodeDef.getConditions();
                    for (BpmNodeDef outcomeNode : outcomeNodes) {
                        nextNodeArr.add(outcomeNode.getNodeId());
                    }
                    List<String> unmetNodeIds = evaluateAll(conditions, boDatas, vars, bpmNodeDef.getNodeId(),isOld,processInstance,parentNodeId);
                    nextNodeArr.removeAll(unmetNodeIds);

                    map.put("nodeName", bpmNodeDef.getName());
                    map.put("nodeId", bpmNodeDef.getNodeId());
                    map.put("nodeType", bpmNodeDef.getType().getKey());
                    map.put("emptySkip",false);
                    map.put("nextNodeId", nextNodeArr);
                    if (outcomeNodes.size() == 1) {
                        map.put("isEndGateway", true);
                    }
                    pathMap.put(bpmNodeDef.getNodeId(), map);
                    // Example: outcome X is true, Y is false and D is the default with no
                    // condition. This gives [X, D] and then [X]. When only D survives it is kept.
                    if (nextNodeArr.size() > 0) {

                        // 除默认出口外还有满足条件的节点时，去掉默认出口
                        final List<String> nextNodeIds = nextNodeArr.stream().map(obj -> (String) obj)
                                .filter(nextNodeId -> {
                                    if (BeanUtils.isEmpty(bpmNodeDef.getDefaultOutcome())) {
                                        return true;
                                    }
                                    return !nextNodeId.equals(bpmNodeDef.getDefaultOutcome().getNodeId());
                                })
                                .collect(Collectors.toList());
                        if (!nextNodeIds.isEmpty()) {
                            nextNodeArr.clear();
                            nextNodeArr.addAll(nextNodeIds);
                        }
                    }
                    // Recursion follows the definition's outcome order, not the order in
                    // nextNodeArr.
                    for (BpmNodeDef outcomeNode : outcomeNodes) {
                        if (nextNodeArr.contains(outcomeNode.getNodeId())) {
                            calcNextNode(allNodeDef, outcomeNode.getNodeId(), boDatas, vars, pathMap, bpmNodeDef.getNodeId(), curTaskMap, isOld, processInstance);
                        }
                    }
                } else if (NodeType.EXCLUSIVEGATEWAY.getKey().equals(bpmNodeDef.getType().getKey())) {// 排他网关

                    // An exclusive gateway picks the first surviving outcome, in outcome order,
                    // that has a non-empty condition. Otherwise it picks an unconditioned outcome,
                    // but only when exactly one exists. If nothing is chosen, nextNodeArr keeps
                    // all survivors and the recursive call returns at once. Example: A and B true,
                    // C unconditioned, gives A.
                    Map<String, String> conditions = bpmNodeDef.getConditions();
                    for (BpmNodeDef outcomeNode : outcomeNodes) {
                        nextNodeArr.add(outcomeNode.getNodeId());
                    }
                    List<String> unmetNodeIds = evaluateAll(conditions, boDatas, vars, bpmNodeDef.getNodeId(), isOld, processInstance, parentNodeId);
                    nextNodeArr.removeAll(unmetNodeIds);
                    if (nextNodeArr.size() > 0) {
                        List<String> suitableList = new ArrayList<>();
                        List<String> emptyList = new ArrayList<>();
                        nextNodeArr.stream().map(obj -> (String) obj).forEach(nextNodeId -> {
                            if (StringUtil.isNotEmpty(conditions.get(nextNodeId))) {
                                suitableList.add(nextNodeId);
                            } else {
                                emptyList.add(nextNodeId);
                            }
                        });
                        if (!suitableList.isEmpty()) {
                            nodeId = suitableList.get(0);
                        }
                        if (StringUtil.isEmpty(nodeId) && emptyList.size() == 1) {
                            nodeId = emptyList.get(0);
                        }
                        if (StringUtil.isNotEmpty(nodeId)) {
                            nextNodeArr.clear();
                            nextNodeArr.add(nodeId);
                        }
                    }
                    map.put("nodeName", bpmNodeDef.getName());
                    map.put("nodeId", bpmNodeDef.getNodeId());
                    map.put("nodeType", bpmNodeDef.getType().getKey());
                    map.put("emptySkip",false);
                    map.put("nextNodeId", nextNodeArr);
                    pathMap.put(bpmNodeDef.getNodeId(), map);
                    calcNextNode(allNodeDef, nodeId, boDatas, vars, pathMap, bpmNodeDef.getNodeId(), curTaskMap, isOld, processInstance);
                } else if (NodeType.PARALLELGATEWAY.getKey().equals(bpmNodeDef.getType().getKey())) {// 并行网关

                    // A parallel gateway follows every outcome without evaluating anything.
                    // nextNodeArr is filled during the loop, after the entry holding it is already
                    // stored.
                    map.put("nodeName", bpmNodeDef.getName());
                    map.put("nodeId", bpmNodeDef.getNodeId());
                    map.put("nodeType", bpmNodeDef.getType().getKey());
                    map.put("emptySkip",false);
                    map.put("nextNodeId", nextNodeArr);
                    if (outcomeNodes.size() == 1) {
                        map.put("isEndGateway", true);
                    }
                    pathMap.put(bpmNodeDef.getNodeId(), map);
                    for (BpmNodeDef outcomeNode : outcomeNodes) {
                        nextNodeArr.add(outcomeNode.getNodeId());
                        calcNextNode(allNodeDef, outcomeNode.getNodeId(), boDatas, vars, pathMap, bpmNodeDef.getNodeId(), curTaskMap, isOld, processInstance);
                    }
                } else {// 其他情况
                    // Any other node follows only its first outcome. END nodes have none, are
                    // named "结束", and end the branch.
                    map.put("nodeName", bpmNodeDef.getName());
                    if (NodeType.END.getKey().equals(bpmNodeDef.getType().getKey())) {
                        map.put("nodeName", "结束");
                    } else {
                        nextNodeArr.add(outcomeNodes.get(0).getNodeId());
                        nodeId = outcomeNodes.get(0).getNodeId();
                    }
                    // For a sign task, extraProp records whether signing is parallel or
                    // sequential.
                    if (NodeType.SIGNTASK.getKey().equals(bpmNodeDef.getType().getKey())) {
                        SignNodeDef signNodeDef = (SignNodeDef) bpmNodeDef;
                        String extraProp = signNodeDef.isParallel() ? "parallel" : "sequential";
                        map.put("extraProp", extraProp);
                    }
                    map.put("nodeId", bpmNodeDef.getNodeId());
                    map.put("nodeType", bpmNodeDef.getType().getKey());
                    boolean canSkip = true;
                    boolean emptySkip = false;
                    // Only the first NodeProperties counts: isSkipExecutorEmpty sets emptySkip and
                    // isPopWin sets canSkip. Without properties, canSkip defaults to true and
                    // emptySkip to false.
                    List<NodeProperties> nodeProperties = bpmNodeDef.getNodeProperties();
                    if (BeanUtils.isNotEmpty(nodeProperties)) {
                        NodeProperties firstNodeProperties = nodeProperties.get(0);
                        emptySkip = firstNodeProperties.isSkipExecutorEmpty();
                        canSkip = firstNodeProperties.isPopWin();
                    }
                    // An old node without any check opinion is treated as not processed. That
                    // false value passes to its successors through the recursive call.
                    if (isOld) {
                        List<DefaultBpmCheckOpinion> byInstNodeId = bpmCheckOpinionManager.getByInstNodeId(processInstance.getId(), bpmNodeDef.getNodeId());
                        if (byInstNodeId.size() == 0) {
                            isOld = false;
                        }
                    }
                    map.put("isOld", isOld);
                    // A subprocess or call activity entered as old and not current keeps its
                    // successors old, even though its own entry may have been stored as not old
                    // because it has no opinion.
                    if (lastIsOld && (NodeType.CALLACTIVITY.equals(bpmNodeDef.getType()) || NodeType.SUBPROCESS.equals(bpmNodeDef.getType()))) {
                        isOld =true;
                    }
                    map.put("canSkip", canSkip);
                    map.put("emptySkip", emptySkip);
                    map.put("nextNodeId", nextNodeArr);
                    pathMap.put(bpmNodeDef.getNodeId(), map);
                    calcNextNode(allNodeDef, nodeId, boDatas, vars, pathMap, bpmNodeDef.getNodeId(), curTaskMap, isOld, processInstance);
                }
                break;
            }
        }
    }

    /**
     * Records the edge from parent to node in the per-thread edge list, whose maps each hold one
     * parent and its set of successors. The first time a successor is added to an already recorded
     * parent, no check runs. The depth-first check runs when the edge was already recorded, or
     * when the parent had no map yet and a new one is created. The list is saved back so later
     * calls see every edge.
     */
    private boolean checkAnnular(String nodeId,String parentNodeId){
        List<Map<String, Set<String>>> maps = Optional.ofNullable(ANNULAR_THREAD_LOCAL.get()).orElse(Lists.newArrayList());
        Map<String, Set<String>> cur = new HashMap<>();
        boolean check= false;
        for (Map<String, Set<String>> map : maps) {
            if (!map.containsKey(parentNodeId)){
                continue;
            }
            cur= map;
            Set<String> nextSet = map.get(parentNodeId);
            if(!nextSet.contains(nodeId)){
                nextSet.add(nodeId);
                continue;
            }
            check = checkAnnular(nodeId, maps, Sets.newHashSet(parentNodeId));
            if(check){
                break;
            }
        }
        if(BeanUtils.isEmpty(cur)){
            cur.put(parentNodeId,Sets.newHashSet(nodeId));
            maps.add(cur);
            Set<String> alreadyNodeSet= Sets.newHashSet(parentNodeId);
            check = checkAnnular(nodeId, maps, alreadyNodeSet);
        }
        ANNULAR_THREAD_LOCAL.set(maps);
        return check;
    }

    /**
     * Depth-first walk over the recorded edges. It returns true when it expands a node already on
     * the walk (alreadyNodeSet), which starts out holding the parent of the new edge; a node whose
     * successors are done leaves the walk again, so two branches may reach the same node.
     */
    private boolean checkAnnular(String nodeId,List<Map<String, Set<String>>> maps ,Set<String> alreadyNodeSet){
        // Example: edges A→B and B→A with the walk starting at {B}: expanding A adds A, then
        // expanding B finds B already on the walk, so the result is true.
        for (Map<String, Set<String>> map : maps) {
            if(map.containsKey(nodeId)){
                Set<String> nextNodeSet = map.get(nodeId);
                for (String next : nextNodeSet) {
                    if(alreadyNodeSet.contains(nodeId)){
                        return true;
                    }
                    alreadyNodeSet.add(nodeId);
                    if(checkAnnular(next, maps, alreadyNodeSet)){
                        return true;
                    }
                    alreadyNodeSet.remove(nodeId);
                }
            }
        }
        return false;
    }


    /**
     * 获取bo数据
     *
     * @param formData        前段表单数据
     * @param processInstance 实例
     * @return bo数据
     * @throws Exception 抛出
     */
    private List<ObjectNode> getFormDataObjectNodes(String formData, DefaultBpmProcessInstance processInstance) throws Exception {
        // Form data arrives Base64-encoded and is used only if the decoded text contains
        // "initData". Otherwise the instance's stored BO data is loaded. evaluateAll also passes
        // the form data of historical opinions through here.
        if (StringUtil.isNotEmpty(formData)) {
            String formDataDecode = Base64.getFromBase64(formData);
            if (formDataDecode.contains("initData")) {
                return BoDataUtil.converFormData(formDataDecode);
            }
        }
        return boDataService.getDataByInst(processInstance);
    }


    /**
     * 计算所有路由条件
     *
     * @param conditions      条件
     * @param boDatas         数据
     * @param vars            参数
     * @param curNodeId       当前节点id
     * @param isOld           是否为已处理的环节，是则使用历史审批意见中的数据计算
     * @param processInstance 流程实例信息
     * @return 不满足条件的节点
     * @throws Exception e
     */
    private List<String> evaluateAll(Map<String, String> conditions, List<ObjectNode> boDatas, Map<String, Object> vars, String curNodeId, boolean isOld, DefaultBpmProcessInstance processInstance,String parentNodeId) throws Exception {
        // maps is vars itself whenever vars is non-empty, so historical variables and BO nodes
        // added here stay in vars for later gateways and for the executor queries in
        // previewProcess.
        List<String> unmetNodeIds = new ArrayList<>();
        Map<String, Object> maps = new HashMap<>();
        if (BeanUtils.isNotEmpty(vars)) {
            maps = vars;
        }
        // 设置网关参数
        ActionCmd cmd = ContextThreadUtil.getActionCmd();
        // The command goes into the script variables under two names. The action name set below
        // decides whether the scripts see an agree or an oppose.
        vars.put("cmd", cmd);
        vars.put("taskCmd", cmd);
        DefaultBpmCheckOpinion defaultBpmCheckOpinion =null;
        // For an old gateway, the last opinion of its parent node (the node before the gateway)
        // supplies the data. Its form becomes the BO context, its status sets the action ("oppose"
        // stays oppose, anything else becomes agree), and its Base64 JSON variables are merged
        // into the script variables.
        if(isOld){
            List<DefaultBpmCheckOpinion> byInstNodeId = bpmCheckOpinionManager.getByInstNodeId(processInstance.getId(), parentNodeId);
            if(byInstNodeId.size()>0){
                defaultBpmCheckOpinion = byInstNodeId.get(byInstNodeId.size()-1);
                List<ObjectNode> oldBoDatas = getFormDataObjectNodes(defaultBpmCheckOpinion.getFormData(), processInstance);
                BpmContextUtil.setBoToContext(oldBoDatas);
                BpmContextUtil.setBoToThreadContext(oldBoDatas);
                if ("oppose".equals(defaultBpmCheckOpinion.getStatus())) {
                    cmd.setActionName("oppose");
                }else {
                    cmd.setActionName("agree");
                }
                String opinionVars = defaultBpmCheckOpinion.getVars();
                if(StringUtil.isNotEmpty(opinionVars)){
                    String fromBase64 = Base64.getFromBase64(opinionVars);
                    Map bean = JsonUtil.toBean(fromBase64, Map.class);
                    maps.putAll(bean);
                }

            }
        }

        // Without a historical opinion, the node setting of this gateway and definition decides
        // the action: forecast 2 means oppose; any other value, or no setting, means agree.
        if(BeanUtils.isEmpty(defaultBpmCheckOpinion)) {
            QueryWrapper<BpmNodeSetting> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("NODE_ID_", curNodeId);
            queryWrapper.eq("DEF_ID", vars.get("processDefId_"));
            BpmNodeSetting one = bpmNodeSettingManager.getOne(queryWrapper);
            if (BeanUtils.isEmpty(one)) {
                cmd.setActionName("agree");
            } else {
                Integer forecast = one.getForecast();
                if (Integer.valueOf(2).equals(forecast)) {
                    cmd.setActionName("oppose");
                } else {
                    cmd.setActionName("agree");
                }
            }
        }

        // Every BO in the thread context is wrapped as an HtObjectNode under its own key, so
        // scripts can refer to it by that name.
        Map<String, ObjectNode> boMap = BpmContextUtil.getBoFromThreadContext();

        if (BeanUtils.isNotEmpty(boMap)) {
            Map<String, HtObjectNode> newMap = new HashMap<>();
            Iterator<Map.Entry<String, ObjectNode>> iterator = boMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ObjectNode> next = iterator.next();
                newMap.put(next.getKey(), HtJsonNodeFactory.build().htObjectNode(next.getValue()));
            }
            maps.putAll(newMap);
        }
        GroovyScriptEngine engine = AppUtil.getBean(GroovyScriptEngine.class);
        Set<Map.Entry<String, String>> entrySet = conditions.entrySet();
        // Empty scripts are skipped, so their outcomes are never marked unmet. Before each script,
        // the command's node id is set to the parent node. A false result marks that outcome as
        // unmet.
        for (Map.Entry<String, String> entry : entrySet) {
            String nodeId = entry.getKey();
            String script = replaceSpecialChar(entry.getValue());
            try {
                if (StringUtil.isEmpty(script)) {
                    continue;
                }
                BaseActionCmd taskCmd = (BaseActionCmd) vars.get("taskCmd");
                taskCmd.setNodeId(parentNodeId);
                boolean flag = engine.executeBoolean(script, maps);
                if (!flag) {
                    unmetNodeIds.add(nodeId);
                }
            } catch (BusinessException e) {
                logger.error("条件脚本解析异常！请联系IT报事。", e);
                throw new ApproveTaskException(e.getMessage());
            } catch (Exception e) {
                logger.error("条件脚本解析异常！请联系IT报事。", e);
                e.printStackTrace();
                StringBuilder message = new StringBuilder("条件脚本解析异常！请联系IT报事。");
                message.append("<br/><br/>节点：" + nodeId);
                message.append("<br/><br/>脚本：" + script);
                message.append("<br/><br/>流程变量：" + maps);
                throw new ApproveTaskException(message.toString());
            }
        }
        // Puts the current BO data back after historical data replaced it for an old gateway.
        if (isOld) {
            BpmContextUtil.setBoToContext(boDatas);
            BpmContextUtil.setBoToThreadContext(boDatas);
        }
        return unmetNodeIds;
    }

    /**
     * 替换特殊的字符
     *
     * @param str 字符串
     * @return 替换后的字符串
     */
    private String replaceSpecialChar(String str) {
        // Example: "  ${amount > 100}  " is trimmed and then loses its leading "${" and its last
        // character, giving "amount > 100". Empty input gives "".
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        str = str.trim();
        if (str.startsWith("${")) {
            return str.substring(2, str.length() - 1);
        }
        return str;
    }


    /**
     * 获取排序好的节点
     *
     * @param pathMap  路径结构
     * @param nextId   下一个节点
     * @param result   结果集
     * @return 排序好的节点
     */
    private List<String> nodeSort(Map<String, Object> pathMap, String nextId,
                                  List<String> result) {
        // Stops when a node has no pathMap entry. Example: S→G, G→[X,Y], X→E, Y→E gives S, G, X,
        // E, Y.
        if (pathMap.get(nextId) == null) {
            return result;
        }
        Map<String, Object> nextNodeMap = (Map<String, Object>) pathMap.get(nextId);
        Object nextNodeId = nextNodeMap.get("nextNodeId");

        // The node id is appended before its successors are examined, so the order is depth-first
        // pre-order. Successors are followed only when they have their own pathMap entry and are
        // not listed yet.
        result.add(nextNodeMap.get("nodeId").toString());
        if (BeanUtils.isNotEmpty(nextNodeId)) {

            List<Object> array = (List<Object>) nextNodeId;
            Iterator<Object> iterator = array.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (BeanUtils.isNotEmpty(o)) {
                    if(!result.contains(o.toString())){
                        String nodeId = o.toString();
                        if (pathMap.containsKey(nodeId)) {
                            nodeSort(pathMap, nodeId, result);
                        }
                    }

                }
            }
        }
        return result;
    }

    /**
     * 是否是当前节点之后的节点
     *
     * @param nodeId   目标
     * @param nodeList 存储节点ID的集合
     * @return 是否是当前节点之后的节点
     */
    private boolean isAfterNowNode(String nodeId, List<String> nodeList) {
        // Returns true only when nodeId appears in nodeList before the recorded current node.
        // Example: with order [S,A,B,C] and current B, A gives true and C gives false, as do B
        // itself and an id that is not listed. The caller must check that a current node is
        // recorded.
        if (CUR_NODE_THREAD_LOCAL.get().equals(nodeId)) {
            return false;
        }
        for (String s : nodeList) {
            if (CUR_NODE_THREAD_LOCAL.get().equals(s)) {
                return false;
            }
            if (nodeId.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取节点人
     *
     * @param nodeUsers       手动选择的节点人员
     * @param nodeId          需要获取的节点ID
     * @param instId          实例ID
     * @return 获取节点人
     */
    private List<BpmIdentity> getNodeUsers(List<NodeUser> nodeUsers, String nodeId, String instId) {
        // Uses the request's choices, or else the approvers stored for the instance. Every
        // executor of each entry for this node is collected as type "user", so several entries for
        // the same node add up. Without choices the list is empty and the plugin result is used.
        List<BpmIdentity> result = new ArrayList<>();
        if (BeanUtils.isEmpty(nodeUsers)) {
            NodeApproverVO nodeApprover = bpmProInstNodeApproverManager.getNodeApporver(instId);
            nodeUsers = Optional.ofNullable(nodeApprover).map(NodeApproverVO::getNodeUsers).orElse(new ArrayList<>());
        }
        if (BeanUtils.isEmpty(nodeUsers)) {
            return result;
        }
        for (NodeUser user : nodeUsers) {
            if (nodeId.equals(user.getNodeId())) {
                user.getExecutors().forEach(executor -> {
                    BpmIdentity bpmIdentity = new DefaultBpmIdentity();
                    bpmIdentity.setId(executor.getId());
                    bpmIdentity.setName(executor.getName());
                    bpmIdentity.setType("user");
                    result.add(bpmIdentity);
                });
            }
        }
        return result;
    }
}
