/* Stand-in for the JCore SDK under JPush (not served): only the debug switch. */
package cn.jiguang.api;

public class JCoreInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
