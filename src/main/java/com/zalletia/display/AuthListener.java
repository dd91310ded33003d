package com.zalletia.display;
public interface AuthListener { void onAllowAcquireScreen(); void onDenyAcquireScreen(); void onTimeoutAcquireScreen(); }
