/*
 * Keeps the signed-in account's state as key-value entries in the application's default
 * SharedPreferences, with one public key constant per entry. Each context-free getter and setter
 * reaches the preferences through JJobApplication.getInstance(). Setters write with a synchronous
 * commit, so a value can be read back as soon as the setter returns. logout removes the session
 * entries but leaves isFirstUse, isHavePublish and licensePath in place. The Context overloads at
 * the end mostly forward to the context-free methods; getUid and the isHaveMessage pair use the
 * stored role to pick which id entry to use.
 */
package com.belvito.entity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belvito.entity.JJobApplication;

/**
 * 封装SharedPreferences存取方法
 */
public class AccountUtils {
    /**
     * Stored as text, not a boolean; getIsLogin returns the string "false" when the entry was
     * never written, so callers compare strings.
     */
    public static final String isLogin = "isLogin";  //是否登陆
    /**
     * Read and written as an opaque string; nothing in this class parses it.
     */
    public static final String jobs = "jobs";
    /**
     * The role-based methods below test only for the exact value "company"; any other value, or no
     * value, is treated as the non-company side.
     */
    public static final String currentRole = "currentRole";     // 是求职者还是招聘者
    public static final String userId = "userId";       //用户id
    public static final String name = "name";           //用户名
    public static final String localAvatar = "localAvatar";     //头像地址
    /**
     * log() prints only a mask when this entry is present, never the stored value.
     */
    public static final String password = "password";
    public static final String userinfo = "userinfo";
    /**
     * Held as a string, unlike companyId, so getIsHaveMessage must parse it back to an int.
     */
    public static final String resumeId = "resumeId";
    public static final String companyId = "companyId";
    public static final String companyUserId = "companyUserId";
    /**
     * Int entry whose default is 0, so a stored 0 and an absent entry read the same.
     */
    public static final String jMoney = "jMoney";
    /**
     * Not removed by logout, so it survives a sign-out.
     */
    public static final String isFirstUse = "isFirstUse";
    public static final String isPersonHidden = "isPersonHidden";
    /**
     * Boolean entry, reached only through the Context overloads near the end; logout does not
     * remove it.
     */
    public static final String isHavePublish = "isHavePublish";
    /**
     * Read through getLicensePath(Context); logout does not remove it.
     */
    public static final String licensePath = "licensePath";

