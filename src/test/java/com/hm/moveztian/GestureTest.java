/*
 * Tests the gesture lock. GestureEditActivity stores a pattern under SP_MAIN_GESTURE_STATUS plus
 * the account once it has been drawn twice alike, and GestureVerifyActivity compares attempts with
 * it, keeping the tries left under SP_MAIN_GESTURE_NUMS plus the account. draw sends touch events
 * to the pad so that both screens react as they would to a finger.
 */
package com.hm.moveztian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hm.moveztian.activitys.CheckPswStepActivity;
import com.hm.moveztian.activitys.StartingActivity;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.nornevel.fund.GestureEditActivity;
import com.nornevel.fund.GestureVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock: set by drawing twice, then checked at start with a limited number of tries. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * Used both for sign-in and as the suffix of every gesture preference key.
     */
    private static final String ACCOUNT = "13800000001";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SignedIn.as(ACCOUNT);
    }

    /** Draws through the points (1..9, row by row) on the screen's gesture pad. */
    private static void draw(Activity screen, String code) {
        ViewGroup container = screen.findViewById(R.id.gesture_container);
        View pad = container.getChildAt(0);
        // Treats the pad as a three-by-three grid of equal cells taken from its width, so it needs
        // a laid-out pad with a non-zero width.
        float block = pad.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            // Digits 1 to 9 map to indices 0 to 8; for example '6' gives index 5, column 2 and row
            // 1, so the touch lands at (2.5 × block, 1.5 × block).
            int p = code.charAt(i) - '1';
            // The first point presses and the others move, 10 ms apart, then an up 5 ms after the
            // last point ends the stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (p % 3) * block + block / 2;
            float y = (p / 3) * block + block / 2;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == code.length() - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_tip)).getText().toString();
    }

    private int triesLeft() {
        // Three, the full count, is read when nothing has been stored yet.
        return ElementUtil.getIntFromMainSP(app, "SP_MAIN_GESTURE_NUMS" + ACCOUNT, 3);
    }

    @Test
    public void gestureDrawnTwiceUnlocksTheAppAndAWrongOneIsRefused() {
        GestureEditActivity edit = Screens.open(new Intent(app, GestureEditActivity.class).putExtra("KEY_FROM", 1));
        draw(edit, "1478");
        assertEquals("再次绘制解锁图案", tip(edit));
        draw(edit, "1478");
        // The second identical drawing stores the pattern and closes the screen.
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // the lock switched on, the launcher asks for the gesture
        ElementUtil.saveStringToMainSP(app, "SP_MAIN_GESTURE_Service" + ACCOUNT, ",&10000&");
        Screens.open(new Intent(app, StartingActivity.class));
        // With the lock switched on for the account, StartingActivity starts the verify screen
        // instead of going on.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureVerifyActivity.class.getName(), next.getComponent().getClassName());
        GestureVerifyActivity verify = Screens.open(next);

        draw(verify, "1236");
        // One wrong try takes the count from 3 to 2, and the tip reports this.
        assertTrue(tip(verify).contains("密码错误,还有2次机会"));
        assertEquals(2, triesLeft());
        // Running pending looper work lets the screen finish handling the wrong try before the
        // next drawing.
        Screens.settle();
        draw(verify, "1478");
        assertTrue(verify.isFinishing());
        // A correct gesture finishes with KEY_STATUS 1 and resets the tries to three.
        assertEquals(1, shadowOf(verify).getResultIntent().getIntExtra("KEY_STATUS", 0));
        assertEquals(3, triesLeft());
    }

    @Test
    public void tooShortOrDifferentSecondDrawingIsNotStored() {
        GestureEditActivity edit = Screens.open(new Intent(app, GestureEditActivity.class));
        // Three points are under the four-point minimum, so this drawing is rejected before any
        // comparison.
        draw(edit, "123");
        assertTrue(tip(edit).contains("最少连接4个点"));
        draw(edit, "1235");
        draw(edit, "1236");
        // The second drawing differs from the first, so nothing has been stored.
        assertTrue(tip(edit).contains("与上一次绘制不一致"));
        assertEquals("", UtilityTool.getStringFromMainSP(app, "SP_MAIN_GESTURE_STATUS" + ACCOUNT));
        Screens.settle();
        // Drawing 1235 again stores it, which shows that the first drawing of the pair was kept
        // through the mismatch.
        draw(edit, "1235");
        assertEquals("1235", UtilityTool.getStringFromMainSP(app, "SP_MAIN_GESTURE_STATUS" + ACCOUNT));
    }

    @Test
    public void thirdWrongGestureAsksForTheLoginPassword() {
        // The pattern is written straight to the preferences, so no drawing is needed before
        // verifying.
        ElementUtil.saveStringToMainSP(app, "SP_MAIN_GESTURE_STATUS" + ACCOUNT, "1478");
        GestureVerifyActivity verify = Screens.open(new Intent(app, GestureVerifyActivity.class));
        for (int i = 0; i < 3; i++) {
            draw(verify, "1236");
            Screens.settle();
        }
        // The third wrong try uses up the count, and the screen then starts CheckPswStepActivity
        // for the login password.
        assertEquals(0, triesLeft());
        assertEquals(CheckPswStepActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
