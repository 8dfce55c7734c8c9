/*
 * Turns the AuthRequest stub callbacks into onSuccess and onFailure, passing the token or error
 * code through unchanged. Subclasses implement only these two methods.
 */
package app.account.core.request;

import cn.mellator.user.bean.Token;

/**
 * AuthRequest as the token refreshers (TokenAuthenticator, TokenInterceptor) take it.
 */
public abstract class AuthListener extends AuthRequest.Stub {

    public abstract void onSuccess(Token token);

    public abstract void onFailure(String error);

    @Override
    public void onAuthSuccess(Token token) {
        onSuccess(token);
    }

    @Override
    public void onAuthError(String code) {
        onFailure(code);
    }
}
