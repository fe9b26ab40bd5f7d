/*
 * Keeps a single login record holding the user id, mobile number and token: saving clears the
 * table first, and reading returns the newest row or null.
 */
package com.zalvelio.simpleRent.dao.service;

import com.zalvelio.simpleRent.dao.DdzDb;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.model.LoginDataDao;

import java.util.List;

public class LoginDataService {
    public static void deleteLoginData() {
        DdzDb.getInstance().getSession().getLoginDataDao().deleteAll();
    }

    /**
     * 获取登录身份信息
     */
    public static LoginData getLoginData() {
        // Sorting by id descending means that if several rows ever exist, the one with the largest
        // id is returned.
        List<LoginData> loginDataList = DdzDb.getInstance().getSession().getLoginDataDao().queryBuilder()
                .orderDesc(LoginDataDao.Properties.Id).list();
        if (loginDataList.size() > 0) {
            return loginDataList.get(0);
        }
        return null;
    }

    /**
     * Clearing the table first leaves only the row written here. The return value is the row id
     * reported by insertOrReplace.
     */
    public static long saveLoginData(long userId, String mobile, String accessToken) {
        deleteLoginData();
        LoginDataDao loginDataDao = DdzDb.getInstance().getSession().getLoginDataDao();
        LoginData data = new LoginData();
        data.setId(userId);
        data.setMobile(mobile);
        data.setToken(accessToken);
        return loginDataDao.insertOrReplace(data);
    }

}
