/*
 * Stand-in for the platform's download service (the download provider behind DownloadManager)
 * under Robolectric, whose own shadow records requests but fetches nothing. Here an enqueued
 * request is fetched off the UI thread from its address into its destination file; then, on the
 * main looper, the request reads as finished (status, bytes and total size in the query cursor) and
 * its row under content://downloads/my_downloads is reported changed, as the provider does.
 */
package com.hm.mylibrary;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class ShadowDownloadService extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            long size = -1;
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                size = Files.copy(in, Paths.get(shadow.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                // an unreachable address or unwritable destination: the download fails
            }
            long done = size;
            main.post(() -> {
                shadow.setBytesSoFar(Math.max(done, 0));
                shadow.setTotalSize(done);
                shadow.setStatus(done < 0 ? DownloadManager.STATUS_FAILED : DownloadManager.STATUS_SUCCESSFUL);
                RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                        ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), id), null);
            });
        }).start();
        return id;
    }
}
