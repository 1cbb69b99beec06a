package com.branovik.base.util;

import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Stand-in for the maker's base library: loads the classes of a jar held as bytes and registers
 * them as beans of the running application context, or removes such a bean by its name.
 */
@SuppressWarnings("rawtypes")
public class ExtendClassLoader extends ClassLoader {
    private static final Logger logger = LoggerFactory.getLogger(ExtendClassLoader.class);

    /** Names of the beans registered from jars, so that only those can be removed or replaced. */
    private static final Set<String> registedBeans = ConcurrentHashMap.newKeySet();

    private final Map<String, byte[]> classBytes;

    private ExtendClassLoader(Map<String, byte[]> classBytes) {
        super(ExtendClassLoader.class.getClassLoader());
        this.classBytes = classBytes;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = classBytes.get(name);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    /**
     * Loads the classes of the jar; returns the concrete top-level ones keyed by bean name
     * (simple name with a lower-case first letter).
     */
    public static Map<String, Class> resolutionJarClass(byte[] jarBytes) throws IOException, ClassNotFoundException {
        Map<String, byte[]> classBytes = new HashMap<>();
        try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jarBytes))) {
            for (JarEntry entry = in.getNextJarEntry(); entry != null; entry = in.getNextJarEntry()) {
                String name = entry.getName();
                if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                    classBytes.put(name.substring(0, name.length() - 6).replace('/', '.'), in.readAllBytes());
                }
            }
        }
        ExtendClassLoader loader = new ExtendClassLoader(classBytes);
        Map<String, Class> classes = new LinkedHashMap<>();
        for (String className : classBytes.keySet()) {
            Class<?> clazz = loader.loadClass(className);
            if (clazz.getEnclosingClass() == null && !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
                classes.put(Introspector.decapitalize(clazz.getSimpleName()), clazz);
            }
        }
        return classes;
    }

    /** Registers every class as a bean under its key, replacing a bean registered from a jar before. */
    public static void registBean(List<Map<String, Class>> classMaps) {
        BeanDefinitionRegistry registry = registry();
        for (Map<String, Class> classMap : classMaps) {
            for (Map.Entry<String, Class> entry : classMap.entrySet()) {
                String beanName = entry.getKey();
                if (registedBeans.contains(beanName) && registry.containsBeanDefinition(beanName)) {
                    registry.removeBeanDefinition(beanName);
                }
                GenericBeanDefinition definition = new GenericBeanDefinition();
                definition.setBeanClass(entry.getValue());
                registry.registerBeanDefinition(beanName, definition);
                registedBeans.add(beanName);
                logger.info("registered extension bean {} ({}), bean definitions: {}", beanName,
                        entry.getValue().getName(), registry.getBeanDefinitionCount());
            }
        }
    }

    /** Removes a bean registered from a jar; other names are left alone. */
    public static void removeRegistedBean(String beanName) {
        BeanDefinitionRegistry registry = registry();
        if (registedBeans.remove(beanName) && registry.containsBeanDefinition(beanName)) {
            registry.removeBeanDefinition(beanName);
            logger.info("removed extension bean {}, bean definitions: {}", beanName, registry.getBeanDefinitionCount());
        }
    }

    private static BeanDefinitionRegistry registry() {
        return (BeanDefinitionRegistry) ((ConfigurableApplicationContext) AppUtil.getApplicationContext()).getBeanFactory();
    }
}
