/* Stand-in for the Baidu face SDK (com.baidu.idl.face.platform, not served): only the members the tree calls. */
package com.baidu.idl.face.platform;

/** Outcome of a detection or liveness pass (those the tree names). */
public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout
}
