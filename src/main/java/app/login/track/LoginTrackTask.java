/*
 * A runnable task that also receives login-page open, success and finish events.
 */
package app.login.track;

public abstract class LoginTrackTask implements Runnable {
    public abstract void onLoginPage(int loginWay);
    public abstract void onLoginSuccess(int loginWay);
    public abstract void onLoginPageFinish();

}
