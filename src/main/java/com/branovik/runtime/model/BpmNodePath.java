/*
 * Persistent entity for the BPM_NODE_PATH table: each instance is one node on a process instance's
 * path. It is keyed by instId and ordered by nodeOrder, and records the node's id, name, alias,
 * type and task state, plus its executor and the skip, appoint and add-node flags. MyBatis-Plus
 * maps the fields to columns, JAXB exposes most of them as XML attributes, and Swagger describes
 * them. The executor is kept as raw JSON text in excutor. getIdentitys derives typed identity
 * objects from that text on demand, so the column stays the single source and nothing parsed is
 * cached on the object.
 */
package com.branovik.runtime.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.branovik.base.entity.AutoFillModel;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.JsonUtil;
import com.branovik.bpm.api.model.identity.BpmIdentity;
import com.branovik.bpm.model.identity.DefaultBpmIdentity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <pre>
 *  描述：节点路径信息表 实体定义
 * </pre>
 */

@TableName("BPM_NODE_PATH")
@ApiModel(value = "BpmNodePath", description = "节点路径信息表")
public class BpmNodePath extends AutoFillModel<BpmNodePath> {
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public static final String START_NODE_ID = "startNode";
    public static final String END_NODE_ID = "endNode";

    /**
     * 主键
     */
    @XmlTransient
    @TableId(value = "ID_")
    @ApiModelProperty(value = "主键")
    protected String id;

    /**
     * 流水号
     **/
    @XmlAttribute(name = "serialNo")
    @TableField(value = "SERIAL_NO_")
    @ApiModelProperty(value = "流水号")
    protected String serialNo;

    /**
     * 流程实例id
     **/
    @XmlAttribute(name = "instId")
    @TableField(value = "INST_ID_")
    @ApiModelProperty(value = "流程实例id")
    protected String instId;

    /**
     * 节点序号
     **/
    @XmlAttribute(name = "nodeOrder")
    @TableField(value = "NODE_ORDER_")
    @ApiModelProperty(value = "节点序号")
    protected Integer nodeOrder;

    /**
     * 节点名称
     **/
    @XmlAttribute(name = "nodeName")
    @TableField(value = "NODE_NAME_")
    @ApiModelProperty(value = "节点名称")
    protected String nodeName;

    /**
     * 节点id
     **/
    @XmlAttribute(name = "nodeId")
    @TableField(value = "NODE_ID_")
    @ApiModelProperty(value = "节点id")
    protected String nodeId;

    /**
     * 节点处理人
     **/
    @XmlAttribute(name = "excutor")
    @TableField(value = "EXCUTOR_")
    @ApiModelProperty(value = "节点处理人")
    protected String excutor;

    /**
     * 是否加签节点（0，否。1，是）
     **/
    @XmlAttribute(name = "isAddNode")
    @TableField(value = "IS_ADD_NODE_")
    @ApiModelProperty(value = "是否加签节点（0，否。1，是）")
    protected String isAddNode = "0";

    /**
     * 节点类型
     **/
    @XmlAttribute(name = "nodeType")
    @TableField(value = "NODE_TYPE_")
    @ApiModelProperty(value = "节点类型")
    protected String nodeType;

    /**
     * 节点任务状态。(2.已生成任务，1.未产生任务)
     **/
    @XmlAttribute(name = "state")
    @TableField(value = "STATE_")
    @ApiModelProperty(value = "节点任务状态(2.已生成任务，1.未产生任务)")
    protected String state;

    /**
     * Stored as text codes ("1" or "2" per its description); nothing in this class checks the
     * value, so any other string passes through to the column unchanged.
     */
    @XmlAttribute(name = "backType")
    @TableField("BACK_TYPE_")
    @ApiModelProperty("驳回任务处理之后返回类型。（1，原路返回，2，按流程图）")
    protected String backType;

    /**
     * Free-form text persisted as-is; this class never parses or validates it.
     */
    @XmlAttribute(name = "extraProp")
    @TableField(value = "EXTRA_PROP_")
    @ApiModelProperty(value = "节点附加属性")
    protected String extraProp;

    @XmlAttribute(name = "nodeAlias")
    @TableField(value = "NODE_ALIAS_")
    @ApiModelProperty(value = "节点别名")
    protected String nodeAlias;
    /**
     * Primitive int, so a new object or an unset row reads as 0 (not skipped) rather than null;
     * isAddNode keeps the same 0/1 meaning but as the string "0".
     */
    @XmlAttribute(name = "skip")
    @TableField(value = "SKIP_")
    @ApiModelProperty(value = "是否跳过（0，否。1，是）")
    protected int skip = 0;
    /**
     * Primitive 0/1 flag defaulting to 0; per its description, the designated executor's details
     * go in myExcutorId and myExcutorName, which are plain strings not tied to excutor or
     * getIdentitys.
     */
    @XmlAttribute(name = "appoint")
    @TableField(value = "APPOINT_")
    @ApiModelProperty(value = "指定执行人：0（否），1（是）")
    protected int appoint = 0;
    /**
     * Paired with myExcutorName and set independently through the plain setters below; no code
     * here keeps the two consistent with each other or with appoint.
     */
    @XmlAttribute(name = "myExcutorId")
    @TableField(value = "MY_EXCUTOR_ID_")
    @ApiModelProperty(value = "指定执行人id")
    protected String myExcutorId;
    @XmlAttribute(name = "myExcutorName")
    @TableField(value = "MY_EXCUTOR_NAME_")
    @ApiModelProperty(value = "指定执行人数据")
    protected String myExcutorName;

