/* Stand-in for the handheld-ROM class android.device.ScanManager (not in the SDK): the scan engine
 * of the device. This host has none: it opens, nothing is ever decoded, and its parameters are
 * unset (getParameterString gives null for each id). */
package android.device;

public class ScanManager {
    private boolean opened;
    private int outputMode;

    public boolean openScanner() {
        opened = true;
        return true;
    }

    public boolean closeScanner() {
        opened = false;
        return true;
    }

    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }

    public boolean stopDecode() {
        return opened;
    }

    public String[] getParameterString(int[] idBuffer) {
        return new String[idBuffer.length];
    }
}
