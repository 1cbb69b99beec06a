package com.branovik.uc.api.impl.stub;

import com.branovik.base.feign.UCFeignService;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.uc.api.impl.model.UserFacade;
import com.branovik.uc.api.model.IUser;
import com.branovik.uc.api.service.IUserService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the remote user centre (IUserService and UCFeignService): the users are read once
 * from the data file {@code users.json} in stubs/resources.
 */
@Service
public class UserCentreStub implements IUserService, UCFeignService {
    private final List<UserFacade> users;

    public UserCentreStub() throws IOException {
        try (InputStream in = new ClassPathResource("users.json").getInputStream()) {
            users = JsonUtil.getMapper().readValue(in, new TypeReference<List<UserFacade>>() {});
        }
    }

    @Override
    public IUser getUserById(String userId) {
        return users.stream().filter(u -> u.getUserId().equals(userId)).findFirst().orElse(null);
    }

    @Override
    public IUser getUserByAccount(String account) {
        return users.stream().filter(u -> u.getAccount().equals(account)).findFirst().orElse(null);
    }

    @Override
    public JsonNode getUser(String account, String userNumber) {
        IUser user = StringUtil.isNotEmpty(account) ? getUserByAccount(account) : getUserById(userNumber);
        return user == null ? null : JsonUtil.getMapper().valueToTree(user);
    }
}
