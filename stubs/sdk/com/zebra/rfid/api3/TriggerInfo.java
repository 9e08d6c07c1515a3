/* Stand-in for the Zebra RFID API3 SDK (not served): start and stop triggers of an inventory. */
package com.zebra.rfid.api3;

/**
 * Only trigger types are kept; Zebra SDK triggers also carry handheld event and timeout settings.
 */
public class TriggerInfo {
    public final StartTrigger StartTrigger = new StartTrigger();
    public final StopTrigger StopTrigger = new StopTrigger();

    public static class StartTrigger {
        private START_TRIGGER_TYPE triggerType = START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE;

        public void setTriggerType(START_TRIGGER_TYPE triggerType) {
            this.triggerType = triggerType;
        }

        public START_TRIGGER_TYPE getTriggerType() {
            return triggerType;
        }
    }

    public static class StopTrigger {
        private STOP_TRIGGER_TYPE triggerType = STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE;

        public void setTriggerType(STOP_TRIGGER_TYPE triggerType) {
            this.triggerType = triggerType;
        }

        public STOP_TRIGGER_TYPE getTriggerType() {
            return triggerType;
        }
    }
}
