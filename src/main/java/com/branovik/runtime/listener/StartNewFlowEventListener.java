/*
 * Listens for start-new-flow events raised from a process node and, for each start configuration
 * on the node's plugin, starts instances of another process definition by posting to the local
 * start endpoint once per start user. The event thread merges the business objects from the
 * context into the shared action command, then hands each configuration to a pooled thread. On
 * that thread the trigger action is checked, the source form data is loaded (from the command's
 * bus data or from the current instance), and the target definition's initial form data is loaded.
 * From there a configuration goes one of two ways. It either builds one payload for all users that
 * its user rule resolves, or one payload per main object, sub row or sun row that passes a Groovy
 * condition. Form values are copied by formVarConf mappings whose paths have two, three or four
 * segments for main, sub and sun levels, and the result is sent as Base64-encoded JSON.
 */
package com.branovik.runtime.listener;

import cn.hutool.core.map.MapUtil;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.branovik.base.context.BaseContext;
import com.branovik.base.exception.BaseException;
import com.branovik.base.groovy.GroovyScriptEngine;
import com.branovik.base.model.HtJsonNodeFactory;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.Base64;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.FluentUtil;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.api.cmd.ActionCmd;
import com.branovik.bpm.api.constant.OpinionStatus;
import com.branovik.bpm.api.context.BpmContextUtil;
import com.branovik.bpm.api.context.ContextThreadUtil;
import com.branovik.bpm.api.event.StartNewFlowEvent;
import com.branovik.bpm.api.model.process.nodedef.BpmNodeDef;
import com.branovik.bpm.api.model.process.nodedef.ext.extmodel.UserAssignRule;
import com.branovik.bpm.api.service.BoDataService;
import com.branovik.bpm.persistence.manager.BpmDefinitionManager;
import com.branovik.bpm.persistence.manager.BpmProcessInstanceManager;
import com.branovik.bpm.persistence.model.DefaultBpmDefinition;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.branovik.bpm.plugin.core.util.UserAssignRuleParser;
import com.branovik.bpm.plugin.core.util.UserAssignRuleQueryHelper;
import com.branovik.bpm.plugin.task.startnewflow.context.StartNewFlowPluginContext;
import com.branovik.bpm.plugin.task.startnewflow.def.StartNewFlowPluginDef;
import com.branovik.bpm.plugin.task.startnewflow.entity.StartConfig;
import com.branovik.bpm.util.BoDataUtil;
import com.branovik.runtime.manager.IProcessManager;
import com.branovik.runtime.params.StartFlowParamObject;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.model.IUser;
import com.branovik.uc.api.service.IUserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：发起新流程事件监听器
 * </pre>
 */
@Service
public class StartNewFlowEventListener implements ApplicationListener<StartNewFlowEvent>{
	
	/**
	 * Loads form data twice per config: the stored data of the running instance when the command
	 * has no bus data, and the initial values of the target definition.
	 */
	@Resource
	BoDataService boDataService;
	@Resource
	BpmDefinitionManager bpmDefinitionManager;
	@Resource
	IProcessManager iProcessService;
	@Resource
	IUserService userServiceImpl;
	/**
	 * Supplies the current user id, read on the event thread before the tasks are submitted and
	 * again in getStartUsers when a config has no usable user rule.
	 */
	@Resource
	BaseContext baseContext;
	/**
	 * Runs the condition script of startWithEntitys against the current user values and the row
	 * under test.
	 */
	@Resource
	GroovyScriptEngine groovyScriptEngine;
	
	/**
	 * Group keys chosen from path length in the three-argument getNewData: 2 segments give main, 3
	 * give sub, 4 give sun.
	 */
	private static final String MAIN_TABLE = "main"; //主表标识
	private static final String SUB_TABLE = "sub"; //子表标识
	private static final String SUN_TABLE = "sun"; //子子表标识
	
	@Override
	public void onApplicationEvent(StartNewFlowEvent event) {
		// The event source is cast to a node definition, and only nodes carrying the
		// start-new-flow plugin context go on.
		BpmNodeDef bpmNodeDef = (BpmNodeDef) event.getSource();
		StartNewFlowPluginContext pluginContext = bpmNodeDef.getPluginContext(StartNewFlowPluginContext.class);
		if (BeanUtils.isEmpty(pluginContext)) return;
		StartNewFlowPluginDef pluginDef = pluginContext.getBpmPluginDef();
		List<StartConfig> configs = pluginDef.getStartConfigList();
		
		// The command comes from the publishing thread's context. A missing variable map is
		// replaced so the business objects can be merged in, and the map is set back on the
		// command that every task reads.
		ActionCmd actionCmd = ContextThreadUtil.getActionCmd();
		Map<String, Object> variables = actionCmd.getVariables();
		if (BeanUtils.isEmpty(variables)) variables = new HashMap<String, Object>();
		variables.putAll(BpmContextUtil.getBoFromContext());
		
		actionCmd.setVariables(variables);
		
		//启动线程发起新流程
		ExecutorService executorService = Executors.newCachedThreadPool();
		
		// Read before submitting, because each task clears the Spring Security authentication on
		// its own thread and sets this user through ContextUtil, which startWithEntitys later
		// reads for its script variables.
		String currentUserId = baseContext.getCurrentUserId();
		
		// One task per StartConfig, all run concurrently with no order among configs; they share
		// actionCmd, and change it only while holding its lock. An exception in a task goes to
		// that pool thread's uncaught handler, not back to the event publisher.
		for (StartConfig conf : configs) {
			executorService.execute(()->{
				try {
					IUser currentUser = userServiceImpl.getUserById(currentUserId);
					SecurityContextHolder.getContext().setAuthentication(null);
					ContextUtil.setCurrentUser(currentUser);
					
					startByConf(conf, actionCmd);
				} catch (Exception e) {
					// Any failure, checked or not, is rethrown as BaseException carrying only the
					// message text.
					throw new BaseException(e.getMessage());
				}
			});
		}
	}

