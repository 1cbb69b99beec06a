package com.branovik.bpm.plugin.core.util;

import com.branovik.base.util.AppUtil;
import com.branovik.base.util.JsonUtil;
import com.branovik.bpm.api.model.process.nodedef.ext.extmodel.UserAssignRule;
import com.branovik.uc.api.model.IUser;
import com.branovik.uc.api.service.IUserService;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the process engine's user rule query: resolves the calculations of rules to users
 * of the user centre.
 */
public class UserAssignRuleQueryHelper {

    /**
     * The users of every "user" calculation of the rules ("account": comma separated accounts),
     * each once; unknown accounts are left out. The variables are not needed by this calculation.
     */
    public static List<IUser> queryUsersWithExtract(List<UserAssignRule> rules, Map<String, Object> variables) {
        IUserService userService = AppUtil.getBean(IUserService.class);
        List<IUser> users = new ArrayList<>();
        for (UserAssignRule rule : rules) {
            for (ObjectNode calc : rule.getCalcs()) {
                if (!"user".equals(JsonUtil.getString(calc, "pluginType")) || JsonUtil.getString(calc, "account") == null) continue;
                for (String account : JsonUtil.getString(calc, "account").split(",")) {
                    IUser user = userService.getUserByAccount(account.trim());
                    if (user != null && users.stream().noneMatch(u -> u.getUserId().equals(user.getUserId()))) users.add(user);
                }
            }
        }
        return users;
    }
}
