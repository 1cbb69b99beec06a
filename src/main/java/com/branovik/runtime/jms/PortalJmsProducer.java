package com.branovik.runtime.jms;

import com.branovik.base.jms.JmsMessage;
import com.branovik.base.jms.JmsProducer;
import com.branovik.base.jms.Notice;
import com.branovik.base.util.BeanUtils;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jms.core.JmsMessagingTemplate;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(value = "jms.enable", matchIfMissing = true)
public class PortalJmsProducer implements JmsProducer {
	private static final Log logger = LogFactory.getLog(PortalJmsProducer.class);
	@Value("${system.jms.portalQuene:q.from.oa.todo}")
	private String topicName;
	@Resource
	JmsMessagingTemplate jmsMessagingTemplate;

	/**
	 * The configured topicName field is used here as a queue name.
	 */
	public void sendToQueue(Object object) {
		sendToQueue(object, topicName);

	}

	public void sendToTopic(Object object) {
		sendToTopic(object, topicName);
		
	}

	@Override
	public void sendToQueue(Object object, String queueName) {
		String msgBody;
		if (object instanceof Notice) {
			Notice notice = (Notice) object;
			msgBody = BeanUtils.ObjectToString(notice);
		} else if (object instanceof JmsMessage) {
			JmsMessage jmsMessage = (JmsMessage) object;
			msgBody = BeanUtils.ObjectToString(jmsMessage);
		} else {
			msgBody = BeanUtils.ObjectToString(object);
		}
		
		logger.debug("[JMS]:activemq sendMessage start，body:" + msgBody);
		// Wrapping the name in an ActiveMQQueue makes the destination an explicit queue, whatever
		// the template's own name resolution would choose.
		ActiveMQQueue queue = new ActiveMQQueue(queueName);
		jmsMessagingTemplate.convertAndSend(queue, msgBody);	
	}

	public void sendToQueue(Object object, String topicName, Map<String, Object> headers) {
		
	}

	@Override
	public void sendToTopic(Object object, String topicName) {
		String msgBody;
		if (object instanceof Notice) {
			Notice notice = (Notice) object;
			msgBody = BeanUtils.ObjectToString(notice);
		} else if (object instanceof JmsMessage) {
			JmsMessage jmsMessage = (JmsMessage) object;
			msgBody = BeanUtils.ObjectToString(jmsMessage);
		} else {
			msgBody = BeanUtils.ObjectToString(object);
		}
		
		logger.debug("[JMS]:kafka sendMessage start，body:" + msgBody);
		// The name is passed as a plain String, so the template's destination resolver decides
		// whether it becomes a queue or a topic.
		jmsMessagingTemplate.convertAndSend(topicName, msgBody);
		
	}

	public Object getQueue(String queueName) {
		return null;
	}

	public Object getTopic(String topicName) {
		return null;
	}
}
