/*
 * Holds the instance-list search fields bound from a request and converts them into a QueryFilter
 * layered on the filter built by QueryParam. Two fields depend on the user-center service. The
 * creator account is translated to a user id, and the organization scope comes either from the
 * given code word or from the current user's unit. The remaining fields map straight to
 * conditions, some by property name and some by database column name.
 */
package com.branovik.runtime.vo;

import com.fasterxml.jackson.databind.JsonNode;
import com.branovik.base.feign.UCFeignService;
import com.branovik.base.query.FieldRelation;
import com.branovik.base.query.QueryField;
import com.branovik.base.query.QueryFilter;
import com.branovik.base.query.QueryOP;
import com.branovik.base.query.QueryParam;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.JsonUtil;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.branovik.uc.api.impl.util.ContextUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Page query for process instances. Each non-empty field adds an AND equality condition (the
 * creation time a range, from its first to its second value), and the result is always scoped by
 * creating organization.
 */
@ApiModel(description="分页查询参数")
public class InstanceQueryParam extends QueryParam<DefaultBpmProcessInstance>{
	@ApiModelProperty(name="subject",notes="标题")
	private String subject;
	@ApiModelProperty(name="procDefName",notes="流程名称")
	private String procDefName;
	@ApiModelProperty(name="instanceId",notes="流程编号")
	private String instanceId;
	@ApiModelProperty(name="procDefKey",notes="流程定义Key")
	private String procDefKey;
	@ApiModelProperty(name="status",notes="流程状态")
	private String status;
	@ApiModelProperty(name="createAccount",notes="流程创建人账号")
	private String createAccount;
	/**
	 * Inclusive creation-time range: index 0 is the lower bound and index 1 is the upper bound.
	 */
	@ApiModelProperty(name="createTime",notes="创建时间")
	private List<String> createTime;
	@ApiModelProperty(name="isDele",notes="逻辑删除")
	private Integer isDele;
	@ApiModelProperty(name="creator",notes="创建人姓名")
	private String creator;
	/**
	 * When set, this replaces the default scope of the current user's unit with the organizations
	 * the service returns for this code word.
	 */
	@ApiModelProperty(name="orgCodeWord",notes="单位代码")
	private String orgCodeWord;
	
	

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	

	public String getCreateAccount() {
		return createAccount;
	}

	public void setCreateAccount(String createAccount) {
		this.createAccount = createAccount;
	}
	

	public List<String> getCreateTime() {
		return createTime;
	}

	public void setCreateTime(List<String> createTime) {
		this.createTime = createTime;
	}
	

	public Integer getIsDele() {
		return isDele;
	}

	public void setIsDele(Integer isDele) {
		this.isDele = isDele;
	}
	

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
	

	public String getOrgCodeWord() {
		return orgCodeWord;
	}

	public void setOrgCodeWord(String orgCodeWord) {
		this.orgCodeWord = orgCodeWord;
	}

	@Override
	public QueryFilter<DefaultBpmProcessInstance> toQueryFilter() {
		// Starts from the base filter so the conditions built by QueryParam are kept; each block
		// below only appends conditions.
		QueryFilter<DefaultBpmProcessInstance> filter=super.toQueryFilter();
		if(BeanUtils.isNotEmpty(subject)) {
			filter.withQuery(new QueryField("subject",subject,QueryOP.EQUAL,FieldRelation.AND,"quick"));
		}
		if(BeanUtils.isNotEmpty(procDefName)) {
			filter.withQuery(new QueryField("procDefName",procDefName,QueryOP.EQUAL,FieldRelation.AND,"quick"));
		}
		if(BeanUtils.isNotEmpty(instanceId)) {
			filter.withQuery(new QueryField("ID_",instanceId,QueryOP.EQUAL,FieldRelation.AND,"quick"));
		}
		if(BeanUtils.isNotEmpty(procDefKey)) {
			filter.withQuery(new QueryField("PROC_DEF_KEY_",procDefKey,QueryOP.EQUAL,FieldRelation.AND,"quick"));
		}
		if(BeanUtils.isNotEmpty(status)) {
			filter.withQuery(new QueryField("status_",status,QueryOP.EQUAL,FieldRelation.AND,"quick"));
		}
		// Fetched once and shared by the account lookup and the organization scoping below.
		UCFeignService ucFeignService = AppUtil.getBean(UCFeignService.class);
		// The account is matched by user id on create_by_. If the lookup finds no user, no
		// condition is added, so an unknown account does not narrow the result.
		if(BeanUtils.isNotEmpty(createAccount)) {
			JsonNode user = ucFeignService.getUser(createAccount, "");
			if(BeanUtils.isNotEmpty(user)) {
				filter.withQuery(new QueryField("create_by_",JsonUtil.getString(user, "id", ""),QueryOP.EQUAL,FieldRelation.AND,"quick"));
			}
		}
		// Needs at least two entries because both bounds are read; a one-entry list makes get(1)
		// throw IndexOutOfBoundsException.
		if(BeanUtils.isNotEmpty(createTime)) {
			filter.withQuery(new QueryField("CREATE_TIME_",createTime.get(0),QueryOP.GREAT_EQUAL,FieldRelation.AND,"quick"));
			filter.withQuery(new QueryField("CREATE_TIME_",createTime.get(1),QueryOP.LESS_EQUAL,FieldRelation.AND,"quick"));
		}
		if(BeanUtils.isNotEmpty(isDele)) {
			filter.withQuery(new QueryField("IS_DELE_",isDele,QueryOP.EQUAL,FieldRelation.AND,"quick"));
		}
		if(BeanUtils.isNotEmpty(creator)) {
			filter.withQuery(new QueryField("creator_",creator,QueryOP.EQUAL,FieldRelation.AND,"quick"));
		}
		// The "-1" entry keeps the IN list non-empty even when no organization matches. The
		// returned list is appended to in place, so the service must return a mutable list.
		if(BeanUtils.isNotEmpty(orgCodeWord)) {
			List<String> orgIdList = ucFeignService.getOrgListByCodeWord(orgCodeWord);
			orgIdList.add("-1");
			filter.addFilter("CREATE_ORG_ID_", orgIdList, QueryOP.IN, FieldRelation.AND, "quick");
		}else {
			// Without a code word, the scope falls back to the organizations the service returns
			// for the current user's unit. The set is copied into a list for the IN condition
			// after "-1" is added.
			Set<String> allOrgIds = ucFeignService.getAllOrgsUnderCurUnitByUserId(ContextUtil.getCurrentUserId());
			allOrgIds.add("-1");
			filter.withQuery(new QueryField("CREATE_ORG_ID_",new ArrayList<String>(allOrgIds),QueryOP.IN,FieldRelation.AND,"quick"));
		}
		
		return filter;
	}
}
