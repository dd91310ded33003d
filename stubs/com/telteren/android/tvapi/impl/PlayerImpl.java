// Stand-in for the vendor TV SDK's ATV player (the AtvControl implementation): E(owner) gives the
// player of an owner. It holds the AFT state and listener; there is no tuner to save a program to.
package com.telteren.android.tvapi.impl;

import unnamed.AtvControl;
import unnamed.AtvListener;
import unnamed.TvException;
import unnamed.UnsupportedException;

public class PlayerImpl implements AtvControl {
    private final Object owner;
    private boolean aftEnabled;
    private boolean aftMode;
    private AtvListener listener;

    private PlayerImpl(Object owner) {
        this.owner = owner;
    }

    public static PlayerImpl E(Object owner) {
        return new PlayerImpl(owner);
    }

    @Override
    public void initAtvVif() {
    }

    @Override
    public boolean enableAft() {
        aftEnabled = true;
        return true;
    }

    @Override
    public boolean disableAft() {
        aftEnabled = false;
        return true;
    }

    @Override
    public boolean saveAtvProgram(int typeIndex) throws TvException {
        throw new UnsupportedException("no ATV tuner in this stand-in");
    }

    @Override
    public void setAftMode(boolean aftMode) {
        this.aftMode = aftMode;
    }

    @Override
    public boolean isAftEnabled() {
        return aftEnabled;
    }

    @Override
    public void setListener(AtvListener listener) {
        this.listener = listener;
    }
}
