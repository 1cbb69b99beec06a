package com.branovik.base.annotation;

import com.branovik.base.exception.BaseException;
import com.branovik.base.util.JsonUtil;
import com.branovik.uc.api.impl.util.ContextUtil;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's base library: while a request of one user to a method annotated with
 * {@link AvoidRepeatableCommit} runs, the same request (same method, same arguments) of that user
 * is refused.
 */
@Aspect
@Component
public class AvoidRepeatableCommitAspect {

    private final Set<String> running = ConcurrentHashMap.newKeySet();

    @Around("@annotation(com.branovik.base.annotation.AvoidRepeatableCommit)")
    public Object avoidRepeat(ProceedingJoinPoint point) throws Throwable {
        String key = ContextUtil.getCurrentUserId() + ":" + point.getSignature().toLongString() + ":" + JsonUtil.toJson(point.getArgs());
        if (!running.add(key)) {
            throw new BaseException("请勿重复提交");
        }
        try {
            return point.proceed();
        } finally {
            running.remove(key);
        }
    }
}
