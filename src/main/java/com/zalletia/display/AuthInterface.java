package com.zalletia.display;

/**
 * A cast-authorisation popup: shows the request of a device and reports the user's answer to
 * the AuthListener given to show().
 */
public interface AuthInterface {
    void show(AuthListener listener);

    void hide(DisplayDevice device);

    void update(DisplayDevice device);

    void AllowAcquireScreen();

    void DenyedAcquireScreen();
}
