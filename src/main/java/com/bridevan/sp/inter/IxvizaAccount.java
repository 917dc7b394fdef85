/*
 * Contract for keeping game accounts: it saves a logged-in FireUser and the cache, reads back the
 * cache and the last logged-in user, and deletes one account's data.
 */
package com.bridevan.sp.inter;

import com.bridevan.sp.FireUser;

import java.util.List;
import java.util.Map;

/**
 * 火雾SDK的的用户管理的接口
 */
public interface IxvizaAccount {
    /**
     * 获取缓存
     */
    String getCache();

    /**
     * 保存用户缓存
     */
    void saveHwCache();

    /**
     * 保存登录的用户信息
     *
     * @param user
     */
    void saveHwAccount(FireUser user);

    /**
     * 获取上次登录的用户
     *
     * @return
     */
    FireUser getUserForLastLogin();

    /**
     * 删除SD中存的该用户的信息
     */
    void deleteUser(String account);

    /**
     * 废弃的
     *
     * @return
     */
    @Deprecated
    List<FireUser> getAllUser();

    @Deprecated
    Map<String, ?> getUserMap(String fileName);
}
