/* Stand-in for the Zebra RFID API3 SDK (not served): one RFID reader. Connecting to a paired reader
 * succeeds; no tag is in its field, so an inventory reads nothing. */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

public class RFIDReader {
    private static final int POWER_LEVELS = 301;

    private final String hostName;
    private boolean connected;
    public final Config Config = new Config();
    public final Events Events = new Events();
    public final Actions Actions = new Actions();
    public final ReaderCapabilities ReaderCapabilities;

    RFIDReader(String hostName, String serialNumber) {
        this.hostName = hostName;
        this.ReaderCapabilities = new ReaderCapabilities(hostName, serialNumber);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public String getHostName() {
        return hostName;
    }

    public static class Config {
        private TriggerInfo.StartTrigger startTrigger;
        private TriggerInfo.StopTrigger stopTrigger;
        private boolean uniqueTagReport;
        public final Antennas Antennas = new Antennas(POWER_LEVELS);

        public void setStartTrigger(TriggerInfo.StartTrigger trigger) {
            startTrigger = trigger;
        }

        public void setStopTrigger(TriggerInfo.StopTrigger trigger) {
            stopTrigger = trigger;
        }

        public void setUniqueTagReport(boolean unique) {
            uniqueTagReport = unique;
        }
    }

    public static class Events {
        private final List<RfidEventsListener> listeners = new ArrayList<>();
        private boolean handheldEvent;
        private boolean tagReadEvent;

        public void addEventsListener(RfidEventsListener listener) {
            listeners.add(listener);
        }

        public void removeEventsListener(RfidEventsListener listener) {
            listeners.remove(listener);
        }

        public void setHandheldEvent(boolean enable) {
            handheldEvent = enable;
        }

        public void setTagReadEvent(boolean enable) {
            tagReadEvent = enable;
        }
    }

    public static class Actions {
        public final Inventory Inventory = new Inventory();
        public final PreFilters PreFilters = new PreFilters();

        /**
         * 取出已读到的标签（至多 count 个）；没有时为 null。
         */
        public TagData[] getReadTags(int count) {
            return null;
        }
    }

    public static class Inventory {
        private boolean running;

        public void perform() {
            running = true;
        }

        public void stop() {
            running = false;
        }
    }

    public static class PreFilters {
        public void deleteAll() {
        }
    }

    public static class ReaderCapabilities {
        private final String modelName;
        private final String serialNumber;

        ReaderCapabilities(String modelName, String serialNumber) {
            this.modelName = modelName;
            this.serialNumber = serialNumber;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getModelName() {
            return modelName;
        }

        /**
         * 功率表：索引 i 对应 i/10 dBm。
         */
        public int[] getTransmitPowerLevelValues() {
            int[] values = new int[POWER_LEVELS];
            for (int i = 0; i < POWER_LEVELS; i++) {
                values[i] = i;
            }
            return values;
        }
    }
}
