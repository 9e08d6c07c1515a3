/* Stand-in for the Zebra RFID API3 SDK (not served): per-antenna RF and singulation settings. */
package com.zebra.rfid.api3;

import android.util.SparseArray;

/**
 * Settings are kept only in these two maps and never reach a reader, and an antenna that was never
 * set gives a new default object. The SDK's getters and setters read and write the connected
 * reader instead.
 */
public class Antennas {
    private final SparseArray<AntennaRfConfig> rfConfigs = new SparseArray<>();
    private final SparseArray<SingulationControl> singulationControls = new SparseArray<>();
    private final int powerLevels;

    Antennas(int powerLevels) {
        this.powerLevels = powerLevels;
    }

    public AntennaRfConfig getAntennaRfConfig(int antennaID) {
        AntennaRfConfig config = rfConfigs.get(antennaID);
        return config != null ? config : new AntennaRfConfig();
    }

    /**
     * 功率索引须在功率表之内。
     */
    public void setAntennaRfConfig(int antennaID, AntennaRfConfig config) {
        if (config.transmitPowerIndex < 0 || config.transmitPowerIndex >= powerLevels) {
            throw new IllegalArgumentException("transmit power index out of range: " + config.transmitPowerIndex);
        }
        rfConfigs.put(antennaID, config);
    }

    public SingulationControl getSingulationControl(int antennaID) {
        SingulationControl control = singulationControls.get(antennaID);
        return control != null ? control : new SingulationControl();
    }

    public void setSingulationControl(int antennaID, SingulationControl control) {
        singulationControls.put(antennaID, control);
    }

    public static class AntennaRfConfig {
        private int transmitPowerIndex;
        private long rfModeTableIndex;

        public void setTransmitPowerIndex(int index) {
            transmitPowerIndex = index;
        }

        public void setrfModeTableIndex(long index) {
            rfModeTableIndex = index;
        }
    }

    public static class SingulationControl {
        private SESSION session = SESSION.SESSION_S0;
        public final Action Action = new Action();

        public void setSession(SESSION session) {
            this.session = session;
        }

        public static class Action {
            private INVENTORY_STATE inventoryState = INVENTORY_STATE.INVENTORY_STATE_A;

            public void setInventoryState(INVENTORY_STATE state) {
                inventoryState = state;
            }
        }
    }
}
