/*
 * Exercises the ZMAS framework end to end through its public calls, one test per module: setup and
 * app callbacks, analytics records, file logs, screenshot feedback and remote package config.
 * Every test starts with init(), which waits for the first timer pass so that request counts on
 * the server begin from a known point. Each test then checks two sides: the local state (the
 * analytics table through rows(), the log files through logLines(), ZCache and the cache folder)
 * and what the server holds under its "zmas" area (zmas()). The timer that init() starts is
 * stopped after each test, so it cannot fire into the next one.
 */
package com.brivitro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivitro.cache.ZCache;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;
import com.brivitro.framework.zmas.ZMAModule;
import com.brivitro.framework.zmas.ZMAS;
import com.brivitro.framework.zmas.ZMASCat;
import com.brivitro.framework.zmas.ZMASLog;
import com.brivitro.framework.zmas.ZMASPackage;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.feedback.FeedBackActivity;
import com.brivitro.framework.zmas.feedback.FeedBackManager;
import com.brivitro.framework.zmas.feedback.R;
import com.brivitro.framework.zmas.timer.TimerManager;
import com.brivitro.framework.zmas.zpackage.LoadFileCallback;
import com.brivitro.framework.zmas.zpackage.PackageManager;
import com.brivitro.framework.zmas.zpackage.net.ApplicationCallBack;
import com.brivitro.framework.zmas.zpackage.net.bean.ApplicationBean;
import com.brivitro.framework.zmas.zpackage.observer.Observer;
import com.galdarix.cabinet.postman.AppTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

/**
 * ZMAS through its public calls, against its four servers on the backend stand-in (standin.ZmasRoutes).
 * ZMAS is set up once per process and its modules keep the Application they were given, so each test
 * runs in a sandbox of its own (the distinct instrumentedPackages entry), as a fresh process would.
 */
public class ZmasTest extends AppTestCase {
    static final String KEY = "postman";

    @BeforeClass
    public static void hosts() {
        // The same host property is set for each of the four modules, so all their requests reach
        // the one test server.
        for (String s : new String[]{"cat", "log", "feedback", "package"}) {
            // The trailing slash of server.url() is removed, so a url ending in "/" is stored
            // without it; later url builds add their own slash.
            System.setProperty("zmas." + s + ".host", server.url().replaceFirst("/$", ""));
        }
    }

