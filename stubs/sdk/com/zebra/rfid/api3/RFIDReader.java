/* Stand-in for the Zebra RFID API3 SDK (not served): one RFID reader. Connecting to a paired reader
 * succeeds; an inventory reads the tags a test put in its field (tagsInField), and the handheld
 * trigger is pressed or released by a test (trigger), reported to the listeners as the SDK does. */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

public class RFIDReader {
    private static final int POWER_LEVELS = 301;

    private final String hostName;
    private boolean connected;
    private final List<String> field = new ArrayList<>();
    private final List<TagData> readTags = new ArrayList<>();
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

    /**
     * This only sets the flag and cannot fail, while the SDK's connect opens a link to the reader
     * and throws when it cannot.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * 测试入口：放进读写器场内的标签。
     */
    public void tagsInField(String... tagIds) {
        synchronized (field) {
            field.clear();
            for (String id : tagIds) {
                field.add(id);
            }
        }
    }

    /**
     * 测试入口：按下/松开手柄扳机（开启了手柄事件才上报）。
     */
    public void trigger(boolean pressed) {
        if (connected && Events.handheldEvent) {
            RfidStatusEvents event = new RfidStatusEvents(STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT,
                    pressed ? HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED : HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
            for (RfidEventsListener listener : new ArrayList<>(Events.listeners)) {
                listener.eventStatusNotify(event);
            }
        }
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

    public class Actions {
        public final Inventory Inventory = new Inventory();
        public final PreFilters PreFilters = new PreFilters();

        /**
         * 取出已读到的标签（至多 count 个）；没有时为 null。
         */
        public TagData[] getReadTags(int count) {
            synchronized (readTags) {
                if (readTags.isEmpty()) {
                    return null;
                }
                int n = Math.min(count, readTags.size());
                TagData[] tags = readTags.subList(0, n).toArray(new TagData[0]);
                readTags.subList(0, n).clear();
                return tags;
            }
        }
    }

    public class Inventory {
        private boolean running;

        /**
         * 盘点：场内的标签进入已读缓存，开启了读标签事件时通知监听者来取。
         */
        public void perform() {
            // This copies the tags now in the field into the buffer once and returns, ignoring the
            // triggers set in Config, while the SDK's inventory keeps reading until it is stopped.
            running = true;
            synchronized (field) {
                if (field.isEmpty()) {
                    return;
                }
                synchronized (readTags) {
                    for (String id : field) {
                        readTags.add(new TagData(id));
                    }
                }
            }
            if (Events.tagReadEvent) {
                RfidReadEvents event = new RfidReadEvents();
                for (RfidEventsListener listener : new ArrayList<>(Events.listeners)) {
                    listener.eventReadNotify(event);
                }
            }
        }

        public void stop() {
            running = false;
        }
    }

    public static class PreFilters {
        /**
         * The body is empty here, while the SDK's deleteAll removes every pre-filter from the
         * reader.
         */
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
            // This gives a fixed table of 301 levels in which each value equals its index, while
            // the SDK returns the table the connected reader reports.
            int[] values = new int[POWER_LEVELS];
            for (int i = 0; i < POWER_LEVELS; i++) {
                values[i] = i;
            }
            return values;
        }
    }
}
