/*
 * Caches the signed-in token and user, with one instance per shared mode. Each record is kept in a
 * JSON file under AccountPaths and copied to a preference. The constructor loads both files. The
 * getters, when their field is null, try the file and then the preference. The setters write both
 * stores. Clearing never removes the token record: it writes a new Token stamped with the current
 * time, while the user record is deleted.
 */
package cn.mellator.user.account;

import android.content.Context;
import android.text.TextUtils;

import app.common.util.AccountPaths;
import app.common.util.FileUtil;
import app.util.LogUtils;
import app.util.PrefsUtils;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountManager2 implements AccountCache {

    private Context context;
    private AccountPaths storage;
    /**
     * volatile because getToken returns this field after leaving the lock, and the user methods
     * use no lock at all.
     */
    private volatile Token token;
    private volatile UserBean user;
    /**
     * Guards the token only. setToken and the lazy load in getToken hold it; the user methods and
     * clear do not.
     */
    private final Object lock = new Object();

    /**
     * Keyed by the raw int, while AccountPaths only tests for 1. Modes 0 and 2 are therefore
     * separate instances that share the same non-shared files.
     */
    private static final HashMap<Integer, AccountManager2> instances
            = new HashMap<Integer, AccountManager2>();

    private AccountManager2(Context context, int sharedMode) {
        this.context = context;
        storage = new AccountPaths(sharedMode == 1);
        // Only the files are read here. The preference copies are used later, by the getters, when
        // a file is empty.
        String tokenJson = FileUtil.readFile(storage.getTokenFile(this.context).getAbsolutePath());
        String userJson = FileUtil.readFile(storage.getUserFile(this.context).getAbsolutePath());
        try {
            if (!TextUtils.isEmpty(tokenJson)) {
                this.token = Token.json2Bean(new JSONObject(tokenJson));
            }
            if (!TextUtils.isEmpty(userJson)) {
                this.user = UserBean.json2Bean(new JSONObject(userJson));
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("UserMgr", e, "UserMgr");
            // A corrupt token or user file wipes both records through clear. The token file is
            // overwritten with an empty stamped token.
            clear();
        }
    }

    /**
     * The first context given for a mode is kept for that instance's lifetime. Later calls for the
     * same mode ignore their context.
     */
    public static synchronized AccountManager2 getInstance(Context context, int sharedMode) {
        AccountManager2 accountCache = instances.get(sharedMode);
        if (accountCache == null) {
            accountCache = new AccountManager2(context, sharedMode);
            instances.put(sharedMode, accountCache);
        }
        return accountCache;
    }

    @Override
    public void setToken(Token token) {
        synchronized (lock) {
            this.token = token;
            if (this.token != null) {
                JSONObject tokenJson = this.token.convert2Json();
                // If convert2Json returns null, nothing is written. The old file and preference
                // stay while the field already holds the new token.
                if (tokenJson != null) {
                    FileUtil.writeFile(storage.getTokenFile(context).getAbsolutePath(),
                            tokenJson.toString(), false);
                    PrefsUtils.putString(context, storage.getTokenKey(),
                            tokenJson.toString());
                    LogUtils.debug("UserMgr", "save token finish");
                }
            } else {
                // A null token is stored as an empty Token stamped with the current time instead
                // of being deleted. If building or writing it throws, the file is deleted and the
                // preference set to null.
                try {
                    JSONObject jsonObject = new Token().setTokenTime(System.currentTimeMillis())
                            .convert2Json();
                    FileUtil.writeFile(storage.getTokenFile(context).getAbsolutePath(),
                            jsonObject.toString(), false);
                    PrefsUtils.putString(context, storage.getTokenKey(),
                            jsonObject.toString());
                    LogUtils.debug("UserMgr", "clear token finish");
                } catch (Exception e) {
                    LogUtils.errorWithThrowable("UserMgr", e, "clear token bean exception");
                    FileUtil.deleteFile(storage.getTokenFile(context).getAbsolutePath());
                    PrefsUtils.putString(context, storage.getTokenKey(), null);
                }
            }
        }
    }

    @Override
    public Token getToken() {
        synchronized (lock) {
            // Lazy load: the file first, then the preference when the file is empty. A parse error
            // leaves the field null, so the next call tries again.
            if (token == null) {
                String tokenJson = FileUtil.readFile(storage.getTokenFile(context).getAbsolutePath());
                if (TextUtils.isEmpty(tokenJson)) {
                    LogUtils.error("UserMgr", "read token by sdcard is empty");
                    tokenJson = PrefsUtils.getString(context, storage.getTokenKey(), null);
                }
                try {
                    if (!TextUtils.isEmpty(tokenJson)) {
                        this.token = Token.json2Bean(new JSONObject(tokenJson));
                    } else {
                        LogUtils.error("UserMgr", "token is empty");
                    }
                } catch (Exception e) {
                    LogUtils.errorWithThrowable("UserMgr", e, "getTokenBean");
                }
            }
        }
        return token;
    }

    @Override
    public void setUser(UserBean user) {
        // A null user deletes the file and nulls the preference instead of storing a placeholder
        // the way setToken does.
        this.user = user;
        if (this.user != null) {
            JSONObject json = this.user.convert2Json();
            if (json != null) {
                FileUtil.writeFile(storage.getUserFile(context).getAbsolutePath(),
                        json.toString(), false);
                PrefsUtils.putString(context, storage.getUserKey(), json.toString());
                LogUtils.debug("UserMgr", "save user finish %s", user);
            }
        } else {
            FileUtil.deleteFile(storage.getUserFile(context).getAbsolutePath());
            PrefsUtils.putString(context, storage.getUserKey(), null);
            LogUtils.debug("UserMgr", "clear user finish");
        }
    }

    @Override
    public UserBean getUser() {
        // Same file-then-preference fallback as getToken, but without the lock.
        if (user == null) {
            String userJson = FileUtil.readFile(storage.getUserFile(context).getAbsolutePath());
            if (TextUtils.isEmpty(userJson)) {
                LogUtils.error("UserMgr", "read user by sdcard is empty");
                userJson = PrefsUtils.getString(context, storage.getUserKey(), null);
            }
            try {
                if (!TextUtils.isEmpty(userJson)) {
                    this.user = UserBean.json2Bean(new JSONObject(userJson));
                } else {
                    LogUtils.error("UserMgr", "user is empty");
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable("UserMgr", e, "getUser");
            }
        }
        return user;
    }

    @Override
    public void clear() {
        LogUtils.error("UserMgr", "clear account");
        this.token = null;
        this.user = null;
        // The user record is deleted, but the token record is overwritten with a placeholder
        // stamped now. A later getToken therefore reads and returns that placeholder from the file
        // instead of null.
        FileUtil.deleteFile(storage.getUserFile(context).getAbsolutePath());
        PrefsUtils.putString(context, storage.getUserKey(), null);
        try {
            JSONObject jsonObject = new Token().setTokenTime(System.currentTimeMillis())
                    .convert2Json();
            FileUtil.writeFile(storage.getTokenFile(context).getAbsolutePath(),
                    jsonObject.toString(), false);
            PrefsUtils.putString(context, storage.getTokenKey(),
                    jsonObject.toString());
            LogUtils.error("UserMgr", "clear account finish");
        } catch (Exception e) {
            LogUtils.errorWithThrowable("UserMgr", e, "clear");
            FileUtil.deleteFile(storage.getTokenFile(context).getAbsolutePath());
        }
    }
}
