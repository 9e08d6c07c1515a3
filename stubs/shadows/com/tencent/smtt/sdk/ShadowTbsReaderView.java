/*
 * Stand-in for the Tencent X5 document reader (TbsReaderView), as a Robolectric shadow: on a device
 * the reader core and its plug-in are downloaded from Tencent's servers, which this host lacks.
 * preOpen accepts the types the reader opens and refuses others; openFile shows a plain white page
 * naming the file of the bundle's "filePath", or nothing when that file is missing.
 */
package com.tencent.smtt.sdk;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@Implements(TbsReaderView.class)
public class ShadowTbsReaderView extends ShadowViewGroup {

    private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    @RealObject
    private TbsReaderView realView;

    @Implementation
    protected boolean preOpen(String ext, boolean downloadPlugin) {
        return ext != null && TYPES.contains(ext.toLowerCase(Locale.ROOT));
    }

    @Implementation
    protected void openFile(Bundle bundle) {
        File file = new File(bundle.getString(TbsReaderView.KEY_FILE_PATH, ""));
        if (!file.isFile()) {
            return;
        }
        TextView page = new TextView(realView.getContext());
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.BLACK);
        page.setText(file.getName());
        realView.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
