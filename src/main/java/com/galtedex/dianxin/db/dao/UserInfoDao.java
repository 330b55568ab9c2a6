/*
 * Single shared DAO for UserInfo rows keyed by Integer ids, taking every query, save, update and
 * delete from AbsSQLiteDao.
 */
package com.galtedex.dianxin.db.dao;

import com.galtedex.dianxin.db.domain.UserInfo;

public class UserInfoDao extends AbsSQLiteDao<UserInfo, Integer> {

    public UserInfoDao() {
        super(UserInfo.class);
    }

    private static final class InstanceHolder {
        private static final UserInfoDao sInstance = new UserInfoDao();
    }

    public static UserInfoDao getInstance() {
        return InstanceHolder.sInstance;
    }
}
