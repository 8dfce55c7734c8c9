/*
 * Interface declaring init, sleep, stop, hide, show and enable-state callbacks.
 */
package com.quamedex.carassistant.car.base;

public interface StateListener {

    void init();

    void sleep();

    void stop();

    void hide();

    void show();

    void setEnabled(boolean isEnabled);
}
