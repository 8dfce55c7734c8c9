/*
 * Gets each service-init intent that ServiceInitBroadcast receives.
 */
package cn.mellator.user.account.login;

import android.content.Intent;

interface ServiceInitListener {

    void onServiceInit(Intent intent);
}