    @Before
    public void media() {
        // With invalid image data refused, only real image files decode, so the 31 MB video in the
        // refusals test is not taken for a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a video is no image, as on a device
        // The media provider and the read permission must be in place before a test inserts rows
        // or opens the picker, which is why this runs for every test.
        Robolectric.setupContentProvider(PhotoTest.Media.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopTimer() {
        // The timer is a singleton that would otherwise keep firing after the test ends.
        TimerManager.getInstance().stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets ZMAS up as an app does at its start; its timer runs at once (the log server is asked last). */
    static void init() {
        ZMAS.getInstance().init(app(), KEY, false);
        // The count is exactly 1 because each test runs in its own sandbox with a fresh ZMAS, so
        // this is the first pull query the server sees.
        waitFor(() -> server.received("/pull/query").size() == 1);
    }

    static JSONObject zmas() {
        return server.state().area("zmas");
    }

    static List<String> rows() {
        // Up to 100 rows are read and reduced to their metric keys in table order, which is the
        // order the assertions compare against.
        return DBManager.getInstance().query(100).stream().map(r -> r.metricKey).collect(Collectors.toList());
    }

    static List<String> keys(JSONArray records) {
        // Each uploaded record is a JSON object whose metricKey is kept in array order, so it can
        // be compared with rows().
        return records.stream().map(r -> ((JSONObject) r).getString("metricKey")).collect(Collectors.toList());
    }

    @Test
    @Config(instrumentedPackages = "zmas.setUp")
    public void setUpStartsTheModulesTheTimerAndTheAppCallbacks() {
        init();
        // The channel set here is later found in every uploaded record's data.
        ZMAS.getInstance().setChannel("huawei");
        // the timer has run at once: the package and log servers were asked
        waitFor(() -> server.received("/versions/querySubApps").size() == 1);
        // The first log-server query carries the key that was given to init().
        assertEquals(KEY, server.received("/pull/query").get(0).param("appKey"));
        ZMAS.getInstance().login(PHONE, "张师傅", "U01", "S01");
        // to the foreground: the sub-apps are asked for with the user, app start and enter are recorded
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The second sub-app query is the one sent on entering the foreground after login; the two
        // rows are appEnter and appStart.
        waitFor(() -> server.received("/versions/querySubApps").size() == 2 && rows().size() == 2);
        JSONObject tag = server.received("/versions/querySubApps").get(1).json().getJSONObject("tag");
        // The tag of that query carries the phone, user code and site that were passed to login.
        assertEquals(PHONE + " U01 S01", tag.getString("userId") + " " + tag.getString("userCode") + " " + tag.getString("site"));
        // to the background: the records reach the analytics server and leave the table
        screen.pause().stop();
        // Only appExit stays in the table, because it is written as the app goes to the
        // background, after the other two rows are already on their way.
        waitFor(() -> zmas().getJSONArray("cat").size() == 2 && rows().equals(Collections.singletonList("appExit")));
        JSONArray cat = zmas().getJSONArray("cat");
        // The server holds the records in the same order as the table held them.
        assertEquals(Arrays.asList("appEnter", "appStart"), keys(cat));
        JSONObject data = cat.getJSONObject(0).getJSONObject("data");
        // The userId comes from login, the channel from setChannel and the appKey from init.
        assertEquals(PHONE + " huawei " + KEY, data.getString("userId") + " " + data.getString("channel") + " " + data.getString("appKey"));
        ZMAS.getInstance().logout();
        ZMASPackage.refresh();
        waitFor(() -> server.received("/versions/querySubApps").size() == 3);
        // After logout, a refresh sends the tag with no userId, so the user is not kept past
        // logout.
        assertNull(server.received("/versions/querySubApps").get(2).json().getJSONObject("tag").get("userId"));
    }

    static Map<String, Object> args(String k, Object v) {
        // Builds a one-entry map so a test can pass an args value in a single expression.
        Map<String, Object> m = new HashMap<>();
        m.put(k, v);
        return m;
    }

    @Test
    @Config(instrumentedPackages = "zmas.cat")
    public void analyticsRecordsPagesAndEventsAndUploadsThemInTheBackground() {
        init();
        ZMAS.getInstance().login(PHONE, "张师傅", "U01", "S01");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity page = screen.get();
        ZMASCat.enterPage(page);
        // updateArgs names the page (module M1, page name) before the event, and the open event
        // then carries that module id and page name.
        ZMASCat.updateArgs(page, "M1", "开箱页", args("box", 3));
        ZMASCat.event(page, "open", args("door", "A1"));
        ZMASCat.custom("tap");
        ZMASCat.startDuration("scan", 1000);
        // The duration is the gap between the two times: 1600 - 1000 gives the 600 asserted below.
        ZMASCat.usageDuration("scan", 1600);
        ZMASCat.leavePage(page);
        // The page record, keyed by its page name, comes last because it is only written when
        // leavePage runs.
        List<String> recorded = Arrays.asList("appEnter", "appStart", "open", "tap", "scan", "开箱页");
        waitFor(() -> rows().equals(recorded));
        // to the background: they reach the analytics server and leave the table
        screen.pause().stop();
        waitFor(() -> zmas().getJSONArray("cat").size() == 6 && rows().equals(Collections.singletonList("appExit")));
        JSONArray cat = zmas().getJSONArray("cat");
        assertEquals(recorded, keys(cat));
        // The indexes follow the recorded order: 2 is the event, 4 is the duration and 5 is the
        // page.
        JSONObject open = cat.getJSONObject(2), scan = cat.getJSONObject(4), leave = cat.getJSONObject(5);
        assertEquals("event M1 开箱页 android.app.Activity " + PHONE, open.getString("type") + " " + open.getString("moduleId") + " "
                + open.getJSONObject("data").getString("pageName") + " " + open.getJSONObject("data").getString("path") + " "
                + open.getJSONObject("data").getString("userId"));
        assertEquals(3, open.getJSONObject("data").getJSONObject("args").getIntValue("box"));
        assertEquals("A1", open.getJSONObject("data").getJSONObject("args").getString("door"));
        assertEquals(600, scan.getJSONObject("data").getJSONObject("args").getIntValue("duration"));
        assertEquals("page", leave.getString("type"));
        assertTrue(leave.getJSONObject("data").containsKey("portTime"));
        // the analytics server refuses an app it does not know: the records stay
        zmas().getJSONArray("apps").clear();
        // A second activity adds an appEnter and, on stop, another appExit; its upload is refused,
        // so all three rows stay in the table.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        waitFor(() -> server.received("/cat/upload").size() == 2 && rows().equals(Arrays.asList("appExit", "appEnter", "appExit")));
        // The server still holds only the six records from the first upload.
        assertEquals(6, zmas().getJSONArray("cat").size());
    }

    static List<JSONObject> logLines() throws Exception {
        List<JSONObject> lines = new ArrayList<>();
        // The keys of getAllFilesInfo are file names under files/zmas/log, and each line in a file
        // is one JSON log entry.
        for (String day : ZMASLog.getAllFilesInfo().keySet()) {
            for (String l : Files.readAllLines(new File(app().getFilesDir(), "zmas/log/" + day).toPath())) {
                lines.add(JSONObject.parseObject(l));
            }
        }
        return lines;
    }

    @Test
    @Config(instrumentedPackages = "zmas.log")
    public void fileLogWritesLinesAndUploadsThemWhenAskedAndOnTheTimer() throws Exception {
        init(); // no user yet: nothing is asked of it
        ZMAS.getInstance().login(PHONE, "张师傅", "U01", "S01");
        ZMASLog.i("Login", "登录成功");
        ZMASLog.error("开柜失败", "box 3", "Push");
        List<JSONObject> lines = logLines();
        assertEquals(2, lines.size());
        // i() writes level 0 with type Default, and its tag does not become the type.
        assertEquals("登录成功 0 Default " + PHONE, lines.get(0).getString("msg") + " " + lines.get(0).get("level") + " "
                + lines.get(0).getString("type") + " " + lines.get(0).getString("userId"));
        // error() writes level 2; its third argument becomes the type and its second becomes
        // extra.
        assertEquals("开柜失败 2 Push box 3", lines.get(1).getString("msg") + " " + lines.get(1).get("level") + " "
                + lines.get(1).getString("type") + " " + lines.get(1).getString("extra"));
        // the next run of the timer: the log server has a pull pending for this user, so the files go up and the pull is closed
        TimerManager.getInstance().reStart();
        waitFor(() -> zmas().getJSONObject("pulls").getBooleanValue(PHONE) && ZMASLog.getAllFilesInfo().isEmpty());
        // The pull is closed with status true only after the upload has been sent.
        assertEquals("true", server.received("/pull/update").get(0).param("status"));
        JSONObject sent = zmas().getJSONArray("logs").getJSONObject(0);
        assertEquals(KEY + " " + PHONE, sent.getString("appKey") + " " + sent.getString("userId"));
        // The uploaded files map holds the file text, which contains the error line written above.
        assertTrue(sent.getJSONObject("files").values().iterator().next().toString().contains("开柜失败"));
        // upload() sends what is written since
        ZMASLog.w("Box", "门未关");
        ZMASLog.upload();
        // a line written while the upload is in flight stays, and goes up once, with the next upload
        ZMASLog.w("Box", "门已关");
        // The total of file sizes is taken while the upload is still in flight, so a smaller total
        // later shows that the sent part has been removed.
        long written = ZMASLog.getAllFilesInfo().values().stream().mapToLong(n -> n).sum();
        waitFor(() -> ZMASLog.getAllFilesInfo().values().stream().mapToLong(n -> n).sum() < written);
        // The second upload holds the line written before upload() but not the one written after
        // it.
        assertTrue(zmas().getJSONArray("logs").getJSONObject(1).toJSONString().contains("门未关"));
        assertFalse(zmas().getJSONArray("logs").getJSONObject(1).toJSONString().contains("门已关"));
        // Only the line written during the first upload is left on disk.
        assertEquals(Collections.singletonList("门已关"), logLines().stream().map(l -> l.getString("msg")).collect(Collectors.toList()));
        ZMASLog.upload();
        waitFor(() -> ZMASLog.getAllFilesInfo().isEmpty());
        // The third upload's single file, once trimmed, parses as that one line, so it was sent
        // exactly once.
        assertEquals("门已关", JSONObject.parseObject(zmas().getJSONArray("logs").getJSONObject(2).getJSONObject("files").values().iterator().next().toString().trim()).getString("msg"));
    }

    static File image(String name) throws Exception {
        File dir = new File(app().getFilesDir(), "DCIM");
        dir.mkdirs();
        // The image is a real PNG under files/DCIM, so the picker and the viewer can decode it.
        return PhotoTest.image(new File(dir, name), "png");
    }

    static void insert(Uri table, File f, String mime, long date) {
        ContentValues v = new ContentValues();
        // _data gives the file path, and the bucket columns place the row in one album.
        v.put("_data", f.getPath());
        v.put("mime_type", mime);
        v.put("bucket_id", 1);
        v.put("bucket_display_name", "Camera");
        // datetaken is set by the caller: the screenshot gets 100 and the later photo 300.
        v.put("datetaken", date);
        v.put("date_added", System.currentTimeMillis() / 1000);
        v.put("duration", 5000);
        app().getContentResolver().insert(table, v);
    }

    /** In the feedback screen: adds the first medium of the picker through its add slot. */
    static void attachFirst(FeedBackActivity screen) {
        RecyclerView shots = PhotoTest.laidOut(screen.findViewById(R.id.rvScreenShot));
        // The last child of the screenshot list is the add slot, so clicking it opens the picker.
        PhotoTest.click(shots.getChildAt(shots.getChildCount() - 1).findViewById(R.id.addPhoto));
        PhotoSelectActivity picker = next(PhotoSelectActivity.class);
        RecyclerView grid = picker.findViewById(com.brivitro.framework.photo.R.id.recyclerView);
        // The picker fills its grid after opening, so the grid is waited on before child 0 is
        // taken.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        PhotoTest.click(PhotoTest.laidOut(grid).getChildAt(0).findViewById(com.brivitro.framework.photo.R.id.selectView));
        PhotoTest.click(PhotoTest.visible(picker, com.brivitro.framework.photo.R.id.btSend));
    }

    static void chooseTypeAndSubmit(FeedBackActivity screen) {
        RecyclerView types = PhotoTest.laidOut(screen.findViewById(R.id.rvOpinionType));
        PhotoTest.click(types.getChildAt(0).findViewById(R.id.tvOpinionType));
        click(screen, R.id.tvSubmit);
        // Submitting asks for confirmation; the positive button sends the feedback, and idling the
        // main looper runs what that click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(instrumentedPackages = "zmas.feedback")
    public void feedbackFromAScreenshotWithAPhotoReachesTheFeedbackServer() throws Exception {
        // The name has the screenshot form, and its row is inserted before init(), so the media
        // row exists when the change is noticed.
        File shot = image("Screenshot_20240101.png");
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot, "image/png", 100);
        init();
        ZMAS.getInstance().login(PHONE, "张师傅", "U01", "S01");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // a screenshot is taken: its prompt shows over the current screen and opens the feedback screen with it
        app().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = host.findViewById(android.R.id.content);
        // The prompt is the last child added to the host's content view.
        TextView prompt = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.content);
        assertEquals("意见反馈", prompt.getText().toString());
        PhotoTest.click(prompt);
        FeedBackActivity screen = next(FeedBackActivity.class);
        type(screen, R.id.etOpinion, "柜门打不开");
        // 柜门打不开 is 5 characters out of a limit of 200.
        assertEquals("5/200", text(screen.getWindow().getDecorView(), R.id.tvOpinionCount));
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("box.png"), "image/png", 300);
        attachFirst(screen);
        RecyclerView shots = PhotoTest.laidOut(screen.findViewById(R.id.rvScreenShot));
        assertEquals(3, shots.getAdapter().getItemCount()); // the screenshot, the photo, the add slot
        assertEquals("添加", ((TextView) ((ViewGroup) shots.getChildAt(2).findViewById(R.id.addPhoto)).getChildAt(0)).getText().toString());
        // a thumbnail opens the viewer on it
        PhotoTest.click(shots.getChildAt(1).findViewById(R.id.ivPhoto));
        ViewGroup viewer = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Clicking the thumbnail at index 1 opens the pager at item 1.
        assertEquals(1, ((ViewPager) viewer.getChildAt(0)).getCurrentItem());
        ShadowDialog.getLatestDialog().dismiss();
        ZMASLog.i("Feedback", "反馈前");
        chooseTypeAndSubmit(screen);
        waitForToast("意见反馈成功");
        assertTrue(screen.isFinishing());
        JSONObject sent = zmas().getJSONArray("feedbacks").getJSONObject(0);
        // 功能异常 is the type in the first slot, the one that chooseTypeAndSubmit picks.
        assertEquals("功能异常 柜门打不开 feedback-1 " + PHONE + " " + KEY, sent.getString("type") + " " + sent.getString("content") + " "
                + sent.getString("fileName") + " " + sent.getString("userId") + " " + sent.getString("appKey"));
        // Both the screenshot and the added photo are stored under the file name of the feedback.
        assertEquals(2, zmas().getJSONObject("feedbackFiles").getJSONObject("feedback-1").size());
        // the screen's route callback sends the log files up too
        waitFor(() -> zmas().getJSONArray("logs").size() == 1);
    }

    @Test
    @Config(instrumentedPackages = "zmas.feedback.refusals")
    public void feedbackRefusesNoTextNoTypeAndTooLargeFiles() throws Exception {
        File video = new File(app().getFilesDir(), "big.mp4");
        // 31 × 1024 × 1024 bytes of zeros makes a video larger than the feedback upload accepts.
        Files.write(video.toPath(), new byte[31 * 1024 * 1024]);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 100);
        init();
        // An activity is put in the foreground before startFeedback opens the feedback screen.
        Robolectric.buildActivity(Activity.class).setup();
        FeedBackManager.getInstance().startFeedback();
        FeedBackActivity screen = next(FeedBackActivity.class);
        // The checks run in order: empty text is refused first, then a missing type.
        click(screen, R.id.tvSubmit);
        assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etOpinion, "柜门打不开");
        click(screen, R.id.tvSubmit);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        attachFirst(screen);
        chooseTypeAndSubmit(screen);
        waitForToast("文件过大，请重新选择！");
        // A file that is too large is refused before any upload request, and the screen stays
        // open.
        assertTrue(server.received("/feedback/upload").isEmpty());
        assertFalse(screen.isFinishing());
        // Its close control, beside the screen's title, closes it.
        TextView close = screen.findViewById(R.id.ivClose);
        assertEquals("关闭 意见反馈", close.getText() + " " + ((TextView) ((ViewGroup) close.getParent()).getChildAt(1)).getText());
        PhotoTest.click(close);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "zmas.package")
    public void remoteConfigIsCachedObservedAndLoadsItsFiles() throws Exception {
        init();
        // the timer's first run: the answer is kept in ZCache, the RN bundle preloaded into the cache folder
        File[] rn = {null};
        waitFor(() -> ZCache.isExist(PackageManager.CACHE_KEY) && (rn[0] = only(new File(app().getCacheDir(), "zmas/package/rn"))) != null);
        assertEquals(zmas().getJSONObject("files").getString("/files/rn/index.bundle"), new String(Files.readAllBytes(rn[0].toPath()), "UTF-8"));
        assertEquals("快递柜", ZMASPackage.getValue("postman_config", "title", "?"));
        // Numbers come back as doubles, so 3 is compared as 3.0 with a delta of 0.
        assertEquals(3.0, ZMASPackage.getValue("postman_config", "maxBoxes", 0.0), 0);
        assertEquals("/files/banner.png", ZMASPackage.getValue("postman_banners", "banner", "?"));
        assertEquals("index blue", ZMASPackage.getValue("postman_rn", "entry", "?") + " " + ZMASPackage.getValue("postman_rn", "theme", "?"));
        // A key missing from a sub-app's content gives the default.
        assertEquals("?", ZMASPackage.getValue("postman_config", "none", "?"));
        // a new version: its observer hears of it on the next refresh; an unchanged number is not heard of
        List<String> heard = new ArrayList<>();
        ZMASPackage.addObserver(new Observer<Double>("postman_config", "maxBoxes") {
            public void onChange(Double oldValue, Double newValue) { heard.add(oldValue + ">" + newValue); }
        });
        ZMASPackage.addObserver(new Observer<String>("postman_config", "title") {
            public void onChange(String oldValue, String newValue) { heard.add(oldValue + ">" + newValue); }
        });
        // Only the title changes on the server; maxBoxes stays 3.0, so its observer must stay
        // silent.
        zmas().getJSONObject("subApps").getJSONArray(KEY).getJSONObject(0).getJSONObject("version").getJSONObject("content").put("title", "智能快递柜");
        ZMASPackage.refresh();
        waitFor(() -> !heard.isEmpty());
        // The old and new values reach the title observer as one change.
        assertEquals(Collections.singletonList("快递柜>智能快递柜"), heard);
        // one sub-app by its key; an unknown one fails
        List<Object> answers = new ArrayList<>();
        ApplicationCallBack cb = new ApplicationCallBack() {
            public void onResult(ApplicationBean r) { answers.add(r.getType() + " " + r.getVersion().getContent()); }
            public void onFail(String msg) { answers.add(msg); }
        };
        ZMASPackage.queryAppValue("postman_rn", cb);
        ZMASPackage.queryAppValue("postman_none", cb);
        waitFor(() -> answers.size() == 2);
        // The two answers may arrive in either order, so contains is used rather than an index.
        assertTrue(answers.contains("4 {\"entry\":\"index\"}") && answers.contains("没有该应用"));
        // loadFile: a file already loaded comes from the folder; a missing one fails
        LoadFileCallback files = new LoadFileCallback() {
            public void onSuccess(String path) { answers.add(path); }
            public void onProgress(float progress, long total) { }
            public void onError(Exception e) { answers.add(e); }
        };
        ZMASPackage.loadFile(server.url() + "files/rn/index.bundle", files);
        ZMASPackage.loadFile(server.url() + "files/none", files);
        waitFor(() -> answers.size() == 4);
        // The bundle already preloaded is answered from the cache folder with its path.
        assertEquals(rn[0].getPath(), answers.get(2));
        assertTrue(answers.get(3) instanceof Exception);
        // Still one request for the bundle: the loadFile call above was served from disk.
        assertEquals(1, server.received("/files/rn/index.bundle").size());
        // the package module off: defaults and no request; the cache cleared: defaults
        ZMAS.getInstance().configModules(ZMAModule.FEEDBACK | ZMAModule.LOG | ZMAModule.CAT);
        assertEquals("?", ZMASPackage.getValue("postman_config", "title", "?"));
        ZMASPackage.queryAppValue("postman_rn", cb);
        // Index 4 is checked with no wait, so the refusal is delivered before queryAppValue
        // returns.
        assertEquals("Function closed", answers.get(4));
        ZMAS.getInstance().configModules(ZMAModule.FEEDBACK | ZMAModule.LOG | ZMAModule.CAT | ZMAModule.PACKAGE);
        // Clearing the cache once the module is back on removes the stored answer, so getValue
        // gives defaults again.
        ZMAS.getInstance().clearCache();
        assertEquals("?", ZMASPackage.getValue("postman_config", "title", "?"));
        // and the downloaded files are gone: the next load asks the server again
        ZMASPackage.loadFile(server.url() + "files/rn/index.bundle", files);
        waitFor(() -> answers.size() == 6);
        // A second request for the bundle shows that the cleared files were downloaded again.
        assertEquals(2, server.received("/files/rn/index.bundle").size());
    }

    static File only(File dir) {
        File[] files = dir.listFiles();
        // A file whose name ends in .tmp is not taken as the finished download, and neither is an
        // empty or crowded folder; both give null.
        return files != null && files.length == 1 && !files[0].getName().endsWith(".tmp") ? files[0] : null;
    }
}