    /**
     * 设置
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取
     *
     * @return java.lang.String
     */
    public String getId() {
        return this.id;
    }

    /**
     * 设置 流水号
     *
     * @param serialNo 流水号
     */
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * 获取 流水号
     *
     * @return String
     */
    public String getSerialNo() {
        return this.serialNo;
    }

    /**
     * 设置 流程实例id
     *
     * @param instId 流程实例id
     */
    public void setInstId(String instId) {
        this.instId = instId;
    }

    /**
     * 获取 流程实例id
     *
     * @return String
     */
    public String getInstId() {
        return this.instId;
    }

    /**
     * 设置 节点序号
     *
     * @param nodeOrder 节点序号
     */
    public void setNodeOrder(Integer nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    /**
     * 获取 节点序号
     *
     * @return Integer
     */
    public Integer getNodeOrder() {
        return this.nodeOrder;
    }

    /**
     * 设置 节点名称
     *
     * @param nodeName 节点名称
     */
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * 获取 节点名称
     *
     * @return String
     */
    public String getNodeName() {
        return this.nodeName;
    }

    /**
     * 设置 节点id
     *
     * @param nodeId 节点id
     */
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * 获取 节点id
     *
     * @return String
     */
    public String getNodeId() {
        return this.nodeId;
    }

    /**
     * 设置 节点处理人
     *
     * @param excutor 节点处理人
     */
    public void setExcutor(String excutor) {
        this.excutor = excutor;
    }

    /**
     * 获取 节点处理人
     *
     * @return String
     */
    public String getExcutor() {
        return this.excutor;
    }

    /**
     * 设置 是否加签节点（0，否。1，是）
     *
     * @param isAddNode 是否加签节点（0，否。1，是）
     */
    public void setIsAddNode(String isAddNode) {
        this.isAddNode = isAddNode;
    }

    /**
     * 获取 是否加签节点（0，否。1，是）
     *
     * @return String
     */
    public String getIsAddNode() {
        return this.isAddNode;
    }

    /**
     * 设置 节点类型
     *
     * @param nodeType 节点类型
     */
    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * 获取 节点类型
     *
     * @return String
     */
    public String getNodeType() {
        return this.nodeType;
    }

    /**
     * 设置 节点任务状态。(2.已生成任务，1.未产生任务)
     *
     * @param state 节点任务状态。(2.已生成任务，1.未产生任务)
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * 获取 节点任务状态。(2.已生成任务，1.未产生任务)
     *
     * @return String
     */
    public String getState() {
        return this.state;
    }

    public String getBackType() {
        return backType;
    }

    public void setBackType(String backType) {
        this.backType = backType;
    }

    public String getExtraProp() {
        return extraProp;
    }

    public void setExtraProp(String extraProp) {
        this.extraProp = extraProp;
    }

    public String getNodeAlias() {
        return nodeAlias;
    }

    public void setNodeAlias(String nodeAlias) {
        this.nodeAlias = nodeAlias;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getAppoint() {
        return appoint;
    }

    public String getMyExcutorId() {
        return myExcutorId;
    }

    public String getMyExcutorName() {
        return myExcutorName;
    }

    public void setAppoint(int appoint) {
        this.appoint = appoint;
    }

    public void setMyExcutorId(String myExcutorId) {
        this.myExcutorId = myExcutorId;
    }

    public void setMyExcutorName(String myExcutorName) {
        this.myExcutorName = myExcutorName;
    }

    /**
     * Excluded from Jackson serialization because the value is computed from excutor, so emitting
     * it would duplicate that data; it has no backing field and no setter.
     */
    @JsonIgnore
    public List<BpmIdentity> getIdentitys() {
        // A new list is built on every call, so callers may modify it freely, and the method never
        // returns null.
        List<BpmIdentity> list = new ArrayList<>();
        // No executor text means no identities: whatever BeanUtils.isEmpty treats as empty for
        // excutor (at least null) returns the empty list without attempting a parse.
        if (BeanUtils.isEmpty(excutor)) {
            return list;
        }
        try {
            // Throws IOException for text that is not valid JSON, which is handled by the catch
            // below.
            JsonNode jsonNode = JsonUtil.toJsonNode(excutor);
            // Both shapes are accepted: an array such as [{...},{...}] yields two identities in
            // array order, while a single object {...} yields a one-element list.
            if (jsonNode.isArray()) {
                for (JsonNode json : jsonNode) {
                    // Each element is bound to DefaultBpmIdentity, the concrete class behind the
                    // BpmIdentity interface in the result.
                    list.add(JsonUtil.toBean(json,DefaultBpmIdentity.class));
                }
            } else {
                list.add(JsonUtil.toBean(jsonNode,DefaultBpmIdentity.class));
            }
        } catch (IOException e) {
            System.out.println("字符串转JsonNode时出现异常："+e.getMessage());
        }
        return list;
    }

    /**
     * Covers the identifying and executor fields, but backType, extraProp and nodeAlias are not
     * appended, so they never appear in this output.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", this.id)
                .append("serialNo", this.serialNo)
                .append("instId", this.instId)
                .append("nodeOrder", this.nodeOrder)
                .append("nodeName", this.nodeName)
                .append("nodeId", this.nodeId)
                .append("excutor", this.excutor)
                .append("isAddNode", this.isAddNode)
                .append("nodeType", this.nodeType)
                .append("state", this.state)
                .append("skip", this.skip)
                .append("appoint", this.appoint)
                .append("myExcutorId", this.myExcutorId)
                .append("myExcutorName", this.myExcutorName)
                .toString();
    }

}