	/**
	 * <pre>
	 * 描述：依据设置启动流程
	 * </pre>
	 * @param conf
	 * @throws Exception 
	 */
	private void startByConf(StartConfig conf, ActionCmd actionCmd) throws Exception {
		
		//判断动作和触发类型是否匹配
		synchronized (actionCmd) {
			// An empty action name is treated as agree before the comparison; the lock keeps
			// concurrent tasks from racing on the shared command.
			if ("".equals(actionCmd.getActionName())) actionCmd.setActionName("agree");
		}
		// A config fires when its trigger action equals the command's action, with one extra case:
		// a REJECT trigger also fires on BACK_TO_START. For example, trigger REJECT with action
		// BACK_TO_START goes on, while trigger agree with action reject returns.
		if (!conf.getTriggerAction().equals(actionCmd.getActionName())) {
			if(!OpinionStatus.REJECT.getKey().equals(conf.getTriggerAction()) || 
					!OpinionStatus.BACK_TO_START.getKey().equals(actionCmd.getActionName()))
				return;
		}
		
		// The target is the main definition for the configured key; when there is none, nothing is
		// started.
		DefaultBpmDefinition  definition = bpmDefinitionManager.getMainByDefKey(conf.getDefKey());
		if (BeanUtils.isEmpty(definition)) return;
		
		ObjectNode oldBoData = null;

		// Without bus data the source form comes from the instance's stored data. That data is
		// also pushed into the context and merged into the command's variables, so the user rule
		// query in getStartUsers can use it.
		if(StringUtil.isEmpty(actionCmd.getBusData())){
			BpmProcessInstanceManager instanceManager = AppUtil.getBean(BpmProcessInstanceManager.class);
			DefaultBpmProcessInstance instance = instanceManager.get(actionCmd.getInstId());
			if (BeanUtils.isNotEmpty(instance)) {
				List<ObjectNode> dataByInst = boDataService.getDataByInst(instance);
				if (BeanUtils.isNotEmpty(dataByInst)) {
					oldBoData = BoDataUtil.hanlerData(instance.getProcDefId(),dataByInst,true);
					BpmContextUtil.setBoToContext(dataByInst);
					synchronized (actionCmd) {
						actionCmd.getVariables().putAll(BpmContextUtil.getBoFromContext());
					}
				}
			}
		}else{
			// Bus data is parsed as the source form and must be a JSON object for the cast to
			// succeed.
			oldBoData = (ObjectNode) JsonUtil.toJsonNode(actionCmd.getBusData());
		}
		
		// Initial form data of the target definition; it stays null when there is none, and both
		// payload builders then produce an empty string.
		List<ObjectNode> boDatas = boDataService.getDataByDefId(definition.getDefId());
		ObjectNode newBoData = null;
		if (BeanUtils.isNotEmpty(boDatas)) {
			newBoData = BoDataUtil.hanlerData(definition.getDefId(),boDatas,true);
		}
		//选中选项属于某用户，去查找满足的多个用户，以其的初始化默认值作为表单数据，去启动流程
		if ("1".equals(conf.getTriggerType())) {
			startWithUsers(oldBoData, newBoData, conf, actionCmd, definition.getId());
		}else  {//选中选项属于具体的表单字段，去循环遍历所有不同的值，将其的不同值回显到新发起流程指定的用户
			startWithEntitys(oldBoData, newBoData, conf, actionCmd, definition.getId());
		}
		
	}

	/**
	 * <pre>
	 * 描述：选中选项属于具体的实体字段，去循环遍历所有不同的值，将其的不同值回显到新发起流程初始化默认值基础上。
	 * 并且将该值批量发给指定用户某一流程发起
	 * </pre>
	 * @param oldBoData
	 * @param newBoData
	 * @param conf
	 * @throws Exception 
	 */
	private void startWithEntitys(ObjectNode oldBoData, ObjectNode newBoData, StartConfig conf,
			ActionCmd actionCmd, String defId) throws Exception {
		// Without source data there are no rows to start flows for.
		if (oldBoData == null) return;
		// Listed start accounts take precedence over the user rule. Accounts are split on commas,
		// and unknown ones or users with status 2 are dropped, so the list can end up empty and
		// nothing is posted.
		List<IUser> startUsers = new ArrayList<IUser>();
		if (StringUtil.isNotEmpty(conf.getStartAccount())) {
			String[] accounts = conf.getStartAccount().split(",");
			for (String account : accounts) {
				IUser userByAccount = userServiceImpl.getUserByAccount(account);
				if (BeanUtils.isNotEmpty(userByAccount) && userByAccount.getStatus() != 2)
					startUsers.add(userByAccount);
			}
		}else {
			startUsers = getStartUsers(conf, actionCmd, new ArrayList<IUser>());
		}
		
		//拆分  -- main.sub_sun.currentdept
		String[] path = conf.getTriggerEntity().split("\\.");

		// Each getNewData call maps into its own copy of newBoData, so every encoded string holds
		// only the values of its own row.
		List<String> newBusDatas = new ArrayList<String>();
		
		// The condition defaults to the script true, so every row passes unless the config JSON
		// carries a non-empty conditionString.
		String condition = "true";
		if(StringUtil.isNotEmpty(conf.getCondition())){
			JsonNode conditionJson = JsonUtil.toJsonNode(conf.getCondition());
			if (BeanUtils.isNotEmpty(conditionJson.get("conditionString")) && StringUtil.isNotEmpty(conditionJson.get("conditionString").asText())) {
				condition = conditionJson.get("conditionString").asText();
			}
		}
		
		// The map is reused for every candidate row: the row entry is overwritten under the same
		// key before each script run, while the three current-user entries stay.
		Map<String, Object> variables = new HashMap<>();
		variables.put("curUserId", ContextUtil.getCurrentUserId());
		variables.put("curUserAccount",ContextUtil.getCurrentUser().getAccount());
		variables.put("curUserName",ContextUtil.getCurrentUser().getFullname());

		// For a two-segment path the whole main object is the single candidate, and the script
		// runs whatever the trigger timing. Its sub_ fields go to getNewData as mapSubTable, so
		// three-segment mappings copy every sub row.
		if (path.length == 2) {
			variables.put(path[1].replace("sub_", ""),HtJsonNodeFactory.build().htObjectNode((ObjectNode) oldBoData.get(path[0])));
			if (groovyScriptEngine.executeBoolean(condition, variables)) {
				Map<String,JsonNode>  mapSubTable = JsonUtil.getMatchingFields(oldBoData.get(path[0]),"sub_");
				newBusDatas.add(getNewData(oldBoData,newBoData,conf,null,null,mapSubTable));
			}
		}else {
			ArrayNode subs = JsonUtil.createArrayNode();
			// Source sub rows come from "subMap" (keyed by path[2] without "sub_") when present,
			// otherwise from the array under path[0] at key path[2]. If neither gives an array,
			// subs stays empty and nothing starts.
			if (BeanUtils.isNotEmpty(oldBoData.get("subMap"))) {
				String[] subnames = path[2].split("sub_");
				subs = (ArrayNode) oldBoData.get("subMap").get(subnames[1]); 
			}else {
				if (oldBoData.hasNonNull(path[0]) && oldBoData.get(path[0]).hasNonNull(path[2]) && oldBoData.get(path[0]).get(path[2]) instanceof  ArrayNode) {
					subs = (ArrayNode) oldBoData.get(path[0]).get(path[2]);
				}
			}
			
			// With four segments each sub row is searched for the sun array named by path[3]; a
			// sub row without such an array gives no candidates.
			for (JsonNode jsonNode : subs) {
				if (path.length > 3) {
					if (jsonNode.hasNonNull(path[3]) && jsonNode.get(path[3]) instanceof  ArrayNode) {
						for (JsonNode sonJson : (ArrayNode) jsonNode.get(path[3])) {
							variables.put(path[3].replace("sub_", ""),HtJsonNodeFactory.build().htObjectNode((ObjectNode) sonJson));
							// DIRECT_TRIGGER timing skips the script; otherwise a sun row is kept
							// only when the condition is true, and each kept row gets its own
							// payload built from its sub row and sun row.
							if (StartConfig.DIRECT_TRIGGER.equals(conf.getTriggerTiming())||groovyScriptEngine.executeBoolean(condition, variables)) {
								newBusDatas.add(getNewData(oldBoData,newBoData,conf,(ObjectNode)jsonNode,(ObjectNode)sonJson,null));
							}
						}
					}
				}else {
					// The script sees the sub row under the table name without sub_, so sub_items
					// is exposed as items.
					variables.put(path[2].replace("sub_", ""),HtJsonNodeFactory.build().htObjectNode((ObjectNode) jsonNode));
					if (StartConfig.DIRECT_TRIGGER.equals(conf.getTriggerTiming())||groovyScriptEngine.executeBoolean(condition, variables)) {
						newBusDatas.add(getNewData(oldBoData,newBoData,conf,(ObjectNode)jsonNode,null,null));
					}
				}
			}
		}
		// Every payload goes to every start user, so 3 kept rows and 2 users make 6 start
		// requests. An empty payload is still posted, and a failed request is printed and the loop
		// goes on.
		String url = "/runtime/instance/v1/start";
		for (String newBusData : newBusDatas) {
			for (IUser startUser : startUsers) {
				StartFlowParamObject paramObject = new StartFlowParamObject();
				paramObject.setData(newBusData);
				paramObject.setDefId(defId);
				System.err.println("表单对象启动新流程："+defId+"发起人："+startUser.getFullname()+"表单数据:"+newBusData);
				paramObject.setAccount(startUser.getAccount());
				try {
					FluentUtil.postCurAppInterfaceWithHttp(url,startUser.getAccount(), paramObject);
				} catch (Exception e) {e.printStackTrace();}
			}
		}
	}

