/*
 * Listens on two JMS topics to keep dynamically loaded extension-jar classes in step. A publish
 * message carries a jar id; that jar's classes are resolved from its stored bytes and registered
 * as beans. A remove message carries a name that is handed to ExtendClassLoader for unregistering.
 * Both handlers act only on ActiveMQ text messages whose text is a String and return quietly on
 * anything else. publishJar is public and static, so it can also be called directly, and it
 * fetches BpmExtendJarManager from the application context on each call.
 */
package com.branovik.runtime.jms;

import com.branovik.base.util.AppUtil;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.ExceptionUtil;
import com.branovik.base.util.ExtendClassLoader;
import com.branovik.base.util.StringUtil;
import com.branovik.runtime.manager.BpmExtendJarManager;
import com.branovik.runtime.model.BpmExtendJar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;

import org.apache.activemq.command.ActiveMQTextMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：jar包模型扩展监听器
 * 
 * </pre>
 */
@Service
@ConditionalOnProperty(value="jms.enable",matchIfMissing=true)
public class PublishExtendJarConsumer {
	
	private static final Logger logger=LoggerFactory.getLogger(PublishExtendJarConsumer.class);
	
	/**
	 * 模型jar发布订阅信息
	 * @param model
	 * @throws JMSException 
	 */
	@JmsListener(destination="bpmPublishExtendJar",containerFactory="jmsListenerContainerTopic")
	public void receivePublish(Object model) throws JMSException {
		// The message is passed on unfiltered; the type checks happen in handlerJarPublish.
		logger.debug("[JMS]: Topic message is :" + model.getClass().getName() + "---" + model);
		handlerJarPublish(model);
	}
	
	/**
	 * 模型jar删除，缓存信息通过订阅删除	
	 * @param model
	 * @throws JMSException 
	 */
	@JmsListener(destination="bpmRemoveExtendClass",containerFactory="jmsListenerContainerTopic")
	public void receiveRemove(Object model) throws JMSException {
		logger.debug("[JMS]: Topic message is :" + model.getClass().getName() + "---" + model);
		if (BeanUtils.isEmpty(model) || !(model instanceof ActiveMQTextMessage)) {
			return;
		}
		ActiveMQTextMessage msg=(ActiveMQTextMessage) model;
		Serializable object = msg.getText();
		if(!(object instanceof String)){
			return;
		}
		// Any exception thrown here is not caught in this method, unlike the publish path.
		ExtendClassLoader.removeRegistedBean((String) object);
		
	}
	
	/**
	 * 执行订阅或监听事宜
	 * @param source
	 * @throws JMSException 
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	private void handlerJarPublish(Object source) throws JMSException{
		if (BeanUtils.isEmpty(source) || !(source instanceof ActiveMQTextMessage)) {
			return;
		}
		ActiveMQTextMessage msg = (ActiveMQTextMessage) source;
		Serializable object = msg.getText();
		if(!(object instanceof String)){
			return;
		}
		// Any exception from resolving or registering is logged and swallowed, so the listener
		// does not rethrow it.
		try {
			publishJar((String) object);
		} catch (Exception e) {
			logger.error(ExceptionUtil.getExceptionMessage(e));
		}
	}
	
	/**
	 * 注册更新jar包
	 * 如果jarId为空， 将重新注册所有jar包
	 * 
	 * @param jarId
	 * @throws Exception
	 */
	@SuppressWarnings({"rawtypes"})
	public static void publishJar(String jarId) throws Exception{
		BpmExtendJarManager bpmExtendJarManager=AppUtil.getBean(BpmExtendJarManager.class);

		List<String> ids=new ArrayList<String>();
		// An empty text body also falls into the else branch, so an empty publish message
		// re-registers every jar.
		if(StringUtil.isNotEmpty(jarId)) {//如果jarId不为空，更新指定jar包
			ids.add(jarId);
		}
		else {//如果为空，将注册所有jar包
			List<Map<String,Object>> allJarIds = bpmExtendJarManager.getAllJarIds();
			if(BeanUtils.isNotEmpty(allJarIds)) {
				for(Map<String,Object> map :allJarIds) {
					String jId=(String) map.get("ID_");
					// Repeated ids from the query are skipped so each jar is resolved once; for
					// example, rows A, B, A give the ids [A, B].
					if(!ids.contains(jId)) {
						ids.add(jId);
					}
				}
			}
		}
		
		List<Map<String,Class>> cList=new ArrayList<Map<String,Class>>();
		for(String id:ids) {
			BpmExtendJar extendJar = bpmExtendJarManager.getFormCache(id);
			// Ids with no stored jar are skipped, as are jars from which no classes resolve.
			if(BeanUtils.isEmpty(extendJar)) continue;
			Map<String,Class> resolutionJarClass = ExtendClassLoader.resolutionJarClass(
					extendJar.getJarBytes());
			if(BeanUtils.isNotEmpty(resolutionJarClass)) {
				cList.add(resolutionJarClass);
			}
		}
		// All resolved class maps are registered in one call after the loop, so an empty list is
		// passed when no jar resolves.
		ExtendClassLoader.registBean(cList);
	}
}
