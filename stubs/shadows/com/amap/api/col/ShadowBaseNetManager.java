/*
 * Stand-in for AMap's own web services (an outside service: *.amap.com — privacy consent, device
 * id, key and cloud-control lookups), as a Robolectric shadow on the test class path. The map SDK
 * sends every such request through its BaseNetManager (obfuscated com.amap.api.col.3nl.lx, whose
 * package name Java source cannot spell), which resolves the amap hosts. Here no request leaves
 * the machine: each one fails at once as on a device without a connection, with the SDK's own
 * "http连接失败" error that its callers already handle.
 */
package com.amap.api.col;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.amap.api.col.3nl.lx")
public class ShadowBaseNetManager {

    @Implementation
    protected static Object a(@ClassName("com.amap.api.col.3nl.me") Object request) throws Exception {
        throw (Exception) Class.forName("com.amap.api.col.3nl.jj")
                .getConstructor(String.class).newInstance("http连接失败 - ConnectionException");
    }
}