	/**
	 * <pre>
	 * 描述：按发起人启动新流程
	 * </pre>
	 * @param oldBoData
	 * @param newBoData
	 * @param conf
	 * @param actionCmd
	 * @param defId
	 * @throws Exception 
	 */
	private void startWithUsers(ObjectNode oldBoData, ObjectNode newBoData, StartConfig conf, ActionCmd actionCmd,
			String defId) throws Exception {
		
		// Users here come only from the user rule, or from the current user when the rule is
		// missing or has no calcs.
		List<IUser> startUsers = getStartUsers(conf,actionCmd,new ArrayList<IUser>());
		
		// A single payload is built once and shared by every user's request; there is no condition
		// and no row selection on this path.
		String newBusData = getNewData(oldBoData, newBoData, conf);
		String url = "/runtime/instance/v1/start";
		for (IUser iUser : startUsers) {//遍历数据逐个启动
			StartFlowParamObject paramObject = new StartFlowParamObject();
			paramObject.setData(newBusData);
			paramObject.setDefId(defId);
			System.err.println("发起人对象启动新流程："+defId+"发起人："+iUser.getFullname());
			paramObject.setAccount(iUser.getAccount());
			try {
				// A failed request for one user is printed and does not stop the requests for the
				// rest.
				FluentUtil.postCurAppInterfaceWithHttp(url,iUser.getAccount(), paramObject);
			} catch (Exception e) {e.printStackTrace();}
		}
	}
	
	
	/**
	 * <pre>
	 * 描述：查询按规则所有用户
	 * @throws Exception 
	 * </pre>
	 */
	private List<IUser> getStartUsers(StartConfig conf,ActionCmd actionCmd,List<IUser> startUsers) throws Exception {
		// A rule with non-empty calcs is parsed and queried, while a missing rule or one without
		// calcs yields the current user alone. When the rule is queried, its result replaces the
		// passed list rather than being added to it.
		if (StringUtil.isNotEmpty(conf.getUserRule())) {
			List<UserAssignRule> rules = new ArrayList<UserAssignRule>();
			ObjectNode assignRuleObj = (ObjectNode) JsonUtil.toJsonNode(conf.getUserRule());
			if (BeanUtils.isNotEmpty(assignRuleObj.get("calcs"))) {
				UserAssignRule rule = UserAssignRuleParser.getUserAssignRule(assignRuleObj);
				rules.add(rule);
				Map<String, Object> variables = actionCmd.getVariables();
				// Transit vars are merged into the command's own variable map, so they stay on the
				// command after this call. The command is set through ContextThreadUtil before the
				// query. The other configs' tasks share the command, so they take turns here.
				synchronized (actionCmd) {
					variables.putAll(actionCmd.getTransitVars());
					ContextThreadUtil.setActionCmd(actionCmd);
					startUsers = UserAssignRuleQueryHelper.queryUsersWithExtract(rules, variables);
				}
			}else
				startUsers.add(userServiceImpl.getUserById(baseContext.getCurrentUserId()));
		}else {
			startUsers.add(userServiceImpl.getUserById(baseContext.getCurrentUserId()));
		}
		return startUsers;
	}
	
