/* Stand-in for the Zebra RFID API3 SDK (not served): a reader status event. */
package com.zebra.rfid.api3;

public class RfidStatusEvents {
    public final StatusEventData StatusEventData;

    public RfidStatusEvents(STATUS_EVENT_TYPE type, HANDHELD_TRIGGER_EVENT_TYPE handheldEvent) {
        StatusEventData = new StatusEventData(type, handheldEvent);
    }

    /**
     * Only handheld trigger data is kept here; the Zebra SDK's StatusEventData also carries
     * disconnection, battery and other event data.
     */
    public static class StatusEventData {
        private final STATUS_EVENT_TYPE statusEventType;
        public final HandheldTriggerEventData HandheldTriggerEventData;

        StatusEventData(STATUS_EVENT_TYPE type, HANDHELD_TRIGGER_EVENT_TYPE handheldEvent) {
            statusEventType = type;
            HandheldTriggerEventData = new HandheldTriggerEventData(handheldEvent);
        }

        public STATUS_EVENT_TYPE getStatusEventType() {
            return statusEventType;
        }
    }

    public static class HandheldTriggerEventData {
        private final HANDHELD_TRIGGER_EVENT_TYPE handheldEvent;

        HandheldTriggerEventData(HANDHELD_TRIGGER_EVENT_TYPE handheldEvent) {
            this.handheldEvent = handheldEvent;
        }

        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldEvent() {
            return handheldEvent;
        }
    }
}
