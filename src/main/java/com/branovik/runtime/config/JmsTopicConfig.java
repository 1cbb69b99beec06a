/*
 * Provides a second JMS listener container factory, whose bean name is its method name. It takes
 * every setting from Spring Boot's defaults and then switches to publish/subscribe, so listeners
 * on it read topics while the default factory stays as configured.
 */
package com.branovik.runtime.config;

import javax.jms.ConnectionFactory;

import org.springframework.boot.autoconfigure.jms.DefaultJmsListenerContainerFactoryConfigurer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.config.DefaultJmsListenerContainerFactory;

/**
 * 主题（发布/订阅）消息的监听容器工厂，供 {@code containerFactory="jmsListenerContainerTopic"} 的监听器使用。
 */
@Configuration
public class JmsTopicConfig {

    @Bean
    public DefaultJmsListenerContainerFactory jmsListenerContainerTopic(
            DefaultJmsListenerContainerFactoryConfigurer configurer, ConnectionFactory connectionFactory) {
        DefaultJmsListenerContainerFactory factory = new DefaultJmsListenerContainerFactory();
        configurer.configure(factory, connectionFactory);
        // Set after configure, which writes the configured pub-sub flag onto the factory and would
        // otherwise override this.
        factory.setPubSubDomain(true);
        return factory;
    }
}
