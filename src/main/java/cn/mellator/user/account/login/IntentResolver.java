package cn.mellator.user.account.login;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 服务Intent 获取处理类
 */
public interface IntentResolver {

    /**
     * 获取Intent
     *
     * @param context Context
     * @return Intent
     */
    Intent resolveIntent(Context context);

    /**
     * 设置异常包
     *
     * @param packages List<String> packages 不正常的包路径
     * @return IntentResolver
     */
    IntentResolver setAbnormalPackages(List<String> packages);

}
