package com.belnenex.esmc.models;

/*
 * Stand-in for the cloud management SDK's heartbeat answer (the maker's ESMC library, not served by
 * a registry); the web cast service only logs it.
 */
public class DeviceHeartbeat {
}
