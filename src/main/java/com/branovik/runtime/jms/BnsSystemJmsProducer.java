/*
 * JmsProducer bean, created unless jms.enable is set to false, that funnels every send call into
 * the two-argument sendToTopic. The one-argument forms target the fixed name bns-queue.
 */
package com.branovik.runtime.jms;

import com.branovik.base.jms.JmsProducer;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(value = "jms.enable", matchIfMissing = true)
public class BnsSystemJmsProducer implements JmsProducer {
	
	private static final Log logger = LogFactory.getLog(BnsSystemJmsProducer.class);
	private static String queueName = "bns-queue";

	public void sendToQueue(Object object) {
		sendToTopic(object, queueName);
		
	}

	public void sendToTopic(Object object) {
		sendToTopic(object, queueName);
	}

	@Override
	public void sendToQueue(Object object, String queueName) {
		sendToTopic(object, queueName);
	}

	public void sendToQueue(Object object, String queueName, Map<String, Object> headers) {
		sendToTopic(object, queueName);
	}

	@Override
	public void sendToTopic(Object object, String topicName) {
	}

	/**
	 * Both lookup methods return null rather than a destination object.
	 */
	public Object getQueue(String queueName) {
		return null;
	}

	public Object getTopic(String topicName) {
		return null;
	}
}
