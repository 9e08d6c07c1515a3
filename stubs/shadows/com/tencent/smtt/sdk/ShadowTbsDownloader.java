/*
 * Stand-in for the Tencent X5 core download service (an outside service, cfg.imtt.qq.com), as a
 * Robolectric shadow on the test class path: QbSdk.initX5Environment asks TbsDownloader whether a
 * core must be downloaded, and the real one queries that host. Here no core is offered: the check
 * answers "no download" without a network call, and a download start does nothing, so the app
 * keeps the system WebView as it does when no X5 core is there.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TbsDownloader.class)
public class ShadowTbsDownloader {

    @Implementation
    protected static boolean needDownload(Context context, boolean isQuery, boolean forDecoupleCore,
                                          boolean isCallFromInit, TbsDownloader.TbsDownloaderCallback callback) {
        return false;
    }

    @Implementation
    protected static void startDownload(Context context, boolean isQuery) {
    }
}
