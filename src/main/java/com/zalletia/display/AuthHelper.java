package com.zalletia.display;
public class AuthHelper { public static AuthHelper getInstance(){return new AuthHelper();} public void acquireScreen(DisplayDevice d, AuthListener l){l.onAllowAcquireScreen();}}
