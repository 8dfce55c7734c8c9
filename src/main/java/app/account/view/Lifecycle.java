/*
 * Declares the resume, pause and destroy hooks only. Implementations decide what each one does.
 */
package app.account.view;

/**
 * The screen lifecycle that the login views pass on to their presenters.
 */
public interface Lifecycle {
    void onResume();

    void onPause();

    void onDestroy();
}
