/* Stand-in for the Zebra RFID API3 SDK (not served): one tag read. */
package com.zebra.rfid.api3;

public class TagData {
    private final String tagID;

    public TagData(String tagID) {
        this.tagID = tagID;
    }

    public String getTagID() {
        return tagID;
    }
}
