/*
 * Two outcomes only: success with no data, or failure with a message.
 */
package app.account.view;

/**
 * The logout screen, as SessionPresenter reports to it.
 */
public interface LogoutView {
    void showLogoutSuccess();

    void showLogoutFailure(String msg);
}
