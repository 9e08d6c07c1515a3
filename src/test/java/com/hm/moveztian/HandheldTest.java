/*
 * Tests handheld features, each driving one screen under Robolectric with hooks in the libraries
 * used. Launching with an empty Build.BRAND routes to HandDeviceMainActivity, ConfirLoginActivity
 * confirms web login codes issued by HandheldApi, and TestScanActivity decodes a generated QR
 * bitmap. ReadTextActivity reads an NFC tag intent, two picker screens connect Bluetooth printers,
 * and BrowserActivity forwards RFID sled and scanner events into its page as JavaScript calls.
 * setUp signs in and clears the cached locations so that the main-screen test sees them loaded
 * afresh.
 */
package com.hm.moveztian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.hm.moveztian.activitys.ConfirLoginActivity;
import com.hm.moveztian.activitys.HandDeviceMainActivity;
import com.hm.moveztian.activitys.JGBluetoothDeviceList;
import com.hm.moveztian.activitys.JcBlueToothConnectActivity;
import com.hm.moveztian.activitys.ReadTextActivity;
import com.hm.moveztian.activitys.TestScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.hm.moveztian.activitys.XcglAppTabActivity;
import com.hm.moveztian.stub.HandheldApi;
import com.hm.moveztian.utils.PrintUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.BrowserActivity;
import com.hm.moveztian.webpage.X5WebView;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.SDKHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Handheld: the main screen chosen by brand, scan-to-login, the camera scanner, NFC, and the label printer. */
@RunWith(RobolectricTestRunner.class)
public class HandheldTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SignedIn.as("13800000001");
        // Cleared so the wait for locations in the main-screen test passes only once they are
        // loaded during that test.
        UtilityTool.setLocationsParserBean(null);
    }

    @Test
    public void handheldBrandStartsTheHandheldMainScreenWithItsTabsAndPlaces() {
        // An empty brand is what makes the launcher choose the handheld main screen.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "");
        // Starting from the package's launch intent runs the same entry activity the system would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screens.open(launcher);
        Screens.settle();
        // The launcher forwards to the main screen it chose, instead of showing it itself.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HandDeviceMainActivity.class.getName(), next.getComponent().getClassName());
        HandDeviceMainActivity main = Screens.open(next);
        // The home tab is hosted first, and its tab line is selected.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof XcglAppTabActivity);
        assertTrue(main.findViewById(R.id.main_tab_line).isSelected());
        Screens.await(() -> UtilityTool.getlocationsParserBean() != null);
        assertFalse(UtilityTool.getlocationsParserBean().getData().getLocations().isEmpty());
    }

    @Test
    public void scanLoginIsConfirmedToTheSiteServer() {
        // Issues a login code on the server for the cz site; KEY_INFO names that site to the
        // confirm screen.
        String code = HandheldApi.openWebLogin("cz");
        Activity confirm = Screens.open(new Intent(app, ConfirLoginActivity.class).putExtra("KEY_VALUE", code).putExtra("KEY_INFO", "cz"));
        confirm.findViewById(R.id.loginBtn).performClick();
        Screens.await(confirm::isFinishing);
        assertTrue(HandheldApi.isConfirmed(code));
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portalLoginCodeIsConfirmedOnceOnly() {
        String code = HandheldApi.openWebLogin("portal");
        Activity first = Screens.open(new Intent(app, ConfirLoginActivity.class).putExtra("KEY_VALUE", code).putExtra("KEY_INFO", "portal"));
        first.findViewById(R.id.loginBtn).performClick();
        Screens.await(first::isFinishing);
        assertTrue(HandheldApi.isConfirmed(code));
        // A portal code is accepted once: a second confirmation of the same code is refused, and
        // the screen stays open.
        Activity again = Screens.open(new Intent(app, ConfirLoginActivity.class).putExtra("KEY_VALUE", code).putExtra("KEY_INFO", "portal"));
        again.findViewById(R.id.loginBtn).performClick();
        Screens.await(() -> "二维码已失效，请刷新网页后重新扫描".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void cameraScanReturnsTheCodeSeen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity scan = Screens.open(new Intent(app, TestScanActivity.class));
        // The QR code is 120 × 120 pixels.
        BitMatrix m = new QRCodeWriter().encode("GP-2021-0042", BarcodeFormat.QR_CODE, 120, 120);
        int[] pixels = new int[120 * 120];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are row-major, so i % 120 is x and i / 120 is y; for example i = 121 reads
            // the module at (1, 1).
            pixels[i] = m.get(i % 120, i / 120) ? Color.BLACK : Color.WHITE;
        }
        ((QRCodeView) scan.findViewById(R.id.zxingview)).decodeQRCode(Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888));
        // Decoding returns its result at once, so the screen has already finished with the code
        // when checked.
        assertTrue(scan.isFinishing());
        assertEquals("GP-2021-0042", shadowOf(scan).getResultIntent().getStringExtra("ScanResult"));
    }

    @Test
    public void nfcTagHandedInIsReadAndReturned() {
        ActivityController<ReadTextActivity> controller = Robolectric.buildActivity(ReadTextActivity.class).setup();
        // The hidden createMockTag builds a tag with id bytes 04, 1A, 2B, no technologies and no
        // extras.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{0x04, 0x1A, 0x2B}),
                ReflectionHelpers.ClassParameter.from(int[].class, new int[0]),
                ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[0]),
                ReflectionHelpers.ClassParameter.from(long.class, 0L));
        NdefMessage text = new NdefMessage(NdefRecord.createTextRecord("zh", "工位A-07"));
        // newIntent delivers the discovery to the running screen as onNewIntent.
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{text}));
        ReadTextActivity screen = controller.get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // the card number is the tag id read lowest byte first
        assertEquals(String.valueOf(0x2B1A04), shadowOf(screen).getResultIntent().getStringExtra("ScanResult"));
    }

    @Test
    public void printerPickedOverBluetoothIsConnectedAndPrintIsRefusedWithoutLabelPaper() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity picker = Screens.open(new Intent(app, JcBlueToothConnectActivity.class));
        // A bonded classic device named T6-1234 is announced through an ACTION_FOUND broadcast, as
        // discovery would.
        BluetoothDevice printer = adapter.getRemoteDevice("DC:0D:30:12:34:56");
        shadowOf(printer).setName("T6-1234");
        shadowOf(printer).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        Screens.settle();
        ListView list = picker.findViewById(R.id.lvPairedDevices);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Screens.await(picker::isFinishing);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        // The connection saves print mode 2, and PrintUtil reports 0 while the printer is
        // connected.
        assertEquals(2, app.getSharedPreferences("printConfiguration", Context.MODE_PRIVATE).getInt("printMode", 0));
        assertEquals(0, PrintUtil.isConnection());

        AtomicInteger error = new AtomicInteger();
        // The callback gets a non-zero code once the job fails, here -2 because no label paper is
        // loaded.
        PrintUtil.getInstance().startPrintJob(1, 1, 1, (code, state) -> error.set(code));
        Screens.await(() -> error.get() != 0);
        assertEquals(-2, error.get());
    }

    @Test
    public void blePrinterPickedIsConnectedAndHandedBack() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Registering the device in range lets the scan started by the button find it.
        BleManager.addDeviceInRange(new BleDevice("JG-Q5-0042", "C4:7F:51:00:42:01", -58));
        Activity picker = Screens.open(new Intent(app, JGBluetoothDeviceList.class));
        picker.findViewById(R.id.btBluetoothScan).performClick();
        Screens.settle();
        ListView list = picker.findViewById(R.id.lvPairedDevices);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Screens.settle();
        assertTrue(picker.isFinishing());
        assertEquals("连接成功！", ShadowToast.getTextOfLatestToast());
        // The NetUtil log shows that the picker subscribed to the printer after connecting.
        assertTrue(ShadowLog.getLogsForTag("NetUtil").stream().anyMatch(l -> "订阅成功".equals(l.msg)));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen BleDevice is handed back in the result intent under Device.
        BleDevice device = shadowOf(picker).getResultIntent().getParcelableExtra("Device");
        assertEquals("C4:7F:51:00:42:01", device.getMac());
    }

    @Test
    public void sledReadsReachTheLabelCheckPage() {
        ReaderDevice sled = new ReaderDevice("RFD9030-0042", "S21234RFD0042");
        // Attaching the sled and its scanner makes them available when BrowserActivity looks for a
        // reader.
        Readers.attach(sled);
        SDKHandler.attach(new DCSScannerInfo(7, "RFD9030-0042 扫描头"));
        BrowserActivity browser = Screens.open(new Intent(app, BrowserActivity.class)
                .putExtra("title", "标牌校验").putExtra("KEY_MESSAGE", "")
                .setData(Uri.parse("file:///android_asset/JL001_single_page.html")));
        // The connection state appears in a dialog's Tipdes, with the sled's serial number once
        // connected.
        TextView state = ShadowDialog.getLatestDialog().findViewById(R.id.Tipdes);
        Screens.await(() -> "状态：已连接（S21234RFD0042）".equals(state.getText().toString()));
        WebView page = (WebView) ((X5WebView) browser.findViewById(R.id.screens_webview)).getView();
        assertEquals("file:///android_asset/JL001_single_page.html", shadowOf(page).getLastLoadedUrl());

        sled.getRFIDReader().tagsInField("E28011700000020F1A2B3C4D");
        // A trigger press reaches the page at once, while tag data is forwarded later, hence the
        // wait below.
        sled.getRFIDReader().trigger(true);
        assertEquals("handleTriggerPress(true)", shadowOf(page).getLastEvaluatedJavascript());
        Screens.await(() -> "handleTagdata([\"E28011700000020F1A2B3C4D\"])".equals(shadowOf(page).getLastEvaluatedJavascript()));
        sled.getRFIDReader().trigger(false);
        assertEquals("handleTriggerPress(false)", shadowOf(page).getLastEvaluatedJavascript());
        // Scanner id 7 matches the attached scanner, so its barcode is passed to the page as
        // barcodeData.
        SDKHandler.decode(7, "JL001-0042");
        assertEquals("barcodeData(\"JL001-0042\")", shadowOf(page).getLastEvaluatedJavascript());
    }
}