    /**
     * Returns null when nothing has been stored.
     */
    public static String getJobs() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(jobs, null);
    }

    public static void setJobs(String jobs) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.jobs, jobs).commit();
    }


    public static String getIsLogin() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(isLogin, "false");
    }

    public static void setIsLogin(String isLogin) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.isLogin, isLogin).commit();
    }

    /**
     * 个人是否隐藏
     */
    public static String getIsPersonHidden() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(isPersonHidden, "false");
    }

    public static void setIsPersonHidden(String isPersonHidden) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.isPersonHidden, isPersonHidden).commit();
    }


    /**
     * Unlike the other flag getters this defaults to null, so a caller can tell "never written"
     * apart from any stored text.
     */
    public static String getIsFirstUse() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(isFirstUse, null);
    }

    public static void setIsFirstUse(String isFirstUse) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.isFirstUse, isFirstUse).commit();
    }


    public static void setJMoney(int money) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putInt(AccountUtils.jMoney, money).commit();
    }

    public static int getJMoney() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getInt(jMoney, 0);
    }

    /**
     * The id is stored as text; setIsHaveMessage writes here with String.valueOf, so it is always
     * a decimal string when it comes from that path.
     */
    public static void setResumeId(String resId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.resumeId, resId).commit();
    }

    public static String getResumeId() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(resumeId, null);
    }

    /**
     * A stored 0 reads back the same as "no company", because getCompanyId also defaults to 0.
     */
    public static void setCompanyId(int id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putInt(AccountUtils.companyId, id).commit();
    }


    public static int getCompanyId() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getInt(companyId, 0);
    }


    /**
     * Stores the value under the userinfo key, which getUserinfo reads back.
     */
    public static void setUserInfo(String username) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.userinfo, username).commit();
    }


    public static String getUserinfo() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(userinfo, null);
    }

    public static void setPassword(String pwd) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.password, pwd).commit();
    }


    public static String getPassword() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(password, null);
    }

    /**
     * 企业用户ID
     */
    public static int getCompanyUserId() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getInt(companyUserId, 0);
    }

    public static void setCompanyUserId(int id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putInt(AccountUtils.companyUserId, id).commit();
    }


    /**
     * Defaults to 0, which log() and getUid callers see as "no user".
     */
    public static int getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getInt(userId, 0);
    }

    public static void setUserId(int id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putInt(AccountUtils.userId, id).commit();
    }

    public static String getCurrentRole() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(currentRole, null);
    }

    public static void setCurrentRole(String currentRole) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.currentRole, currentRole).commit();
    }



    public static String getLocalAvatar() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(localAvatar, null);
    }

    public static void setLocalAvatar(String localAvatar) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.localAvatar, localAvatar).commit();
    }

    public static String getName() {
        return PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance()).getString(name, null);
    }

    public static void setName(String name) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit().putString(AccountUtils.name, name).commit();
    }

    /**
     * 清空用户登陆数据
     */

    public static void logout() {
        // Every session key is removed in one editor and a single commit, so the removals are
        // applied together. Afterwards getIsLogin returns "false", the string getters return null
        // and the int getters return 0.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JJobApplication.getInstance());
        preferences.edit()
                .remove(AccountUtils.isLogin)
                .remove(AccountUtils.jobs)
                .remove(AccountUtils.currentRole)
                .remove(AccountUtils.name)
                .remove(AccountUtils.localAvatar)
                .remove(AccountUtils.userinfo)
                .remove(AccountUtils.password)
                .remove(AccountUtils.userId)
                .remove(AccountUtils.resumeId)
                .remove(AccountUtils.companyUserId)
                .remove(AccountUtils.companyId)
                .remove(AccountUtils.jMoney)
                .remove(AccountUtils.isPersonHidden)
                .commit();
    }

    public static void log() {
        // Each entry is printed under its own tag. When a getter returns its default, the text
        // "null" is printed instead; for jMoney it is "0". When a value is present, each getter
        // runs twice, once for the test and once for the message.
        if (AccountUtils.getCompanyId()!= 0) {
            Log.e("fsw----companyId", AccountUtils.getCompanyId() + "");
        } else {
            Log.e("fsw----companyId", "null");
        }
        if (AccountUtils.getResumeId() != null) {
            Log.e("fsw----resumeId", AccountUtils.getResumeId() + "");
        } else {
            Log.e("fsw----resumeId", "null");
        }
        if (AccountUtils.getCompanyUserId() != 0) {
            Log.e("fsw----companyUserId", AccountUtils.getCompanyUserId() + "");
        } else {
            Log.e("fsw----companyUserId", "null");
        }
        if (AccountUtils.getCurrentRole() != null) {
            Log.e("fsw----currentRole", AccountUtils.getCurrentRole() + "");
        }else{
            Log.e("fsw----currentRole","null");
        }
        if (AccountUtils.getName() != null) {
            Log.e("fsw----name", AccountUtils.getName() + "");
        } else {
            Log.e("fsw----name", "null");
        }

        if (AccountUtils.getLocalAvatar() != null) {
            Log.e("fsw----localAvatar", AccountUtils.getLocalAvatar() + "");
        } else {
            Log.e("fsw----localAvatar", "null");
        }
        if (AccountUtils.getUserinfo() != null) {
            Log.e("fsw----userinfo", AccountUtils.getUserinfo() + "");
        } else {
            Log.e("fsw----userinfo", "null");
        }
        if (AccountUtils.getUserId() != 0) {
            Log.e("fsw----userId", AccountUtils.getUserId() + "");
        } else {
            Log.e("fsw----userId", "null");
        }
        if (AccountUtils.getPassword() != null) {
            // 密码不写入日志
            Log.e("fsw----password", "******");
        } else {
            Log.e("fsw----password", "null");
        }

        // Prints "0" rather than "null" here because 0 is this entry's default, not an
        // absent-object marker.
        if (AccountUtils.getJMoney()!= 0) {
            Log.e("fsw----jMoney", AccountUtils.getJMoney() + "");
        } else {
            Log.e("fsw----jMoney","0");
        }
        if (AccountUtils.getJobs() != null) {
            Log.e("fsw----jobs", AccountUtils.getJobs() + "");
        } else {
            Log.e("fsw----jobs", "null");
        }
    }

    /*
     * 旧版页面使用的带 Context 的方法
     */

    public static String getCurrentRole(Context context) {
        // This overload and the ones below it through setCid ignore their Context and call the
        // context-free methods, which always use the application instance.
        return getCurrentRole();
    }

    public static String getName(Context context) {
        return getName();
    }

    public static void setName(Context context, String name) {
        setName(name);
    }

    public static String getUserinfo(Context context) {
        return getUserinfo();
    }

    public static String getLocalAvatar(Context context) {
        return getLocalAvatar();
    }

    public static void setLocalAvatar(Context context, String avatar) {
        setLocalAvatar(avatar);
    }

    /**
     * 公司id, 即 companyId
     */
    public static int getCid(Context context) {
        return getCompanyId();
    }

    public static void setCid(Context context, int cid) {
        // Writes the same entry as setCompanyId, so the two setters overwrite each other.
        setCompanyId(cid);
    }

    /**
     * 当前登录用户的id: 企业角色为企业用户id, 否则为求职者id
     */
    public static int getUid(Context context) {
        // Example: with role "company", companyUserId 12 and userId 7, the result is 12; with any
        // other role, or none, it is 7. The literal is the receiver of equals, so a null role does
        // not throw.
        return "company".equals(getCurrentRole()) ? getCompanyUserId() : getUserId();
    }

    /**
     * 本人资料的id, 0 表示尚未填写: 企业角色为公司id, 否则为简历id
     */
    public static int getIsHaveMessage(Context context) {
        if ("company".equals(getCurrentRole())) {
            // For the company role the answer is the stored company id, where 0 means no company
            // profile yet.
            return getCompanyId();
        }
        // Example: a resumeId of "35" gives 35, and an absent entry gives 0. A stored text that is
        // not an integer makes Integer.parseInt throw NumberFormatException.
        return getResumeId() == null ? 0 : Integer.parseInt(getResumeId());
    }

    public static void setIsHaveMessage(Context context, int id) {
        // The current role decides the target entry, so the role must already be stored before
        // this is called. Example: id 35 with a non-company role stores "35" as the resumeId, and
        // getIsHaveMessage returns 35 again while the role stays the same.
        if ("company".equals(getCurrentRole())) {
            setCompanyId(id);
        } else {
            setResumeId(String.valueOf(id));
        }
    }

    /**
     * 企业是否已发布过岗位
     */
    public static boolean getIsHavePublish(Context context) {
        // Reads the default preferences of the given Context rather than the application instance,
        // and returns false when the entry is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(isHavePublish, false);
    }

    public static void setIsHavaPublish(Context context, boolean published) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(isHavePublish, published).commit();
    }

    /**
     * 本地保存的营业执照图片文件名
     */
    public static String getLicensePath(Context context) {
        // Returns null when no license file name has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(licensePath, null);
    }

}
