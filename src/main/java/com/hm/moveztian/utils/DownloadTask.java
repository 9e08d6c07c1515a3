/*
 * Downloads one URL into a local file using several parallel ranged requests on background
 * threads. run first asks the server for the status and length and preallocates the file to that
 * length. It then splits the file into equal blocks, starts one PartThread per block and waits for
 * all of them. Only if every part reports success does it send message 1 to the handler. Each
 * PartThread writes only its own byte range, at its own offset, through a separate
 * RandomAccessFile, so parts never overlap.
 */
package com.hm.moveztian.utils;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程分段下载：先取文件长度，按线程数分段用 Range 请求写入同一文件的各自位置。
 * 全部完成后给 handler 发一条消息（what 1）；失败时删除残缺文件，不发消息。
 */
public class DownloadTask extends Thread {

    private String downloadUrl;
    private int threadNum;
    private String filePath;
    private Handler handler;

    public DownloadTask(String downloadUrl, int threadNum, String filePath, Handler handler) {
        this.downloadUrl = downloadUrl;
        // Thread counts below 1 are raised to 1, so the block division below never divides by
        // zero.
        this.threadNum = threadNum < 1 ? 1 : threadNum;
        this.filePath = filePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        File file = new File(filePath);
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            int code = conn.getResponseCode();
            // getContentLength returns -1 when the length is unknown; that is treated as failure
            // because blocks cannot be planned without it.
            long fileSize = conn.getContentLength();
            conn.disconnect();
            if (code != HttpURLConnection.HTTP_OK || fileSize <= 0) {
                UtilityTool.Logcat("下载失败:" + code + " 长度:" + fileSize);
                return;
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Preallocating lets each part seek to its offset and write independently of the
            // others.
            raf.setLength(fileSize);
            raf.close();

            // Ceiling division: 10 bytes over 3 threads gives blocks of 4, so the ranges are 0-3,
            // 4-7 and 8-9.
            long blockSize = (fileSize + threadNum - 1) / threadNum;
            PartThread[] threads = new PartThread[threadNum];
            for (int i = 0; i < threadNum; i++) {
                long start = i * blockSize;
                // The end is inclusive and clamped to the file size. With more threads than bytes,
                // later parts get start > end; for example, 2 bytes over 3 threads gives part 2
                // the range 2..1.
                long end = Math.min(fileSize, start + blockSize) - 1;
                threads[i] = new PartThread(url, file, start, end);
                threads[i].start();
            }
            boolean ok = true;
            for (PartThread t : threads) {
                // join waits for every part even after one fails, so the file is deleted only once
                // no part is still writing.
                t.join();
                ok &= t.ok;
            }
            if (!ok) {
                file.delete();
                return;
            }
            UtilityTool.Logcat("下载完成:" + filePath);
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        } catch (IOException | InterruptedException e) {
            UtilityTool.Logcat("下载失败:" + e.getMessage());
            file.delete();
        }
    }

    /**
     * 下载 [start, end] 字节段
     */
    private static class PartThread extends Thread {
        private URL url;
        private File file;
        private long start;
        private long end;
        /**
         * Written by the part thread and read by run only after join, which makes the value
         * visible.
         */
        private boolean ok = false;

        PartThread(URL url, File file, long start, long end) {
            this.url = url;
            this.file = file;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            // Empty ranges produced by the block split count as done without any request.
            if (start > end) {
                ok = true;
                return;
            }
            HttpURLConnection conn = null;
            InputStream in = null;
            RandomAccessFile raf = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                int code = conn.getResponseCode();
                in = conn.getInputStream();
                raf = new RandomAccessFile(file, "rw");
                // 服务器不支持 Range 时返回 200 和整个文件，跳到本段开头
                if (code == HttpURLConnection.HTTP_OK) {
                    long skipped = 0;
                    // skip may move fewer bytes than requested, so it is repeated until the part's
                    // start is reached or it stops making progress.
                    while (skipped < start) {
                        long n = in.skip(start - skipped);
                        if (n <= 0) {
                            break;
                        }
                        skipped += n;
                    }
                }
                raf.seek(start);
                // The range is inclusive, so bytes 4-7 give remain 4.
                long remain = end - start + 1;
                byte[] buf = new byte[8192];
                int len;
                // Each read is capped at remain, so a full-file 200 response stops at the end of
                // this part instead of writing into the next one.
                while (remain > 0 && (len = in.read(buf, 0, (int) Math.min(buf.length, remain))) != -1) {
                    raf.write(buf, 0, len);
                    remain -= len;
                }
                raf.close();
                in.close();
                // Success means exactly the whole range arrived; an early end of stream leaves
                // remain above 0 and ok false.
                ok = remain == 0;
            } catch (IOException e) {
                UtilityTool.Logcat("分段下载失败:" + e.getMessage());
            } finally {
                // Cleanup for the exception path; on success these were already closed above.
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
