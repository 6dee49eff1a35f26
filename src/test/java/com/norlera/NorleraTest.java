/*
 * Robolectric tests that drive the norlera module end to end: the web task page through its
 * dsbridge interface, the video recording screen, the local task store in DataActionManager and
 * Antzb, and the submit service against the inherited test server. Each test builds its own caller
 * activity or app state. Helpers idle the main looper, read a bridge callback's answer from the
 * last evaluated script, build address and task JSON rows, and run the submit service while
 * polling its broadcasts. The submit test points the app's upload and task hosts at the test
 * server through system properties.
 */
package com.norlera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.galdarix.cabinet.postman.AppTestCase;
import com.norlera.dao.DataActionManager;
import com.norlera.dao.DataBaseManager;
import com.norlera.dao.entity.TaskEntity;
import com.norlera.service.AntzbLocationService;
import com.norlera.service.AntzbMixLocationService;
import com.norlera.service.AsynSubmitMissionIntentService;
import com.norlera.ui.PreviewImageActivity;
import com.norlera.ui.video.RecordVideoView;
import com.norlera.utils.AntzbUtil;
import com.norlera.utils.FileUtil;
import com.norlera.utils.IntentUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.DWebView;

// The task stores are process-wide singletons (DataBaseManager keeps the first context it is given,
// and each test has its own application and files): the test of the second store (Antzb, which
// opens the file of the context it is given) runs first, when both open the same file.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NorleraTest extends AppTestCase {

    /**
     * The Robolectric application of the running test; services, broadcasts, preferences and files
     * all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task posted to the main looper that is due now, without moving the clock, so that
     * work posted by the bridge, receivers or services has happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page's callback cb received, read from the script the bridge evaluated. */
    private static JSONObject answer(DWebView web, String cb) throws Exception {
        // The answer script has the form cb1({"data":...}.data);, so with cb "cb1" the text from
        // index 4 up to ".data);" is the wrapping object; its data may be an object or a string of
        // JSON, and both come back as a JSONObject.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(cb + "("));
        Object data = new JSONObject(js.substring(cb.length() + 1, js.indexOf(".data);"))).get("data");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject((String) data);
    }

    @Test
    public void taskPageAnswersTheBridge() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // fail() throws an AssertionError, which catch (Exception) does not take, so a blank url
        // that does not throw fails the test.
        try {
            IntentUtil.startAntzbPage(caller, " ", "u1", "c1");
            fail();
        } catch (Exception e) {
            assertEquals("请输入跳转界面url", e.getMessage());
        }
        IntentUtil.startAntzbPage(caller, "file:///android_asset/dome.html", "u1", "c1");
        AntzbActivity page = next(AntzbActivity.class);
        // the page's permissions (location, camera, storage) are asked for as it starts
        assertEquals(AntzbActivity.REQUEST_PERMISSION, shadowOf(page).getLastRequestedPermission().requestCode);
        // GPS is enabled before the location service is created, and the simulated fix is
        // delivered by idle(); getGPS and takePhoto below read this fix.
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(AntzbLocationService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.06);
        fix.setLongitude(120.38);
        shadowOf(lm).simulateLocation(fix);
        idle();
        DWebView web = (DWebView) ((ViewGroup) page.findViewById(R.id.antzb_fl)).getChildAt(0);
        // The two extra arguments of startAntzbPage come back as the query parameters outUid and
        // companyId.
        assertEquals("file:///android_asset/dome.html?outUid=u1&companyId=c1", shadowOf(web).getLastLoadedUrl());
        // Calls go straight to the interface the bridge registered: a method name and a JSON
        // argument whose data field carries the input; a _dscbstub field makes the answer arrive
        // later as a script calling that callback.
        DWebView.InnerJavascriptInterface bridge = (DWebView.InnerJavascriptInterface) shadowOf(web).getJavascriptInterface("_dsbridge");

        // Synchronous calls return their answer at once as a JSON string with a data field;
        // savePreference followed by getPreference gives back the stored uid.
        bridge.call("savePreference", "{\"data\":{\"uid\":\"u1\"}}");
        assertEquals("u1", new JSONObject(bridge.call("getPreference", "{\"data\":\"uid\"}")).getString("data"));
        // getGPS's data is itself a JSON string, hence the second parse; gpsCoord is longitude
        // first, so latitude 36.06 and longitude 120.38 read "120.38,36.06".
        JSONObject gps = new JSONObject(new JSONObject(bridge.call("getGPS", "{\"data\":{}}")).getString("data"));
        assertEquals("120.38,36.06", gps.getString("gpsCoord"));

        // takePhoto opens the camera on a file of the norlera folder; the camera writes it
        bridge.call("takePhoto", "{\"data\":{\"takePhoto\":\"takePhoto\",\"locationtype\":\"gps\"},\"_dscbstub\":\"cb1\"}");
        idle();
        // No camera runs, so the test plays it: it rebuilds the target file from the last path
        // segment of EXTRA_OUTPUT inside FileUtil.getAvatarPath(), writes three bytes there and
        // returns RESULT_OK.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(FileUtil.getAvatarPath(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // The answer to cb1 carries the photo's path and the coordinates of the simulated fix.
        JSONObject taken = answer(web, "cb1");
        assertTrue(taken.getBoolean("success"));
        assertEquals(photo.getPath(), taken.getString("url"));
        assertEquals("120.38,36.06", taken.getString("gpsCoord"));

        // Without an addId the page answers cb2 with the missing-field message at once.
        bridge.call("submitTask", "{\"data\":{\"taskId\":\"t1\"},\"_dscbstub\":\"cb2\"}");
        idle();
        assertEquals("请传入[taskId,addId]", answer(web, "cb2").getString("message"));

        // the submit service's progress reaches the page's errorhandler
        app.sendBroadcast(new Intent(AntzbActivity.ACTION_TYPE_BROAD).putExtra("message", "上传成功"));
        idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"method\":\"errorhandler\""));

        // previewImages takes its paths as an array under data.data; one path gives one page in
        // the preview's pager.
        bridge.call("previewImages", "{\"data\":{\"data\":[\"" + photo.getPath() + "\"]}}");
        PreviewImageActivity preview = next(PreviewImageActivity.class);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.norlera_preview_vp)).getAdapter().getCount());
        bridge.call("finishPage", "{\"data\":{}}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void recordVideoReturnsItsFile() {
        // The Baidu client is given its location before the mix location service is created, so
        // the service has a location when the recording screen asks for one.
        LocationClient.setDeviceLocation(new BDLocation(36.06, 120.38, "青岛市", 10, 161));
        Robolectric.buildService(AntzbMixLocationService.class).create();
        idle();
        // Camera 0 and a CIF camcorder profile for it give the recorder a camera to open and a
        // profile to configure under Robolectric.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_CIF,
                ShadowCamcorderProfile.createProfile(10, 2, 2, 3000000, 30, 352, 288, 3, 96000, 44100, 1, 2));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // Held for 9 s with 8 passed to startRecordView, the clock stops at 00:08.
        AntRecordVideoActivity rec = startRecording(caller, 9);
        assertEquals("00:08", ((android.widget.TextView) rec.findViewById(R.id.antzb_record_video_time_tv)).getText().toString());
        rec.findViewById(R.id.antzb_sure_record_btn).performClick();
        // Confirming returns result code 1004 and the file path in VIDEOPATH: an .mp4 under
        // FileUtil.getAvatarPath() that exists.
        assertEquals(1004, shadowOf(rec).getResultCode());
        String path = shadowOf(rec).getResultIntent().getStringExtra(AntRecordVideoActivity.VIDEOPATH);
        assertTrue(path, path.startsWith(FileUtil.getAvatarPath()) && path.endsWith(".mp4") && new File(path).exists());

        // the next recording gets a file of its own; released before the 8 s are full, the take is
        // dropped, and back then cancels with 1005
        rec = startRecording(caller, 3);
        // Releasing the button after 3 of the 8 s shows the toast checked below instead of keeping
        // the take.
        rec.findViewById(R.id.antzb_start_record_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("需要拍满8秒视频6", ShadowToast.getTextOfLatestToast());
        rec.findViewById(R.id.antzb_back_btn).performClick();
        assertEquals(1005, shadowOf(rec).getResultCode());
    }

    @Test
    public void recordVideoUnderAnotherRequestCodeWaitsForNoLocation() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 1 is neither 10030 nor 10031, the codes the recording screen reads a
        // location for.
        IntentUtil.startRecordView(caller, 1, 8);
        Robolectric.buildActivity(AntRecordVideoActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        // only 10030 and 10031 read a location: no waiting dialog covers the screen
        Thread.sleep(400);
        idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The recording screen as IntentUtil.startRecordView opens it, held down for the given seconds. */
    private static AntRecordVideoActivity startRecording(Activity caller, int seconds) {
        // Opens the screen with request code 10031, which reads a location, and a length of 8 s;
        // the returned activity was built from the Intent the caller started.
        IntentUtil.startRecordView(caller, 10031, 8);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        AntRecordVideoActivity rec = Robolectric.buildActivity(AntRecordVideoActivity.class, intent).setup().get();
        RecordVideoView view = (RecordVideoView) ((ViewGroup) rec.findViewById(R.id.ant_record_view)).getChildAt(0);
        // surfaceCreated is called directly so that the view's surface setup runs before recording
        // starts.
        view.surfaceCreated(view.getHolder());
        View button = rec.findViewById(R.id.antzb_start_record_btn);
        // A press starts recording; idleFor then moves the looper clock by the given seconds so
        // the timer's ticks run.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return rec;
    }

    private static JSONObject address(String taskId, String addId) throws Exception {
        long now = System.currentTimeMillis();
        // The address is open for one day: overdueTime is now plus 86,400,000 ms, so a nowDate two
        // days ahead finds it expired.
        return new JSONObject().put("uid", "u1").put("taskId", taskId).put("addId", addId).put("name", "海大驿站")
                .put("beginTime", now).put("overdueTime", now + 86_400_000L);
    }

    private static JSONObject task(String taskId, String addId, String pid, String jsonStr, String res) throws Exception {
        // resourceArrStr lists the task's media files as comma-separated paths, which are deleted
        // with the task.
        return new JSONObject().put("uid", "u1").put("taskId", taskId).put("addId", addId).put("pid", pid)
                .put("jsonStr", jsonStr).put("resourceArrStr", res);
    }

    /** The unfinished address of the task, as the page's getUndoneTaskAddress lists it. */
    private static JSONObject undone(DataActionManager m, String taskId) throws Exception {
        // Lists every unfinished address of uid u1 and picks the one with the given taskId, or
        // null when none is left, as after a successful submit.
        JSONArray all = m.queryUndoneTaskAddress(new JSONObject().put("uid", "u1")).getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            if (taskId.equals(all.getJSONObject(i).getString("taskId"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void localTasksAreSavedQueriedAndDeleted() throws Exception {
        DataBaseManager.INSTANCE.init(app);
        DataActionManager m = DataActionManager.getInstance();
        assertTrue(m.saveTaskAddress(address("t1", "7")).getBoolean("success"));
        // Saving the same uid, taskId and addId a second time is refused.
        assertEquals("保存失败，已经存在", m.saveTaskAddress(address("t1", "7")).getString("message"));
        // A task with an empty uid is refused before anything is stored.
        assertEquals("缺少uid", m.saveTask(task("t1", "7", "p1", "{}", "").put("uid", "")).getString("message"));
        File a = new File(app.getFilesDir(), "a.jpg"), b = new File(app.getFilesDir(), "b.mp4"), c = new File(app.getFilesDir(), "c.jpg");
        assertTrue(a.createNewFile() && b.createNewFile() && c.createNewFile());
        assertTrue(m.saveTask(task("t1", "7", "p1", "{\"a\":1}", a.getPath() + "," + b.getPath())).getBoolean("success"));
        assertTrue(m.completeTask(address("t1", "7")).getBoolean("success"));

        // After one saved task and completeTask, the address reports status 2, doneCount 1 and the
        // task's jsonStr in its list.
        JSONObject undone = undone(m, "t1");
        assertEquals(2, undone.getInt("status"));
        assertEquals(1, undone.getInt("doneCount"));
        assertEquals("{\"a\":1}", undone.getJSONArray("list").getJSONObject(0).getString("jsonStr"));
        assertEquals(1, m.querySavedTaskCount("t1", "7"));

        // the second store writes the same table
        Antzb.getInstance().init(app);
        // A TaskEntity inserted through Antzb's task dao raises the count that DataActionManager
        // reads from 1 to 2.
        assertEquals(0, Antzb.getInstance().queryDao("task").insert(new TaskEntity("任务", "t1", 7, "p2")));
        assertEquals(2, m.querySavedTaskCount("t1", "7"));

        // pid is given as an array; deleting p1 leaves only the task p2 inserted through Antzb.
        assertTrue(m.deleteTask(new JSONObject().put("taskId", "t1").put("addId", "7").put("pid", new JSONArray().put("p1"))).getBoolean("success"));
        assertEquals(1, m.querySavedTaskCount("t1", "7"));
        // Without a pid the delete is refused.
        assertEquals("缺少pid、taskId、addId", m.deleteTask(address("t1", "7")).getString("message"));
        // a deleted task's photo and video go with it, and so do those of a task whose address expired
        assertFalse(a.exists() || b.exists());
        m.saveTask(task("t1", "7", "p5", "{}", c.getPath()));
        // A nowDate two days ahead is past the address's overdueTime of one day, so its remaining
        // tasks p2 and p5 go, and with p5 its photo c.
        assertTrue(m.cleanExpiredTask(new JSONObject().put("nowDate", System.currentTimeMillis() + 2 * 86_400_000L)).getBoolean("success"));
        assertEquals(0, m.querySavedTaskCount("t1", "7"));
        assertFalse(c.exists());
    }

    @Test
    public void localTasksListPageByPage() throws Exception {
        DataBaseManager.INSTANCE.init(app);
        DataActionManager m = DataActionManager.getInstance();
        m.saveTaskAddress(address("t4", "10"));
        for (int i = 1; i <= 3; i++) {
            assertTrue(m.saveTask(task("t4", "10", "p" + i, "{}", "").put("createTime", i)).getBoolean("success"));
        }
        // the page's second page of two (getUnSubmitedTask's pageNo 2 arrives here as 1) holds the oldest task only
        JSONObject query = new JSONObject().put("uid", "u1").put("taskId", "t4").put("addId", "10").put("pageNo", 1).put("pageSize", 2);
        JSONArray second = m.getUnSubmitedTask(query).getJSONArray("data");
        assertEquals(1, second.length());
        assertEquals("p1", second.getJSONObject(0).getString("pid"));
    }

    /** Runs the submit service as IntentUtil.startSubmitTaskService starts it; the messages it broadcast. */
    private List<String> submit(String taskId, String addId) {
        Bundle bundle = new Bundle();
        bundle.putInt(AsynSubmitMissionIntentService.FIELD_MISSION_ACTION_TYPE, AsynSubmitMissionIntentService.ACTION_TYPE_SUBMIT);
        bundle.putString("taskId", taskId);
        bundle.putString("addId", addId);
        // Starting the service only records its Intent; building the IntentService from that
        // Intent and calling handleIntent runs the work on the test thread.
        IntentUtil.startSubmitTaskService(app, bundle);
        Robolectric.buildIntentService(AsynSubmitMissionIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        List<String> messages = new ArrayList<>();
        // Polls the broadcasts until one carries the upload-finished message; the list is rebuilt
        // on each poll from a copy of the broadcast list, so it holds one complete snapshot.
        waitFor(() -> {
            messages.clear();
            for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                messages.add(i.getStringExtra("message"));
            }
            return messages.toString().contains("任务上传结束");
        });
        return messages;
    }

    @Test
    public void submitOfTheNullAddressIsRefused() {
        Bundle bundle = new Bundle();
        bundle.putInt(AsynSubmitMissionIntentService.FIELD_MISSION_ACTION_TYPE, AsynSubmitMissionIntentService.ACTION_TYPE_SUBMIT);
        bundle.putString("taskId", "t1");
        // what the page's submitTask hands on for an addId of null
        bundle.putString("addId", "null");
        IntentUtil.startSubmitTaskService(app, bundle);
        Robolectric.buildIntentService(AsynSubmitMissionIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertTrue(shadowOf(app).getBroadcastIntents().get(0).getStringExtra("message").contains("taskid或addrId为空"));
    }

    @Test
    public void submitUploadsMediaThenTheTask() throws Exception {
        // The server's url ends with a slash, which is cut off so that base plus an object path
        // starting with "/" gives one slash.
        String base = server.url().substring(0, server.url().length() - 1);
        System.setProperty("norlera.oss.host", base);
        System.setProperty("norlera.task.host", base);
        DataBaseManager.INSTANCE.init(app);
        AntzbUtil.saveStrAttr(app, "uid", "u1");
        DataActionManager m = DataActionManager.getInstance();
        File photo = FileUtil.createImageFile(app);
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7});
        m.saveTaskAddress(address("t2", "8"));
        // jsonStr's photo field holds the local path; after the upload the submitted jsonStr must
        // hold base plus the object path instead.
        m.saveTask(task("t2", "8", "p3", "{\"photo\":\"" + photo.getPath() + "\"}", photo.getPath()));
        m.completeTask(address("t2", "8"));

        List<String> messages = submit("t2", "8");
        assertTrue(messages.toString(), messages.toString().contains("上传成功"));
        String object = "/norlera/u1/" + photo.getName();
        // The server must hold exactly the bytes written to the photo under the object path.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, 7},
                server.state().area("task").getJSONObject("objects").getJSONObject(object).getBytes("data"));
        standin.Req sent = server.received("/task/submit").get(0);
        assertEquals("p3", sent.param("pid"));
        assertEquals(base + object, new JSONObject(sent.param("jsonStr")).getString("photo"));
        // A successful submit removes the tasks and the address, so undone finds nothing.
        assertEquals(0, m.querySavedTaskCount("t2", "8"));
        assertEquals(null, undone(m, "t2"));

        // the task server refuses a jsonStr that is no JSON: the address is marked failed, the task stays
        shadowOf(app).clearBroadcastIntents();
        m.saveTaskAddress(address("t3", "9"));
        // A jsonStr that is no JSON makes the task server refuse the submit; the error message is
        // broadcast and the task is kept.
        m.saveTask(task("t3", "9", "p4", "not json", ""));
        assertTrue(submit("t3", "9").toString().contains("提交任务出错：jsonStr不是JSON"));
        assertEquals(1, m.querySavedTaskCount("t3", "9"));
    }
}
