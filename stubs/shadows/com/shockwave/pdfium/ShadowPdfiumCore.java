/*
 * Stand-in for pdfium's native library (libjniPdfium, an Android library the JVM cannot load), as a
 * Robolectric shadow of PdfiumCore's natives that the PDF viewer calls. A document is the file
 * behind the descriptor handed in: its page count and page sizes are read from the file itself
 * (ShadowPdfRenderer's reading), pages render blank white, the meta text is empty and there are no
 * bookmarks or links. A file that is not a PDF is refused, as pdfium refuses it.
 */
package com.shockwave.pdfium;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.hm.mylibrary.ShadowPdfRenderer;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {

    private final Map<Long, List<int[]>> documents = new HashMap<>();
    private long next;

    /** The descriptor's number, as Android's FileDescriptor field gives it (the JVM names that field otherwise). */
    @Implementation
    protected static int getNumFd(ParcelFileDescriptor fd) {
        return fd.getFd();
    }

    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws IOException {
        List<int[]> sizes;
        try {
            sizes = ShadowPdfRenderer.pageSizes(Files.readAllBytes(Paths.get("/proc/self/fd/" + fd)));
        } catch (IOException e) {
            throw new IOException("cannot create document: File not in PDF format or corrupted.", e);
        }
        documents.put(++next, sizes);
        return next;
    }

    @Implementation
    protected void nativeCloseDocument(long docPtr) {
        documents.remove(docPtr);
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return documents.get(docPtr).size();
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        int[] points = documents.get(docPtr).get(pageIndex);
        return new Size(points[0] * dpi / 72, points[1] * dpi / 72);
    }

    @Implementation
    protected long nativeLoadPage(long docPtr, int pageIndex) {
        return ++next;
    }

    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    @Implementation
    protected String nativeGetDocumentMetaText(long docPtr, String tag) {
        return "";
    }

    @Implementation
    protected Long nativeGetFirstChildBookmark(long docPtr, Long bookmarkPtr) {
        return null;
    }

    @Implementation
    protected long[] nativeGetPageLinks(long pagePtr) {
        return new long[0];
    }
}
