package com.branovik.uc.api.model;

/**
 * Stand-in for the user centre's API: a user.
 */
public interface IUser {
    String getUserId();

    String getAccount();

    String getFullname();

    /** 1 active, 2 disabled. */
    Integer getStatus();

    /** The organisation the user belongs to. */
    String getOrgId();
}
