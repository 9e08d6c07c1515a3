/* Stand-in for the Zebra RFID API3 SDK (not served): reader discovery. No reader is paired here, so
 * the list is empty unless a test pairs one with attach(ReaderDevice). */
package com.zebra.rfid.api3;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Readers {
    private static final List<ReaderDevice> paired = new ArrayList<>();
    private final ENUM_TRANSPORT transport;
    private boolean disposed;

    public interface RFIDReaderEventHandler {
        void RFIDReaderAppeared(ReaderDevice readerDevice);

        void RFIDReaderDisappeared(ReaderDevice readerDevice);
    }

    public Readers(Context context, ENUM_TRANSPORT transport) {
        this.transport = transport;
    }

    /**
     * 测试入口：配对一台读写器。
     */
    public static void attach(ReaderDevice device) {
        synchronized (paired) {
            paired.add(device);
        }
    }

    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() {
        if (disposed) {
            throw new IllegalStateException("Readers disposed");
        }
        synchronized (paired) {
            return new ArrayList<>(paired);
        }
    }

    public void Dispose() {
        disposed = true;
    }
}
