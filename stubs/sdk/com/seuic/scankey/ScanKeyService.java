/* Stand-in for the SEUIC scan-key service (not served): keeps the registered callbacks; this host
 * has no scan keys, so none is ever pressed. */
package com.seuic.scankey;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScanKeyService {
    private static final ScanKeyService INSTANCE = new ScanKeyService();
    private final Map<IKeyEventCallback, String> callbacks = new LinkedHashMap<>();

    public static ScanKeyService getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(IKeyEventCallback callback, String keyCodes) {
        if (callback != null) {
            callbacks.put(callback, keyCodes);
        }
    }

    public synchronized void unregisterCallback(IKeyEventCallback callback) {
        callbacks.remove(callback);
    }
}
