/*
 * Reads the active SIM subscriptions into SimInfo objects and marks the one that matches the
 * default data subscription. What it can report depends on the API level. Below 22 it returns
 * nothing. Below 24 no card is marked, because the default id stays -1 and matches no valid
 * subscription id.
 */
package app.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import app.util.LogUtils;

import cn.mellator.user.bean.SimInfo;

import java.util.ArrayList;
import java.util.List;

public class SimCardUtils {

    /**
     * The active SIM subscriptions, marking the default data card. Null below API 22, without
     * READ_PHONE_STATE or with no active subscription.
     */
    public static List<SimInfo> getSimInfoList(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        try {
            // The platform returns null instead of an empty list when no SIM is active, and that
            // null is passed on.
            List<SubscriptionInfo> subscriptions = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            if (subscriptions == null) {
                return null;
            }
            int defaultDataId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? SubscriptionManager.getDefaultDataSubscriptionId() : -1;
            List<SimInfo> simInfoList = new ArrayList<>();
            for (SubscriptionInfo subscription : subscriptions) {
                // The constructor takes the ICCID, the slot index and the default-data flag. The
                // subscription id is set afterwards because the constructor has no place for it.
                SimInfo simInfo = new SimInfo(subscription.getIccId(), subscription.getSimSlotIndex(),
                        subscription.getSubscriptionId() == defaultDataId);
                simInfo.setSubscriptionId(subscription.getSubscriptionId());
                simInfoList.add(simInfo);
            }
            return simInfoList;
        } catch (SecurityException e) {
            LogUtils.errorWithThrowable("SimCardUtils", e, "no permission to read the SIM cards");
            return null;
        }
    }
}