	/**
	 * <pre>
	 * 描述：按业务变量映射启动新流程的最终数据  无选中实体的动态行对象
	 * @throws Exception 
	 * </pre>
	 */
	private String getNewData(ObjectNode oldBoData, ObjectNode newBoData, StartConfig conf,ObjectNode subData,ObjectNode sunData, Map<String, JsonNode> mapSubTable) throws Exception {

		// Returns the empty string when there is no mapping config or when either side's data is
		// missing.
		if (StringUtil.isEmpty(conf.getFormVarConf()) || oldBoData==null || newBoData==null) return "";
		newBoData = newBoData.deepCopy();
		
		// formVarConf is a JSON array of objects with oldVar and newVar strings, and entries
		// missing either one are skipped.
		ArrayNode formVarConf = (ArrayNode) JsonUtil.toJsonNode(conf.getFormVarConf());
		
		for (JsonNode varConf : formVarConf) {
			String oldVar = JsonUtil.getString(varConf,"oldVar");
			String newVar = JsonUtil.getString(varConf,"newVar");

			if (StringUtil.isEmpty(oldVar) || StringUtil.isEmpty(newVar)) continue;
			
			// Each var must contain "【...】-", and the path is the text between them with "sub_"
			// removed. For example, "x【main.sub_items.price】-y" gives ["main","items","price"]. A var
			// without "【" throws.
			String[] oldVarConf = oldVar.split("【")[1].split("】-")[0].replaceAll("sub_","").split("\\.");
			String[] newVarConf = newVar.split("【")[1].split("】-")[0].replaceAll("sub_","").split("\\.");

			// A mapping is skipped when its source or target top-level object is absent.
			if (BeanUtils.isEmpty(oldBoData.get(oldVarConf[0])) || BeanUtils.isEmpty(newBoData.get(newVarConf[0]))) continue;
			JsonNode oldValue = null;
			// Length 2 reads a main field, 3 the current sub row, and 4 the current sun row.
			// Length 3 with no row but a non-empty mapSubTable copies each source sub row i into
			// target row i. The order matters: a given subData wins over mapSubTable.
			if (oldVarConf.length==2) {
				oldValue = oldBoData.get(oldVarConf[0]).get(oldVarConf[1]);
				getMappingData(newBoData, newVarConf, oldValue,0);
			}else if (oldVarConf.length==3 && subData !=null) {
				oldValue = subData.get(oldVarConf[oldVarConf.length-1]);
				getMappingData(newBoData, newVarConf, oldValue,0);
			}else if(oldVarConf.length==4 && sunData!=null) {
				oldValue = sunData.get(oldVarConf[oldVarConf.length-1]);
				getMappingData(newBoData, newVarConf, oldValue,0);
			}else if (oldVarConf.length==3 && MapUtil.isNotEmpty(mapSubTable)) { //主表下子表数据逐行映射
				for (Map.Entry<String, JsonNode> entry : mapSubTable.entrySet()) {
					String subTableName = entry.getKey().replace("sub_","");//子表名
					JsonNode subDataNode = entry.getValue();//子表数据
					if (oldVarConf[1].equals(subTableName)) {
						if (subDataNode.isArray()) { //是数组
							for (int i = 0; i < subDataNode.size(); i++) {
								ObjectNode subFieldNode = (ObjectNode) subDataNode.get(i);
								oldValue = subFieldNode.get(oldVarConf[oldVarConf.length-1]);
								getMappingData(newBoData, newVarConf, oldValue,i);
							}
						}
					}
				}
			}
		}
		
		// The mapped target data is serialised to JSON and Base64-encoded as the start payload.
		return Base64.getBase64(JsonUtil.toJson(newBoData));
	}
	
	/**
	 * <pre>
	 * 描述：按业务变量映射启动新流程的最终数据 有选中具体实体的对象
	 * @throws Exception 
	 * </pre>
	 */
	private String getNewData(ObjectNode oldBoData, ObjectNode newBoData, StartConfig conf) throws Exception {
		
		// Unlike the row overload, this one writes into newBoData itself rather than a copy. The
		// result stays empty when there is no config or either side's data is missing.
		String newBusData = "";
		ObjectNode resultObj = JsonUtil.createObjectNode();  //得到样式 {"main":[JSON1，JSON2],"sub":[JSON3...]]}
		Map<String, Map<String, String>> tableMapping = new HashMap<>();
		
		if (StringUtil.isNotEmpty(conf.getFormVarConf()) && BeanUtils.isNotEmpty(oldBoData) && BeanUtils.isNotEmpty(newBoData)) {
			ArrayNode formVarConfNode = (ArrayNode) JsonUtil.toJsonNode(conf.getFormVarConf());
			for (JsonNode varConf : formVarConfNode) {
				String oldVar = JsonUtil.getString(varConf,"oldVar");
				String newVar = JsonUtil.getString(varConf,"newVar");
				if (StringUtil.isEmpty(oldVar) || StringUtil.isEmpty(newVar)) continue;
				// Paths are parsed as in the row overload, with sub_ removed and the text split on
				// dots.
				List<String> oldVarConf = new ArrayList<>(Arrays.asList(oldVar.split("【")[1].split("】-")[0].replaceAll("sub_","").split("\\.")));
				List<String> newVarConf = new ArrayList<>(Arrays.asList(newVar.split("【")[1].split("】-")[0].replaceAll("sub_","").split("\\.")));
				if (BeanUtils.isEmpty(oldVarConf) || BeanUtils.isEmpty(newVarConf)) continue;
				
				int oldLength = oldVarConf.size();
				int newLength= newVarConf.size();
				// key is the source level and toKey the target level. For example, old
				// main.sub_a.x becomes main.a.x (3 segments) and new m.y has 2 segments, which
				// gives key sub and toKey main; any other length on either side is skipped.
				String key = oldLength==2?MAIN_TABLE:(oldLength==3?SUB_TABLE:
					(oldLength==4?SUN_TABLE:""));
				String toKey = newLength==2?MAIN_TABLE:(newLength==3?SUB_TABLE:
					((newLength==4?SUN_TABLE:"")));
				if (StringUtil.isEmpty(key) || StringUtil.isEmpty(toKey)) continue; //层级无法识别则跳过
				// resultObj ends up with one array per source level holding the entries setField
				// builds, while tableMapping collects the source table names for each from-to
				// pair.
				JsonNode group = resultObj.get(key);
				if (BeanUtils.isEmpty(group)) {
					group = JsonUtil.createArrayNode();
					resultObj.set(key, group);
				}
				setField(group,oldLength,newLength,oldVarConf,newVarConf,toKey,tableMapping);
			}
			
			chooseMapping(resultObj, oldBoData, newBoData, tableMapping);
			
			newBusData = Base64.getBase64(JsonUtil.toJson(newBoData)); 
		}
		return newBusData;
	}
	
