/*
 * Drives face-verified attendance under Robolectric. Each passing or refused check signs in by
 * phone number, opens MainActivity, waits for it to start FaceLivenessExpActivity, then builds
 * that screen and feeds it a liveness completion carrying a chosen image. The StandInServer
 * started before every test holds the OA attendance records and the face server's recognition log,
 * which the tests read back through record and server.face.recognitions to judge the outcome.
 * faceScreenStarted consumes the queue of started activities, so any intent it skips is gone for
 * later reads. Registered face images are looked up by uid in face.json from the Store.
 */
package com.hm.moveztian;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.briradex.eic.FaceLivenessExpActivity;
import com.briradex.eic.view.TimeoutDialog;
import com.google.gson.JsonObject;
import com.hm.moveztian.activitys.FaceMainActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.stub.Store;
import com.hm.moveztian.utils.jpush.OpenClickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face-verified attendance: MainActivity's request, the OA record, the face screen, the face server and the report.
 * The face SDK is unlicensed here, so its liveness detection never runs: the tests begin behind it, at
 * FaceLivenessExpActivity's completion handler with the captured images.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceAuthTest {

    /** A face registered to nobody (32×32 PNG). */
    private static final String STRANGER = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAAAAABWESUoAAAAYElEQVR4XtXQ2w2AMAxDUU/CdBmHoXm1JjGRICofcL8q50hIYL4JOmgNTEn/A2sW6zOB3CkeAzMAPO7vMrj0MtDjVgCZ+B44fiXjvQD0I30ugCi4OuDFOXpA4qcIksbBAtk1tyChiQ4cAAAAAElFTkSuQmCC";

    /**
     * Replaced in every setUp, so records and recognitions seen by a test come only from that
     * test's screens.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        // Started before any screen opens, because MainActivity and the face screen contact it as
        // soon as they are created.
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granting the camera up front lets MainActivity request the face check itself instead of
        // showing its permission tip; the camera tests revoke CAMERA again after this.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // with storage granted the main screen downloads the map PDFs through the platform's provider
        shadowOf(app.getPackageManager()).addPackage("com.android.providers.downloads");
    }

    @Test
    public void faceSdkRefusesWithoutLicence() {
        // Opening FaceMainActivity makes it initialise the face SDK, and with no licence file the
        // only visible result is the toast checked next.
        Screens.open(new Intent(app, FaceMainActivity.class));
        assertEquals("授权文件不存在：idl-license.face-android", ShadowToast.getTextOfLatestToast());
        // the face screen as the home tab opens it runs no detection: a frame completes nothing
        ActivityController<FaceLivenessExpActivity> face = faceScreenFor("13800000001");
        // Counting before the frame lets the final assertion show that the frame sent no
        // recognition request, whatever earlier steps logged.
        int tries = server.face.recognitions().size();
        face.get().onFaceImageCaptured(registeredFace("ztE0001"));
        // Running the pending main-looper work first means any delayed reaction to the frame has
        // happened before the checks.
        Screens.settle();
        assertEquals("授权文件不存在：idl-license.face-android",
                ((TextView) face.get().findViewById(com.briradex.face.auth.R.id.liveness_face_round)).getText().toString());
        assertFalse(face.get().isFinishing());
        // The OA record of ztE0001 is still pending, so nothing was reported.
        assertEquals("待认证", record("ztE0001").get("state").getAsString());
        assertEquals(tries, server.face.recognitions().size());
    }

    @Test
    public void registeredFaceConfirmsTheAttendance() throws Exception {
        ActivityController<FaceLivenessExpActivity> face = faceScreenFor("13800000001");
        // the camera's frame of the registered face, as a JPEG
        passed(face, jpeg(registeredFace("ztE0001")));
        // Success shows as the face screen finishing on its own.
        Screens.await(() -> face.get().isFinishing());
        // The controller takes the finished screen through teardown because Robolectric does not
        // destroy a finishing activity by itself; the success toast is awaited only afterwards.
        face.pause().stop().destroy();
        Screens.await(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject record = record("ztE0001");
        // On success the OA record of ztE0001 is marked confirmed and carries the useridcj value
        // OA-U-0001.
        assertEquals("已认证", record.get("state").getAsString());
        assertEquals("OA-U-0001", record.get("useridcj").getAsString());
    }

    @Test
    public void unknownFaceIsRefusedAndNotReported() {
        ActivityController<FaceLivenessExpActivity> face = faceScreenFor("13800000002");
        // STRANGER matches no registered face, so the server answers with the no-match reason.
        passed(face, STRANGER);
        // A refused face leaves the face screen open and shows a TimeoutDialog whose title carries
        // the server's reason.
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof TimeoutDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("认证失败:未找到匹配的人脸", ((TextView) dialog.findViewById(com.briradex.face.auth.R.id.text_title)).getText().toString());
        // Return closes the dialog and finishes the face screen; the failure toast is checked only
        // after teardown and settling.
        dialog.findViewById(com.briradex.face.auth.R.id.btn_dialog_return).performClick();
        assertTrue(face.get().isFinishing());
        face.pause().stop().destroy();
        Screens.settle();
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        assertEquals("待认证", record("ztE0002").get("state").getAsString());
        // The last logged recognition is this attempt, and it is marked unsuccessful even though
        // the OA record stays pending.
        List<JsonObject> tries = server.face.recognitions();
        assertFalse(tries.get(tries.size() - 1).get("success").getAsBoolean());
    }

    @Test
    public void anotherPersonsFaceIsRefusedThenARecollectWithOwnFacePasses() {
        ActivityController<FaceLivenessExpActivity> face = faceScreenFor("13800000001");
        // The face of ztE0002 is registered, but to another account, so the reason is a mismatch
        // rather than no match.
        passed(face, registeredFace("ztE0002"));
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof TimeoutDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("认证失败:人脸与账号不符", ((TextView) dialog.findViewById(com.briradex.face.auth.R.id.text_title)).getText().toString());
        // Recollect keeps the same face screen alive, so the second completion goes to the same
        // controller.
        dialog.findViewById(com.briradex.face.auth.R.id.btn_dialog_recollect).performClick();
        passed(face, registeredFace("ztE0001"));
        Screens.await(() -> face.get().isFinishing());
        face.pause().stop().destroy();
        Screens.await(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已认证", record("ztE0001").get("state").getAsString());
    }

    @Test
    public void withoutTheCameraTheMainScreenShowsItsTipAndAPushAsksForTheCheck() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SignedIn.as("13800000002");
        Screens.open(new Intent(app, MainActivity.class));
        // The tip dialog is recognised by its Tipdes view, since the latest dialog may be some
        // other dialog until it appears.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.Tipdes) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Tipdes)).getText().toString().contains("开启相机权限"));
        Screens.settle();
        // null here means that no face screen was started while the camera was denied, as
        // faceScreenStarted drains all starts so far.
        assertNull(faceScreenStarted());
        // A notification opened with an n_extras object starts the face screen even though the
        // camera is still denied.
        Screens.open(new Intent(app, OpenClickActivity.class)
                .putExtra("JMessageExtra", "{\"n_title\":\"考勤\",\"n_content\":\"请进行人脸认证\",\"n_extras\":{}}"));
        Screens.await(() -> faceScreenStarted() != null);
    }

    @Test
    public void aPushWithoutExtrasOverTheMainScreenStartsNothingButStillAsksForTheCheck() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SignedIn.as("13800000002");
        MainActivity main = Screens.open(new Intent(app, MainActivity.class));
        Screens.settle();
        // Clearing the queue makes the peek below see only what OpenClickActivity starts directly.
        shadowOf(app).clearNextStartedActivities();
        // the main screen is the top of the app's task: the app is in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        // With this single task whose top is MainActivity, the activity manager reports the app as
        // in front.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Screens.open(new Intent(app, OpenClickActivity.class)
                .putExtra("JMessageExtra", "{\"n_title\":\"考勤\",\"n_content\":\"请进行人脸认证\"}"));
        // OpenClickActivity starts nothing at once for a message without n_extras.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The face screen is still started later, so the check is requested by the main screen
        // rather than by the push.
        Screens.await(() -> faceScreenStarted() != null);
    }

    /** Signs in and opens MainActivity: with the permissions granted it asks for the face check itself (TabZeroActivity2_0 asks the OA); opens the face screen it starts. */
    private ActivityController<FaceLivenessExpActivity> faceScreenFor(String phone) {
        // Signing in first matters because MainActivity asks for the face check for the account it
        // finds signed in.
        SignedIn.as(phone);
        Screens.open(new Intent(app, MainActivity.class));
        // A one-element array lets the lambda hand back the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        Screens.await(() -> (next[0] = faceScreenStarted()) != null);
        // setup runs create, start and resume with the intent MainActivity built, so the screen
        // gets the same extras it would in the app.
        return Robolectric.buildActivity(FaceLivenessExpActivity.class, next[0]).setup();
    }

    /** A liveness pass completed on this frame: the completion the SDK hands the face screen (one crop, one source frame, quality 1.0). */
    private static void passed(ActivityController<FaceLivenessExpActivity> face, String frame) {
        // One ImageInfo serves as both crop and source frame; the keys encode index 0 and quality
        // 1.0.
        ImageInfo image = new ImageInfo();
        image.setBase64(frame);
        HashMap<String, ImageInfo> crop = new HashMap<>();
        crop.put("crop_0_1.0", image);
        HashMap<String, ImageInfo> src = new HashMap<>();
        src.put("src_0_1.0", image);
        face.get().onLivenessCompletion(FaceStatusNewEnum.OK, "非常好", crop, src, 0);
    }

    /** The face screen among the screens started so far (the others are dropped), or null. */
    private Intent faceScreenStarted() {
        // getNextStartedActivity removes each intent it returns, so non-face intents are discarded
        // and a later call sees only newer starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && FaceLivenessExpActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Scans every record and keeps the last one whose loginName matches, returning null when none
     * does.
     */
    private JsonObject record(String loginName) {
        JsonObject found = null;
        for (JsonObject r : server.face.records()) {
            if (r.get("loginName").getAsString().equals(loginName)) {
                found = r;
            }
        }
        return found;
    }

    /**
     * Returns the image of the first face.json entry with this uid and throws
     * IllegalArgumentException naming the uid when there is none.
     */
    private static String registeredFace(String uid) {
        for (com.google.gson.JsonElement e : Store.readJson("face.json").getAsJsonObject().getAsJsonArray("faces")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject().get("image").getAsString();
            }
        }
        throw new IllegalArgumentException(uid);
    }

    /**
     * Decodes the Base64 PNG with ImageIO, writes it back as a JPEG, and returns that JPEG in
     * Base64.
     */
    private static String jpeg(String png) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
