package com.branovik.uc.api.service;

import com.branovik.uc.api.model.IUser;

/**
 * Stand-in for the user centre's API: looks users up; null when there is none.
 */
public interface IUserService {
    IUser getUserById(String userId);

    IUser getUserByAccount(String account);
}
