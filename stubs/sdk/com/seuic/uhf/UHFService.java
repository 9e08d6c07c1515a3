/* Stand-in for the SEUIC UHF SDK (not served): the handheld's UHF module. This host has none: it
 * opens, but no tag is ever in its field, so inventories find nothing. */
package com.seuic.uhf;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UHFService {
    private static UHFService instance;
    private boolean opened;
    private boolean inventory;
    private int power;

    public static synchronized UHFService getInstance(Context context) {
        if (instance == null) {
            instance = new UHFService();
        }
        return instance;
    }

    public boolean open() {
        opened = true;
        return true;
    }

    public void close() {
        inventory = false;
        opened = false;
    }

    public boolean setPower(int power) {
        if (!opened) {
            return false;
        }
        this.power = power;
        return true;
    }

    public boolean inventoryStart() {
        inventory = opened;
        return opened;
    }

    public boolean inventoryStop() {
        boolean wasRunning = inventory;
        inventory = false;
        return wasRunning;
    }

    public boolean inventoryOnce(EPC epc, int timeout) {
        return false;
    }

    public List<EPC> getTagIDs() {
        return new ArrayList<>();
    }
}
