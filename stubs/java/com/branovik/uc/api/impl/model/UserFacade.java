package com.branovik.uc.api.impl.model;

import com.branovik.uc.api.model.IUser;

/**
 * Stand-in for the user centre's API: a user as the user centre hands it out.
 */
public class UserFacade implements IUser {
    private String userId;
    private String account;
    private String fullname;
    private Integer status;
    private String orgId;

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    @Override
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
