/*
 * Robolectric tests of payment collection against StandInServer. setUp signs in account
 * 13800000001, opens MainActivity once and grants CAMERA before every test. pickFirstItem opens
 * the item list and taps its first row. collect continues from there: it types an amount, confirms
 * and feeds a pay code straight into the scan screen's RemoteView. It then returns the scanner's
 * result to the scan screen and opens the result screen the reply leads to. PayApi lets a test
 * mark a code as paid beforehand and read the recorded collections afterwards.
 */
package com.hm.moveztian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.ReceiveInputActivity;
import com.hm.moveztian.activitys.ReceiveMoneyListActivity;
import com.hm.moveztian.activitys.ReceiveMoneyResultActivity;
import com.hm.moveztian.activitys.ReceiveMoneyScanActivity;
import com.hm.moveztian.sankit.DefinedActivity;
import com.hm.moveztian.stub.PayApi;
import com.hm.moveztian.stub.StandInServer;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Payment collection: item list, amount, the customer's pay code, and the billing service's answer. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Robolectric's application for the current test, used as the context for intents.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        SignedIn.as("13800000001");
        Screens.open(new Intent(app, MainActivity.class)); // the home screen sets up the image loader
        // CAMERA is granted before any scanner screen is opened in a test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private ReceiveInputActivity pickFirstItem() {
        ReceiveMoneyListActivity list = Screens.open(new Intent(app, ReceiveMoneyListActivity.class));
        LinearLayout content = list.findViewById(R.id.content);
        // The items are added as direct children of content once the reply arrives; the test waits
        // for exactly two and expects the first to be 食堂餐费.
        Screens.await(() -> content.getChildCount() == 2);
        assertEquals("食堂餐费", ((TextView) content.getChildAt(0).findViewById(R.id.title)).getText().toString());
        content.getChildAt(0).performClick();
        // The tapped row starts ReceiveInputActivity, which is built from that captured intent.
        return Screens.open(shadowOf(list).getNextStartedActivity());
    }

    /** Collects the amount from a customer's pay code and returns the result screen's status text. */
    private String collect(String amount, String payCode) {
        ReceiveInputActivity input = pickFirstItem();
        ((EditText) input.findViewById(R.id.inputMoney)).setText(amount);
        input.findViewById(R.id.confirBtn).performClick();
        ReceiveMoneyScanActivity scan = Screens.open(shadowOf(input).getNextStartedActivity());
        // The scan screen must show the amount exactly as typed after ¥, for example 12.5 gives
        // ¥12.5.
        assertEquals("¥" + amount, ((TextView) scan.findViewById(R.id.money)).getText().toString());

        scan.findViewById(R.id.confirBtn).performClick();
        Intent scanner = shadowOf(scan).getNextStartedActivity();
        DefinedActivity defined = Screens.open(scanner);
        // The scanner screen's screens_scan_rim holds the RemoteView as child 0; calling
        // decodeResult with one QRCODE HmsScan delivers the pay code as if the camera had read it.
        FrameLayout rim = defined.findViewById(R.id.screens_scan_rim);
        ((RemoteView) rim.getChildAt(0)).decodeResult(new HmsScan[]{new HmsScan(payCode, HmsScan.QRCODE_SCAN_TYPE)});
        // DefinedActivity's result code and intent are given to the scan screen as the answer to
        // the intent it started.
        shadowOf(scan).receiveResult(scanner, shadowOf(defined).getResultCode(), shadowOf(defined).getResultIntent());

        Intent[] result = new Intent[1];
        // The billing reply arrives asynchronously, so the started list is polled;
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity below.
        Screens.await(() -> (result[0] = shadowOf(scan).peekNextStartedActivity()) != null);
        assertEquals(ReceiveMoneyResultActivity.class.getName(), result[0].getComponent().getClassName());
        ReceiveMoneyResultActivity done = Screens.open(shadowOf(scan).getNextStartedActivity());
        // paydes holds the outcome text that collect returns.
        return ((TextView) done.findViewById(R.id.paydes)).getText().toString();
    }

    @Test
    public void collectionIsUnpaidByDefaultAndPaidOnceTheCustomerHasPaid() {
        // Without markPaid the code counts as unpaid, so the result screen shows failure and the
        // toast carries the server's reason.
        assertEquals("收款失败！", collect("12.5", "281234567890123456"));
        assertEquals("用户未支付", ShadowToast.getTextOfLatestToast());

        // Marked paid before collecting, so the second collection with this code has to succeed.
        PayApi.markPaid("289999000011112222");
        assertEquals("收款成功！", collect("8", "289999000011112222"));

        List<JsonObject> all = PayApi.collections();
        // The list is read from its end: the last two entries are this test's two collections, in
        // call order.
        JsonObject unpaid = all.get(all.size() - 2);
        JsonObject paid = all.get(all.size() - 1);
        assertEquals("UNPAID", unpaid.get("state").getAsString());
        // Amounts are stored in cents: 12.5 gives 1250 and 8 gives 800.
        assertEquals(1250, unpaid.get("money").getAsInt());
        assertEquals("PAID", paid.get("state").getAsString());
        assertEquals(800, paid.get("money").getAsInt());
        // I01 is the id expected for the first item of the list, the one pickFirstItem taps.
        assertEquals("I01", paid.get("itemId").getAsString());
    }

    @Test
    public void amountWithMoreThanTwoDecimalsIsRefused() {
        ReceiveInputActivity input = pickFirstItem();
        ((EditText) input.findViewById(R.id.inputMoney)).setText("3.456");
        input.findViewById(R.id.confirBtn).performClick();
        assertEquals("请输入正确收款金额，最多保留2位有效数字", ShadowToast.getTextOfLatestToast());
        // The refusal starts no activity, so the queue of started intents is empty.
        assertNull(shadowOf(input).getNextStartedActivity());
    }
}
