/*
 * Describes a Bluetooth device by its name, its hardware address and an int connection state.
 * Equality and hashing depend only on the device name.
 */
package com.hm.moveztian.domains;

import androidx.annotation.Nullable;

/**
 * Two instances with the same name count as equal even when their addresses or connectState
 * differ, so a hash set keeps only one of them.
 */
public class BlueDeviceInfo {

    // ========================================================================
    // Instance Variables
    // ========================================================================
    String deviceHardwareAddress;
    String deviceName;
    int connectState;

    // ========================================================================
    // Constructors
    // ========================================================================
    public BlueDeviceInfo(String deviceName, String deviceHardwareAddress, int connectState) {
        this.deviceName = deviceName;
        this.deviceHardwareAddress = deviceHardwareAddress;
        this.connectState = connectState;
    }

    // ========================================================================
    // Superclass overrides
    // ========================================================================
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof BlueDeviceInfo){
            BlueDeviceInfo blueDeviceInfo = (BlueDeviceInfo)obj;
            // deviceName must be non-null, because both equals and hashCode call methods on it. A
            // non-BlueDeviceInfo argument, including null, returns false.
            return deviceName.equals(blueDeviceInfo.deviceName);
        }
        return false;
    }

    // ========================================================================
    // Getter & Setter
    // ========================================================================
    public int getConnectState() {
        return connectState;
    }


    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceHardwareAddress() {
        return deviceHardwareAddress;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both use only deviceName. Changing the name with
        // setDeviceName while the object sits in a hashed collection leaves it under its old hash.
        return deviceName.hashCode();
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public void setDeviceHardwareAddress(String deviceHardwareAddress) {
        this.deviceHardwareAddress = deviceHardwareAddress;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

}
