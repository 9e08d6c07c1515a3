/* Stand-in for the Baidu face SDK (com.baidu.idl.face.platform, not served): only the members the tree calls. */
package com.baidu.idl.face.platform;

/** Liveness actions (those the tree names). */
public enum LivenessTypeEnum {
    Eye,
    Mouth
}
