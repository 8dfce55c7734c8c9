/*
 * Sends token and logout messages to the TwCore service through TwCoreClient, using the context
 * given by setContext. Each send registers with TwCoreClient and posts its Message from the
 * onConnected callback, and unregister() releases that registration. Token messages carry the
 * Token as a Parcelable under "data" in a Bundle, while logout messages use the same what code
 * with no payload.
 */
package cn.mellator.user.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.mellator.user.bean.Token;

import lib.base.message.core.TwCoreClient;
import lib.base.message.core.TwCoreConnectionCallback;
import lib.base.message.core.TwCoreMessenger;

/**
 * 请求TwCore bridge
 */
class TwCoreBridge {

    /**
     * Static, so every instance uses the code set by the most recently constructed bridge.
     */
    private static int messageWhat;

    private Context context;

    public TwCoreBridge(int what) {
        this.messageWhat = what;
    }

    /**
     * 解注册
     */
    public void unregister() {
        if (context != null) {
            TwCoreClient.getInstance().unregister(context);
        }
    }

    /**
     * 绑定context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private Message buildMessage(Token tokenBean) {
        Message message = Message.obtain();
        message.what = messageWhat;
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", tokenBean);
        bundle.setClassLoader(tokenBean.getClass().getClassLoader());
        message.obj = bundle;
        return message;
    }

    /**
     * 发送最新Token
     */
    public void sendToken(Token tokenBean) {
        TwCoreClient.getInstance().register(context, new TwCoreConnectionCallback() {
            @Override
            public void onConnected(TwCoreMessenger client) {
                // The message is built only once the connection is up, from the token passed to
                // this call.
                client.sendMessage(buildMessage(tokenBean), null);
            }
        });
    }

    /**
     * 发送登出消息
     */
    public void sendLogout() {
        TwCoreClient.getInstance().register(context, new TwCoreConnectionCallback() {
            @Override
            public void onConnected(TwCoreMessenger client) {
                Message message = Message.obtain();
                message.what = messageWhat;
                // Told apart from a token message only by having no obj.
                client.sendMessage(message, null);
            }
        });
    }

}
