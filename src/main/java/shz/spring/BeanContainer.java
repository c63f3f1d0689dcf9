/*
 * Exposes the Spring ApplicationContext statically. Once this class is registered as a bean,
 * Spring hands it the context, and get looks beans up there or falls back to a supplier.
 */
package shz.spring;

import java.util.function.Supplier;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring容器访问，注册为Bean后生效
 */
@Component
public class BeanContainer implements ApplicationContextAware {

    /**
     * volatile makes a context set on the container's thread visible to readers on other threads.
     */
    private static volatile ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    /**
     * 容器中该类型的Bean，无容器或无此Bean时取supplier的值
     */
    public static <T> T get(Class<T> cls, Supplier<T> supplier) {
        // Reading the field once makes the null check and the lookup use the same context.
        ApplicationContext applicationContext = context;
        // getIfAvailable returns null instead of throwing when no bean of the type is registered.
        T bean = applicationContext == null ? null : applicationContext.getBeanProvider(cls).getIfAvailable();
        return bean == null ? supplier.get() : bean;
    }

}
