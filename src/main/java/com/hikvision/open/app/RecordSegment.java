/*
 * Holds one recording segment's begin and end times as strings and its size as a long, with plain
 * accessors and no checks on format or order.
 */
package com.hikvision.open.app;

public class RecordSegment {
    private String mBeginTime;
    private String mEndTime;
    private long mSize;

    public String getBeginTime() {
        return mBeginTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public long getSize() {
        return mSize;
    }

    public void setBeginTime(String beginTime) {
        mBeginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setSize(long size) {
        mSize = size;
    }
}
