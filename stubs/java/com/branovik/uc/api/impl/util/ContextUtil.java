package com.branovik.uc.api.impl.util;

import com.branovik.uc.api.model.IUser;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Stand-in for the user centre's API: the current user is the principal of the thread's Spring
 * Security authentication (set by the sign-in stand-in); the caller's system code is the
 * {@code systemCode} header of the current request.
 */
public class ContextUtil {

    public static IUser getCurrentUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication == null || !(authentication.getPrincipal() instanceof IUser)) return null;
        return (IUser) authentication.getPrincipal();
    }

    public static String getCurrentUserId() {
        IUser user = getCurrentUser();
        return user == null ? null : user.getUserId();
    }

    public static void setCurrentUser(IUser user) {
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(user, null, Collections.emptyList()));
    }

    /** Acts as the given user for the rest of the request. */
    public static void switchCurrentUser(IUser user) {
        setCurrentUser(user);
    }

    public static String getCurrentSystemCode() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (attributes == null) return null;
        HttpServletRequest request = attributes.getRequest();
        return request.getHeader("systemCode");
    }
}
