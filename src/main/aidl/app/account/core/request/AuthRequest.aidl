package app.account.core.request;

import cn.mellator.user.bean.Token;

/** The answer to a token refresh. */
oneway interface AuthRequest {
    void onAuthSuccess(in Token token);

    void onAuthError(String code);
}
