/*
 * Resolves the address of an embedded frame form before it is shown. setFormValue takes the form
 * value as a ready URL, or treats it as a key and resolves it. For a key it asks the form service
 * for the URL form's path for this action, and the portal service for its business system's root
 * address. It then fills {name} placeholders from the process instance and the thread context, and
 * appends the caller's token when the form requires token auth. The result overwrites the model's
 * form value.
 */
package com.branovik.runtime.utils;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.branovik.base.exception.BaseException;
import com.branovik.base.feign.FormFeignService;
import com.branovik.base.feign.PortalFeignService;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.FluentUtil;
import com.branovik.base.util.HttpUtil;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.api.context.ContextThreadUtil;
import com.branovik.bpm.api.model.process.inst.BpmProcessInstance;
import com.branovik.bpm.model.form.FormCategory;
import com.branovik.bpm.model.form.FormModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.Assert;

/**
 * 表单工具类
 *
 */
public class FormUtils {
	/** 根地址变量名称  */
	private static final String ROOT_ADDRESS  = "rootAddress";
	/** 业务系统编码变量名称  */
	private static final String SYS_CODE  = "sysCode";
	/** Url后缀  */
	private static final String URL_SUFFIX = "Url";
	/**
	 * Matches placeholders such as {pk} or {instId}; group 1 is the name that replaceStr looks up
	 * in its map.
	 */
	private static Pattern regex = Pattern.compile("\\{(\\w+)\\}", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	
	/**
	 * 设置表单值
	 * @param formModel
	 * 	表单值的对象
	 * @param bpmProcessInstance
	 */
	public static void setFormValue(FormModel formModel,String action,BpmProcessInstance bpmProcessInstance) {
		// Empty models and forms of any type other than frame are left untouched, because only
		// frame forms carry a URL to resolve.
		if (BeanUtils.isEmpty(formModel)) return;
		if (!FormCategory.FRAME.equals(formModel.getType())) return;
		String formKey = formModel.getFormValue();
		
		Short tokenAuth = formModel.getTokenAuth();
		String url = null;
		// A value that is already an HTTP URL is used as it is; anything else is treated as a
		// URL-form key and resolved remotely.
		if(FluentUtil.isHttpUrl(formKey)) {
			url = formKey;
		}else {
			url = getUrlByFormKey(action,formKey);
		}
		
		// Without a process instance, placeholders stay in the URL unchanged.
		if(null != bpmProcessInstance) {
			Map<String, String> vars = new HashMap<String, String>();
			vars.put("pk", bpmProcessInstance.getBizKey());
			vars.put("instId", bpmProcessInstance.getId());
			//添加流程节点节点ID,节点名称 变量
			Object nodeId = ContextThreadUtil.getCommuVar("nodeId", null);
			Object nodeName = ContextThreadUtil.getCommuVar("nodeName", null);
			// Node id and name are added only when set in the thread's variables; an unset one
			// makes its placeholder an empty string.
			if (BeanUtils.isNotEmpty(nodeId)) {
				vars.put("nodeId", nodeId.toString());
			}
			if (BeanUtils.isNotEmpty(nodeName)) {
				vars.put("nodeName", nodeName.toString());
			}
			url = replaceStr(url, vars);
		}
		
		// Only forms flagged TOKEN_AUTH_YES get the token, and it is added to the URL after
		// substitution.
		if(FormModel.TOKEN_AUTH_YES.equals(tokenAuth)){
			url = appendToken(url);
		}
		
		formModel.setFormValue(url);
		
	}


	/**
	 * 在url后追加token参数
	 * @param url
	 * @return
	 */
	private static String appendToken(String url) {
		url = url.trim();
		int length = url.length();
		int indexOf = url.indexOf("?");
		String token = HttpUtil.getToken();
		// Trimming comes before this check, so a blank URL, or a missing token, returns the URL
		// without a token.
		if (length < 1 || StringUtil.isEmpty(token)) return url;
		// Chooses the separator: 'a?' becomes 'a?token=T', 'a?x=1&' becomes 'a?x=1&token=T',
		// 'a?x=1' becomes 'a?x=1&token=T', and 'a' becomes 'a?token=T'.
		if (indexOf > -1) {
			if (indexOf + 1 == length) {
				url = String.format("%stoken=%s", url, token) ;
			} else {
				if (url.charAt(length-1) == '&') {
					url = String.format("%stoken=%s", url, token) ;
				} else {
					url = String.format("%s&token=%s", url, token) ;
				}
			}
		} else {
			url = String.format("%s?token=%s", url, token) ;
		}
		return url;
	}

	/**
	 * 根据formKey获取url表单
	 * @param action
	 * @param formKey
	 * @return
	 */
	private static String getUrlByFormKey(String action, String formKey) {
		String url = null;
		FormFeignService formFeignService = AppUtil.getBean(FormFeignService.class);
		ObjectNode urlFormByKey = formFeignService.getUrlFormByKey(formKey);
		// A missing URL form stops resolution with an IllegalArgumentException that names the form
		// key.
		Assert.notNull(urlFormByKey, String.format("url表单【%s】不存在， 请联系管理员", formKey ));
		PortalFeignService portalService = AppUtil.getBean(PortalFeignService.class);
		CommonResult bizSystemByCode = portalService.getBizSystemByCode(JsonUtil.getString(urlFormByKey, SYS_CODE ));
		String rootAddress = "";
		// If the portal value cannot be parsed, the stack trace is printed and the root address
		// stays empty, so only the relative path is returned.
		try {
			rootAddress = JsonUtil.getString(JsonUtil.toJsonNode(bizSystemByCode.getValue()), ROOT_ADDRESS,"");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is read from the field named action plus 'Url', e.g. 'startUrl' for action
		// 'start'; when that field is absent or null and the path comes out empty, BaseException
		// is thrown.
		if(urlFormByKey.hasNonNull(action+URL_SUFFIX) ){
			url = JsonUtil.getString(urlFormByKey, action+URL_SUFFIX,"");
		}else {
			url = JsonUtil.getString(urlFormByKey, action+URL_SUFFIX,"");
			if (StringUtil.isEmpty(url)) throw new BaseException("url表单待办地址为空， 请联系管理员");
		}
		if(!url.startsWith("/")) url = "/"+url;
		return rootAddress + url;
	}


	/**
	 * 反向获取表单url正则替换
	 * @param str
	 * @param map
	 * @return
	 */
	private static String replaceStr(final String str, Map<String, String> map) {
		// Empty input returns an empty string.
		if (StringUtil.isEmpty(str)) return "";
        String txt = str;
        Matcher matcher = regex.matcher(str);
        // Matching runs on the original text while replacements go into txt, replacing every
        // occurrence of each placeholder, e.g. '/f?id={pk}&n={x}' with pk=7 gives '/f?id=7&n='.
        while (matcher.find()) {
        	String group = matcher.group(1);
        	String groupStr = matcher.group(0);
        	String value = map.get(group);
        	if (value == null) value = "";
			txt = txt.replace(groupStr, value);
        }
        return txt;
    }
}
