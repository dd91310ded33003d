// Stand-in for the vendor TV SDK's scan manager (the ScanManager implementation): n(owner) gives the
// scan manager of an owner. ScanManager has no called member.
package com.telteren.android.tvapi.impl;

import unnamed.ScanManager;

public class ScanManagerImpl implements ScanManager {
    private final Object owner;

    private ScanManagerImpl(Object owner) {
        this.owner = owner;
    }

    public static ScanManagerImpl n(Object owner) {
        return new ScanManagerImpl(owner);
    }
}
