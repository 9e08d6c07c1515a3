/* Stand-in for the Baidu face SDK (com.baidu.idl.face.platform, not served): only the members the tree calls. */
package com.baidu.idl.face.platform.stat;

/** Usage statistics of the SDK; the stand-in reports nothing. */
public class Ast {
    private static final Ast instance = new Ast();

    public static Ast getInstance() {
        return instance;
    }

    public void faceHit(String type) {
    }
}