	/**
	 * <pre>
	 * 描述：初始数据依据不同的分组去处理
	 * @throws Exception 
	 * </pre>
	 */
	private void chooseMapping(ObjectNode resultObj, ObjectNode oldBoData, ObjectNode newBoData, Map<String, Map<String, String>> tableMapping) throws Exception {
		
		// Source levels run main, then sub, then sun, all writing into the same newBoData. Rows
		// that an earlier pass adds to a target table are therefore seen by later passes when they
		// look for a free row.
		if (BeanUtils.isNotEmpty(resultObj.get(MAIN_TABLE))) { //处理主表数据的处理
			getMappingData(newBoData, (ArrayNode) resultObj.get(MAIN_TABLE), oldBoData, tableMapping, MAIN_TABLE);
		}
		if (BeanUtils.isNotEmpty(resultObj.get(SUB_TABLE))) {
			getMappingData(newBoData, (ArrayNode) resultObj.get(SUB_TABLE), oldBoData, tableMapping, SUB_TABLE);
		}
		if (BeanUtils.isNotEmpty(resultObj.get(SUN_TABLE))) {
			getMappingData(newBoData, (ArrayNode) resultObj.get(SUN_TABLE), oldBoData, tableMapping, SUN_TABLE);
		}
	}
	
	/**
	 * <pre>
	 *  描述：按目标表和来源表重新组织映射关系，并将来源数据映射到新表单数据
	 * </pre>
	 * @param newData
	 * @param groupAry
	 * @param oldBoData
	 * @param tableMapping
	 * @param formType
	 * @throws Exception 
	 */
	private void getMappingData(ObjectNode newData,ArrayNode groupAry,ObjectNode oldBoData,Map<String, Map<String, String>> tableMapping,String formType) throws Exception {
		// Entries are grouped by target level, then by target table path (toGroup), then by source
		// table path (fromGroup). Each innermost group becomes a fromColumn-to-toColumn map stored
		// under resultsMap[level][toTbName][fromTbName].
		List<ObjectNode> list = JsonUtil.arrayToList(groupAry);
		//按照目标层级进行分组
		Map<String, List<ObjectNode>> groupMap = list.stream().collect(Collectors.groupingBy(objectNode -> objectNode.get("toKey").asText()));

		Map<String, ObjectNode> resultsMap = new HashMap<String, ObjectNode>();
		
		groupMap.keySet().forEach(key -> {
			List<ObjectNode> groupList = groupMap.get(key);
			ObjectNode mappingNode = resultsMap.get(key);
			if (BeanUtils.isEmpty(mappingNode)) {
				mappingNode = JsonUtil.createObjectNode();
				resultsMap.put(key, mappingNode);
			}
			/**
			 * 得到样式{
			 *   "toGroup":[JSON],[JSON]
			 * }
			 */
			Map<String, List<ObjectNode>> groupToTbName = groupList.stream().collect(Collectors.groupingBy(objectNode -> objectNode.get("toGroup").asText()));
			for (String toTbNameKey : groupToTbName.keySet()) {
				List<ObjectNode> toTbList = groupToTbName.get(toTbNameKey);
				/**
				 * 得到样式{
				 * 	"fromGroup":[JSON],[JSON]
				 * }
				 */
				Map<String, List<ObjectNode>> groupFromTbName = toTbList.stream().collect(Collectors.groupingBy(objectNode -> objectNode.get("fromGroup").asText()));
				
				for (String fromTbNameKey : groupFromTbName.keySet()) {
					List<ObjectNode> fromTbList = groupFromTbName.get(fromTbNameKey);
					
					// Table names come from the group's first entry, while the target main, sub
					// and sun names are rewritten by each entry, so the last entry's values
					// remain.
					String toTbName =  fromTbList.get(0).get("toTbName").asText();
					String fromTbName =  fromTbList.get(0).get("fromTbName").asText();
					
					ObjectNode toObjectNode = (ObjectNode) mappingNode.get(toTbName);
					if (BeanUtils.isEmpty(toObjectNode)) {
						toObjectNode = JsonUtil.createObjectNode();
						mappingNode.set(toTbName, toObjectNode);
					}
					ObjectNode fromObjectNode = (ObjectNode) toObjectNode.get(fromTbName);
					if (BeanUtils.isEmpty(fromObjectNode)) {
						fromObjectNode = JsonUtil.createObjectNode();
						toObjectNode.set(fromTbName, fromObjectNode);
					}
					
					ObjectNode mappingResult = JsonUtil.createObjectNode();
					for (ObjectNode group : fromTbList) {
						mappingResult.put(group.get("fromColumn").asText(), group.get("toColumn").asText());
						fromObjectNode.put("toMainTbName", group.get("toMainTbName").asText());
						fromObjectNode.put("toSubTbName", group.get("toSubTbName").asText());
						fromObjectNode.put("toSunTbName", group.get("toSunTbName").asText());
					}
					fromObjectNode.set("mappingResult", mappingResult);
				}
			}
		});
		
		// This second pass picks the source rows according to the source level formType: the main
		// object, every sub row, or every sun row of every sub row. Each source row is written
		// once through setMainMappingData, with the target level as its type.
		groupMap.keySet().forEach(key -> {
			/**
			 * resultsMap.get(key)的样式：
			 * {
			 * 	"toTbName(main)":{
			 * 		"fromTbName(main)":JSON,
			 * 		"fromTbName(sub)":JSON,
			 * 		"fromTbName(sun)":JSON
			 * 	}
			 * }
			 */
			if (MAIN_TABLE.equals(formType)) {  //主表数据回显
				Iterator<String> toTbNames =  resultsMap.get(key).fieldNames();
				while (toTbNames.hasNext()) {
					String toTbName =  toTbNames.next();
					Iterator<String> fromTbNames =  resultsMap.get(key).get(toTbName).fieldNames();
					while (fromTbNames.hasNext()) {
						String fromTbName = fromTbNames.next();
						try {
							// The source main object is found through tableMapping under
							// fromTbName+toTbName, the key setField stored. An IOException from
							// one pair is ignored and the next pair still runs.
							setMainMappingData((ObjectNode)resultsMap.get(key).get(toTbName).get(fromTbName), newData, (ObjectNode) oldBoData.get(tableMapping.get(fromTbName + toTbName).get("fromMainTbName")),key);
						} catch (IOException e) {}
					}
				}
			}else if (SUN_TABLE.equals(formType)) {  //子子表级别
				Iterator<String> toTbNames =  resultsMap.get(key).fieldNames();
				while (toTbNames.hasNext()) {
					String toTbName =  toTbNames.next();
					Iterator<String> fromTbNames =  resultsMap.get(key).get(toTbName).fieldNames();
					while (fromTbNames.hasNext()) {
						String fromTbName = fromTbNames.next();
						String fromMainTbName = tableMapping.get(fromTbName + toTbName).get("fromMainTbName");
						String fromSubTbName = tableMapping.get(fromTbName + toTbName).get("fromSubTbName");
						String fromSunTbName = tableMapping.get(fromTbName + toTbName).get("fromSunTbName");
						//先将主表拆分，再将子表拆分
						ArrayNode subs = getSubData(oldBoData, Arrays.asList(fromMainTbName, fromSubTbName));
						if (BeanUtils.isNotEmpty(subs)) {
							for (JsonNode sub : subs) {
								ObjectNode subNodes = (ObjectNode) sub;
								ArrayNode suns = getSubData(subNodes, Arrays.asList(fromSubTbName, fromSunTbName));
								if (BeanUtils.isNotEmpty(suns)) {
									for (JsonNode sun : suns) {
										try {
											setMainMappingData((ObjectNode) resultsMap.get(key).get(toTbName).get(fromTbName), newData, (ObjectNode) sun,key);
										} catch (IOException e) {}
									}
								}
							}
						}
					}
				}
			}else if (SUB_TABLE.equals(formType)) { //子表级别

				Iterator<String> toTbNames =  resultsMap.get(key).fieldNames();
				while (toTbNames.hasNext()) {
					String toTbName =  toTbNames.next();
					Iterator<String> fromTbNames =  resultsMap.get(key).get(toTbName).fieldNames();
					while (fromTbNames.hasNext()) {
						String fromTbName = fromTbNames.next();
						String fromMainTbName = tableMapping.get(fromTbName + toTbName).get("fromMainTbName");
						String fromSubTbName = tableMapping.get(fromTbName + toTbName).get("fromSubTbName");
						//先将主表拆分，再将子表拆分
						ArrayNode subs = getSubData(oldBoData, Arrays.asList(fromMainTbName, fromSubTbName));
						if (BeanUtils.isNotEmpty(subs)) {
							for (JsonNode sub : subs) {
								try {
									setMainMappingData((ObjectNode) resultsMap.get(key).get(toTbName).get(fromTbName), newData, (ObjectNode) sub, key);
								} catch (IOException e) {}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * <pre>
	 *  描述：按映射结果给新表单数据对应层级赋值
	 * </pre>
	 * @param toObjectNode
	 * @param newData
	 * @param oldBoData
	 * @param type 按照层级的初始化数据 去附值
	 * @throws IOException
	 */
	private void setMainMappingData(ObjectNode toObjectNode, ObjectNode newData, ObjectNode oldBoData,String type) throws IOException {
		// toObjectNode is one entry built by the five-argument getMappingData: a mappingResult of
		// source to target columns, plus the target main, sub and sun table names.
		ObjectNode mappingResult = (ObjectNode) toObjectNode.get("mappingResult");
		String toMainTbName = toObjectNode.get("toMainTbName").asText();
		String toSubTbName = toObjectNode.get("toSubTbName").asText();
		String toSunTbName = toObjectNode.get("toSunTbName").asText();
		
		// At main level every source row writes to the same target fields, so the last row wins;
		// source sub rows with x values 1 and 2, mapped to one main field, leave 2.
		if (type.equals(MAIN_TABLE)) {
			ObjectNode newDataObjectNode = (ObjectNode) newData.get(toMainTbName);
			Iterator<String> fieldNames =  mappingResult.fieldNames();
			while (fieldNames.hasNext()) {
				String fromColumn = fieldNames.next();
				String toColumn = mappingResult.get(fromColumn).asText();
				newDataObjectNode.set(toColumn,oldBoData.get(fromColumn));
			}
		}
		// At sub level a source row goes to the first target row whose mapped columns are all
		// missing or empty, and otherwise a row from the sub template in initData is appended. Two
		// source rows against one empty target row thus fill that row and then append one more.
		if(type.equals(SUB_TABLE)) {
			ArrayNode subs = getSubData(newData, Arrays.asList(toMainTbName, toSubTbName));
			ObjectNode handleData = null;
			if (!BeanUtils.isEmpty(subs)) {
				for (JsonNode sub : subs) {
					ObjectNode newDataObjectNode = (ObjectNode) sub;
					boolean mark = true;
					Iterator<String> fieldNames =  mappingResult.fieldNames();
					while (fieldNames.hasNext()) {
						String fromColumn = fieldNames.next();
						String toColumn = mappingResult.get(fromColumn).asText();
						if (newDataObjectNode.has(toColumn) && StringUtil.isNotEmpty(JsonUtil.getString(newDataObjectNode, toColumn))) {
							mark = false;
						}
					}
					if (mark) {
						handleData = newDataObjectNode;
						break;
					}
				}
				if (BeanUtils.isEmpty(handleData)) {
					ObjectNode initData = (ObjectNode) JsonUtil.toJsonNode(newData.get(toMainTbName).get("initData").get(toSubTbName));
					subs.add(initData);
					handleData = initData;
				}
			}else {
				// With no target sub array, one is created under sub_ plus the table name, holding
				// a single template row.
				subs = JsonUtil.createArrayNode();
				((ObjectNode)newData.get(toMainTbName)).set("sub_"+toSubTbName, subs);
				ObjectNode initData = (ObjectNode) JsonUtil.toJsonNode(newData.get(toMainTbName).get("initData").get(toSubTbName));
				subs.add(initData);
				handleData = initData;
			}
			
			Iterator<String> fieldNames =  mappingResult.fieldNames();
			while (fieldNames.hasNext()) {
				String fromColumn = fieldNames.next();
				String toColumn = mappingResult.get(fromColumn).asText();
				handleData.set(toColumn,oldBoData.get(fromColumn));
			}
		}
		// With no target sub rows, a template sub row is added carrying a sun array that holds the
		// sub template's own sun template, and that sun row receives the values.
		if(type.equals(SUN_TABLE)) {
			ArrayNode subs = getSubData(newData, Arrays.asList(toMainTbName, toSubTbName));
			ObjectNode handleData = null;
			if (BeanUtils.isEmpty(subs)) {
				if (subs == null) { //从无到有
					subs = JsonUtil.createArrayNode();
					((ObjectNode)newData.get(toMainTbName)).set("sub_"+toSubTbName, subs);
				}
				ObjectNode initData = (ObjectNode) JsonUtil.toJsonNode(newData.get(toMainTbName).get("initData").get(toSubTbName));
				subs.add(initData);
				ArrayNode suns = JsonUtil.createArrayNode();
				ObjectNode sun = (ObjectNode) JsonUtil.toJsonNode(initData.get("initData").get(toSunTbName));
				suns.add(sun);
				initData.set("sub_"+toSunTbName, suns);
				handleData = sun;
			}else {
				// handleData is shared across sub rows, so the values go to the row chosen last. A
				// sub row whose sun rows are all filled appends a template only while no row has
				// been chosen yet.
				for (JsonNode sub : subs) {
					ObjectNode subNodes = (ObjectNode) sub;
					ArrayNode suns = getSubData(subNodes, Arrays.asList(toSubTbName, toSunTbName));
					// A sub row without sun rows gets a sun array holding the template sun row.
					if (BeanUtils.isEmpty(suns)) {
						suns = JsonUtil.createArrayNode();
						subNodes.set("sub_"+toSunTbName, suns);
						ObjectNode initData = (ObjectNode) JsonUtil.toJsonNode(newData.get(toMainTbName).get("initData").get(toSubTbName).get("initData").get(toSunTbName));
						suns.add(initData);
						handleData = initData;
						continue;
					}
					for (JsonNode sun : suns) {
						Iterator<String> fieldNames =  mappingResult.fieldNames();
						ObjectNode newDataObjectNode = (ObjectNode) sun;
						boolean mark = true;
						while (fieldNames.hasNext()) {
							String fromColumn = fieldNames.next();
							String toColumn = mappingResult.get(fromColumn).asText();
							if (newDataObjectNode.has(toColumn) && StringUtil.isNotEmpty(JsonUtil.getString(newDataObjectNode, toColumn))) {
								mark = false;
							}
						}
						if (mark) {
							handleData = newDataObjectNode;
							break;
						}
					}
					if(BeanUtils.isEmpty(handleData)){
						ObjectNode initData = (ObjectNode) JsonUtil.toJsonNode(newData.get(toMainTbName).get("initData").get(toSubTbName).get("initData").get(toSunTbName));
						suns.add(initData);
						handleData = initData;
					}
				}
			}
			// Missing source columns are written as null through set, so the target field is still
			// created.
			Iterator<String> fieldNames =  mappingResult.fieldNames();
			while (fieldNames.hasNext()) {
				String fromColumn = fieldNames.next();
				String toColumn = mappingResult.get(fromColumn).asText();
				handleData.set(toColumn,oldBoData.get(fromColumn));
			}
		}
	}
	
	/**
	 * <pre>
	 *  描述：对映射数据最终附值处理
	 * </pre>
	 * @param newData
	 * @param newVarConf
	 * @param jsonNode
	 * @param subIndex
	 * @throws Exception 
	 */
	private void getMappingData(ObjectNode newData, String[] newVarConf, JsonNode jsonNode, Integer subIndex) throws Exception {
		
		// Two segments set a main field directly, replacing any earlier value.
		if(newVarConf.length==2) {  //主表
			ObjectNode objectNode = (ObjectNode) newData.get(newVarConf[0]);
			objectNode.set(newVarConf[1], jsonNode);
			
		}else if (newVarConf.length==3) {  //子表
			// Three segments write into row subIndex of the target sub array, named sub_ plus the
			// table name.
			ObjectNode objectNode = (ObjectNode) newData.get(newVarConf[0]);
			ArrayNode  subs = (ArrayNode) objectNode.get("sub_"+newVarConf[1]);
			if (BeanUtils.isNotEmpty(subs)) {
				// Only one row is added per call, so subIndex may exceed the last index by at most
				// one, and rows must be filled in index order. For example, with 2 rows and subIndex 2,
				// an emptied copy of row 0 is appended as row 2.
				if (subs.size() <= subIndex) {  //原来子表有N条数据，但要映射过去的数据有N+1条，则直接在N条数据上复制一条空数据加入子表
					JsonNode newNode = JsonUtil.toJsonNode(JsonUtil.toJsonString(subs.get(0)));
					subs.add(JsonUtil.emptyAll(newNode));
				}
				
				ObjectNode subNode = (ObjectNode) subs.get(subIndex);//加入子表第（subIndex）条数据里面
				// Only a present but empty field in that row is filled. Otherwise control falls
				// through and the whole sub array is replaced by one copy of the sub template
				// carrying the value; this path also handles a missing or empty sub array.
				if (subNode.has(newVarConf[2]) && StringUtil.isEmpty(JsonUtil.getString(subNode, newVarConf[2]))) {
					subNode.set(newVarConf[2], jsonNode);
					return;
				}
			} 
			
			//子表元数据没有添加附值字段，则重新创建一个附值字段成功后的初始数据的实体放入
			subs = JsonUtil.createArrayNode();
			ObjectNode sub = (ObjectNode) objectNode.get("initData").get(newVarConf[1]);//得到子表初始定义实体  含有数据的实体
			ObjectNode node = (ObjectNode) JsonUtil.toJsonNode(JsonUtil.toJson(sub));  //拷贝出来一份实体 以免改变初始数据
			node.set(newVarConf[2], jsonNode);
			subs.add(node);
			objectNode.set("sub_"+newVarConf[1], subs);
			
		}else if (newVarConf.length==4) { //子子表,处理逻辑同子表
			ObjectNode objectNode = (ObjectNode) newData.get(newVarConf[0]);
			ArrayNode  subs = (ArrayNode) objectNode.get("sub_"+newVarConf[1]);
			if (BeanUtils.isNotEmpty(subs)) {
				// When sub rows exist, a new templated sun row is appended to the first sub row's
				// array, which is created on that row if it has no sun rows.
				ArrayNode sons = (ArrayNode) subs.get(0).get("sub_"+newVarConf[2]);//直接取第一个子表的实体
				if (BeanUtils.isEmpty(sons)) {
					sons = JsonUtil.createArrayNode();
					((ObjectNode) subs.get(0)).set("sub_"+newVarConf[2], sons);
				}
				ObjectNode son = (ObjectNode) objectNode.get("initData").get(newVarConf[1]).get("initData").get(newVarConf[2]);
				ObjectNode node = (ObjectNode) JsonUtil.toJsonNode(JsonUtil.toJson(son));
				node.set(newVarConf[3], jsonNode);
				sons.add(node);
			}else {
				// Without sub rows, a copy of the sub template carrying one new sun row (in a copy
				// of the template's sun rows) is appended. The sub array is created on the main
				// object if absent.
				ArrayNode sons = JsonUtil.createArrayNode();
				// The template's own sun rows are kept only when they form an array; otherwise the
				// new sun row starts a fresh array.
				if (objectNode.get("initData").get(newVarConf[1]).get("sub_"+newVarConf[2]) instanceof  ArrayNode) {
					sons = ((ArrayNode) objectNode.get("initData").get(newVarConf[1]).get("sub_"+newVarConf[2])).deepCopy();
				}
				ObjectNode son = (ObjectNode) objectNode.get("initData").get(newVarConf[1]).get("initData").get(newVarConf[2]);
				ObjectNode sub = (ObjectNode) objectNode.get("initData").get(newVarConf[1]);
				ObjectNode node = (ObjectNode) JsonUtil.toJsonNode(JsonUtil.toJson(son));
				ObjectNode subNode = (ObjectNode) JsonUtil.toJsonNode(JsonUtil.toJson(sub));
				node.set(newVarConf[3], jsonNode);
				sons.add(node);
				subNode.set("sub_"+newVarConf[2], sons);
				if (subs == null) { //子表不存在时创建并挂到主表
					subs = JsonUtil.createArrayNode();
					objectNode.set("sub_"+newVarConf[1], subs);
				}
				subs.add(subNode);
			}
		} 
	}
	
	/**
	 * <pre>
	 * 描述： 处理子表的数据
	 * @param obData
	 * @param path
	 * @return
	 * </pre>
	 */
	private ArrayNode getSubData(ObjectNode obData, List<String> path) {
		// Lookup order is "subMap" first, then obData[path0]["sub_"+path1], then
		// obData["sub_"+path1]. Returns null when none of them is an array. The names in path
		// come without "sub_", as the keys of "subMap" do.
		if (BeanUtils.isNotEmpty(obData.get("subMap"))) {
			// A present subMap decides the result alone, so a table missing from it gives null
			// even when the other two places hold an array.
			return (ArrayNode) obData.get("subMap").get(path.get(1)); 
		}else {
			if (obData.hasNonNull(path.get(0)) && obData.get(path.get(0)).hasNonNull("sub_"+path.get(1)) && obData.get(path.get(0)).get("sub_"+path.get(1)) instanceof  ArrayNode) {
				return (ArrayNode) obData.get(path.get(0)).get("sub_"+path.get(1));
			}else if(obData.hasNonNull("sub_"+path.get(1)) && obData.get("sub_"+path.get(1)) instanceof  ArrayNode) {
				return (ArrayNode) obData.get("sub_"+path.get(1));
			}
		}
		return null;
	}

	/**
	 * <pre>
	 * 描述：拆分出不同表的变量字典值
	 * oldVarConf
	 * newVarConf 
	 * </pre>
	 * @param oldLength
	 * @param newLength
	 * @param oldVarConf
	 * @param newVarConf
	 * @throws Exception 
	 */
	private void setField(JsonNode group, int oldLength, int newLength, List<String> oldVarConf, List<String> newVarConf,String toKey,Map<String, Map<String, String>> tableMapping) throws Exception {
		// For example, old ["m","s","c"] and new ["n","f"] give fromTbName "s", fromColumn "c",
		// fromGroup "ms", toTbName "n", toColumn "f" and toGroup "n". The tableMapping key is
		// "sn".
		ArrayNode groupAry = (ArrayNode) group;
		ObjectNode groupObj = JsonUtil.createObjectNode();
		
		String fromSubTbName = oldLength>2?oldVarConf.get(1):"";
		String fromSunTbName = oldLength>3?oldVarConf.get(2):"";
		String toSubTbName = newLength>2?newVarConf.get(1):"";
		String toSunTbName = newLength>3?newVarConf.get(2):"";
		// fromTbName and toTbName are the segment just before the column, so for a main-level path
		// they are the main table name itself.
		groupObj.put("fromTbName", oldVarConf.get(oldLength-2));
		groupObj.put("fromMainTbName", oldVarConf.get(0));
		groupObj.put("fromSubTbName", fromSubTbName);
		groupObj.put("fromSunTbName", fromSunTbName);
		groupObj.put("fromColumn", oldVarConf.get(oldLength-1));
		groupObj.put("toTbName", newVarConf.get(newLength-2));
		groupObj.put("toMainTbName", newVarConf.get(0));
		groupObj.put("toSubTbName", toSubTbName);
		groupObj.put("toSunTbName", toSunTbName);
		groupObj.put("toColumn", newVarConf.get(newLength-1));
		groupObj.put("toKey", toKey);
		
		groupObj.set("oldVarConf", JsonUtil.listToArrayNode(oldVarConf));
		groupObj.set("newVarConf", JsonUtil.listToArrayNode(newVarConf));
		
		// fromGroup and toGroup join the table names along each path, so mappings between the same
		// source and target tables share one group.
		groupObj.put("fromGroup", oldVarConf.get(0)+fromSubTbName+fromSunTbName);
		groupObj.put("toGroup", newVarConf.get(0)+toSubTbName+toSunTbName);
		
		groupAry.add(groupObj);
		
		Map<String, String>  map = new HashMap<>();
		map.put("fromMainTbName", oldVarConf.get(0));
		map.put("fromSubTbName", fromSubTbName);
		map.put("fromSunTbName", fromSunTbName);
		// A later mapping with the same source and target table names replaces this entry, since
		// the key only joins the two names.
		tableMapping.put(oldVarConf.get(oldLength-2)+newVarConf.get(newLength-2), map);
	}
}
