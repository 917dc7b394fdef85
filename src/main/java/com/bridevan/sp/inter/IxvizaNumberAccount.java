package com.bridevan.sp.inter;

import com.bridevan.sp.FireNumberUser;

import java.util.List;
import java.util.Map;

/**
 * Ixviza SDK 手机号账号的管理接口，与 IxvizaAccount 相同的调用
 */
public interface IxvizaNumberAccount {
    String getCache();

    void saveHwCache();

    void saveHwAccount(FireNumberUser user);

    FireNumberUser getUserForLastLogin();

    void deleteUser(String account);

    @Deprecated
    List<FireNumberUser> getAllUser();

    @Deprecated
    Map<String, ?> getUserMap(String fileName);
}
