/* Stand-in for the JCore SDK under JPush (not served): the log switch the app sets. */
package cn.jiguang.internal;

public class JConstants {
    public static boolean CMD_TO_PRINT_ALL_LOG = false;
}
