/* Stand-in for the bank payment SDK's resources (not served): the three names app code takes from
 * it, pointing at the app's id and the framework colours. */
package com.boc.pbpspay;

public final class R {
    public static final class id {
        public static final int start = com.hm.moveztian.R.id.start;
    }

    public static final class color {
        public static final int black = android.R.color.black;
        public static final int white = android.R.color.white;
    }
}
