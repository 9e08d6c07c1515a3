/*
 * Covers two widgets. The first test feeds reply bodies straight into
 * OkHttpClientManager.handleOfflineData with a RequestBean naming PsnBean as the parse class,
 * showing that an array becomes an ArrayList of beans, an object becomes one bean, an empty array
 * becomes an empty list and a non-200 code gives null. The second test shows that CustomDatePicker
 * refuses to open when its end precedes its start, and otherwise clamps the shown time into its
 * range before setting each NumberPicker's bounds.
 */
package com.hm.moveztian;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.hm.moveztian.domains.PsnBean;
import com.hm.moveztian.utils.OkHttpClientManager;
import com.hm.moveztian.wegits.CustomDatePicker;
import com.lornera.elementlib.domain.RequestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DataFactory as the network layer uses it for JSON arrays; the date picker's range rule. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void jsonArrayReplyBecomesAListOfBeans() {
        RequestBean request = new RequestBean();
        // The parse class tells the manager which bean to build for each element or for a single
        // object.
        request.setParseClass(PsnBean.class);
        OkHttpClientManager http = OkHttpClientManager.getInstance();

        Object parsed = http.handleOfflineData(200, "[{\"status\":true,\"message\":\"0\"},{\"status\":false,\"message\":\"卡已挂失\"}]", request);
        @SuppressWarnings("unchecked")
        List<PsnBean> list = (List<PsnBean>) parsed;
        assertTrue(parsed instanceof ArrayList);
        assertEquals(2, list.size());
        assertTrue(list.get(0).isStatus());
        assertEquals("卡已挂失", list.get(1).getMessage());

        assertEquals("0", ((PsnBean) http.handleOfflineData(200, "{\"message\":\"0\"}", request)).getMessage());
        assertTrue(((List<?>) http.handleOfflineData(200, "[]", request)).isEmpty());
        // A non-200 code yields null even though the body is a valid array.
        assertNull(http.handleOfflineData(500, "[{\"message\":\"0\"}]", request));
    }

    /**
     * Reads the current value of one NumberPicker in the dialog by its id.
     */
    private static int value(Dialog dialog, int id) {
        return ((NumberPicker) dialog.findViewById(id)).getValue();
    }

    /**
     * Formats a picker's bounds as "min-max" so each assertion states a whole range at once.
     */
    private static String range(Dialog dialog, int id) {
        NumberPicker p = dialog.findViewById(id);
        return p.getMinValue() + "-" + p.getMaxValue();
    }

    @Test
    public void datePickerKeepsToItsRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] picked = new String[1];

        // Here the end argument comes before the start argument, so show opens no dialog at all.
        new CustomDatePicker(activity, time -> picked[0] = time, "2020-01-01 00:00", "2019-01-01 00:00").show("2019-06-01 00:00");
        assertNull(ShadowDialog.getLatestDialog());

        CustomDatePicker picker = new CustomDatePicker(activity, time -> picked[0] = time, "2019-03-15 08:30", "2020-02-10 18:00");
        // A shown time earlier than the range start is clamped to the start: month, day and hour
        // begin at the start's values and run to their ordinary maxima, and OK returns the start
        // itself.
        picker.show("2018-01-01 00:00");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2019-2020", range(dialog, R.id.dp_year));
        assertEquals("3-12", range(dialog, R.id.dp_month));
        assertEquals("15-31", range(dialog, R.id.dp_day));
        assertEquals("8-23", range(dialog, R.id.dp_hour));
        dialog.findViewById(R.id.dp_ok).performClick();
        assertEquals("2019-03-15 08:30", picked[0]);

        // The picker reuses its dialog, so the same reference is read again. A time past the end
        // is clamped to the end, so month and day run from 1 up to the end's values and the hour
        // is set to the end's hour.
        picker.show("2021-05-05 12:00");
        assertEquals("1-2", range(dialog, R.id.dp_month));
        assertEquals("1-10", range(dialog, R.id.dp_day));
        assertEquals(18, value(dialog, R.id.dp_hour));

        // A time strictly inside the range leaves the day picker at the full length of its month
        // and the minute picker at 0 to 59, and OK returns the shown time unchanged.
        picker.show("2019-06-20 12:00");
        assertEquals("1-30", range(dialog, R.id.dp_day));
        assertEquals("0-59", range(dialog, R.id.dp_minute));
        dialog.findViewById(R.id.dp_ok).performClick();
        assertEquals("2019-06-20 12:00", picked[0]);
    }
}
