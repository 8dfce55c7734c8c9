/*
 * Bound service that runs only when RegionUtil reports the device is not overseas; otherwise it
 * disables itself. In onCreate it gets the cache from AccountManager2.getInstance(this, 0), builds
 * a LoginServiceImpl with false and starts it. Every bind returns a new AccountBinder over the
 * same cache and manager, so all clients share state.
 */
package cn.mellator.user.account;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import app.common.util.RegionUtil;
import app.util.LogUtils;

public class AccountService extends Service {
    private AccountManager manager;
    private AccountCache cache;

    private void disableService() {
        stopSelf();
        ComponentName cn = new ComponentName(this, AccountService.class);
        // DONT_KILL_APP keeps the process running while the component is disabled. The system will
        // not start or bind this service again until it is re-enabled.
        getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info("AccountService", "onBind " + intent);
        // Null fields mean onCreate took the overseas path, so the client receives no binder.
        if (cache == null || manager == null) {
            return null;
        }
        return new AccountBinder(cache, manager);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //海外版的需要关闭服务
        boolean overseas = RegionUtil.isOverseas(this);
        LogUtils.debug("AccountService", "onCreate is overseas %s", overseas);
        if (overseas) {
            disableService();
            return;
        }
        cache = AccountManager2.getInstance(this, 0);
        manager = new LoginServiceImpl(this, false, cache);
        manager.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("AccountService", "onDestroy");
        if (manager != null) {
            manager.onDestroy();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info("AccountService", "onUnbind");
        // Returning true asks the system to call onRebind when a client binds again after all
        // clients had unbound.
        return true;
    }
}
