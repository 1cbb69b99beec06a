package com.branovik.uc.api.impl.stub;

import com.branovik.base.util.ThreadMsgUtil;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.model.IUser;
import com.branovik.uc.api.service.IUserService;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Stand-in for the platform's sign-in, which is not rebuilt: {@code Authorization: Bearer <account>}
 * makes that user of the user-centre stand-in the current user; a missing or unknown account
 * answers 401. The xxl-job executor has its own port and is not behind this filter.
 */
@Component
public class SignInFilter extends OncePerRequestFilter {
    @Resource
    IUserService userService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String header = request.getHeader("Authorization");
        IUser user = header != null && header.startsWith("Bearer ") ? userService.getUserByAccount(header.substring(7).trim()) : null;
        if (user == null) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "unknown or missing account");
            return;
        }
        try {
            ContextUtil.setCurrentUser(user);
            chain.doFilter(request, response);
        } finally {
            SecurityContextHolder.clearContext();
            ThreadMsgUtil.clean();
        }
    }
}
