/* Stand-in for the JPush SDK (not served): result of a tag or alias operation. */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    int sequence;
    int errorCode;
    String alias;
    Set<String> tags;

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias=" + alias + ", tags=" + tags + "}";
    }
}
