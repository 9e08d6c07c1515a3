/*
 * Stand-in for the platform's PDF renderer under Robolectric: the framework's PdfRenderer needs the
 * native pdfium library, which the host lacks. This one reads the page count and each page's
 * MediaBox size from the file and renders a blank white page of that size.
 */
package com.hm.mylibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.shadow.api.Shadow.extract;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private final List<int[]> sizes = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            sizes.addAll(pageSizes(in.readAllBytes()));
        }
    }

    /** Each page's size in points, read from a PDF file's bytes; a file that is not a PDF is refused. */
    public static List<int[]> pageSizes(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF");
        }
        Matcher box = MEDIA_BOX.matcher(text);
        int[] size = box.find() ? new int[] {
                Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))} : new int[] {612, 792};
        List<int[]> sizes = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            sizes.add(size);
        }
        return sizes;
    }

    @Implementation
    protected int getPageCount() {
        return sizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = Shadow.newInstanceOf(PdfRenderer.Page.class);
        ShadowPage shadow = extract(page);
        shadow.index = index;
        shadow.size = sizes.get(index);
        return page;
    }

    @Implementation
    protected void close() {
    }

    /** A page of the stand-in: its size, and blank white rendering. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int index;
        int[] size;

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
