/*
 * Robolectric tests drive the photo picker, the camera screen and media compression through their
 * public calls. A content provider registered under the "media" authority stands in for
 * MediaStore, and setUp fills it with two small images and a video. Each test clears the singleton
 * picker and installs listeners that keep the last picked paths in result and every refusal in
 * errors. Started activities are not run by Robolectric, so each one is built from the intent
 * captured on the starting screen. Views are driven by clicks, each followed by idling the main
 * looper, and lists are laid out at 1000x1000 so their child views exist.
 */
package com.brivitro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.compress.MediaCompress;
import com.brivitro.framework.photo.CameraManager;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.type.ErrorType;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;
import com.brivitro.framework.photo.ui.PhotoSelectActivity;
import com.brivitro.framework.photo.ui.TackPictureActivity;
import com.brivitro.framework.photo.ui.edit.IMGEditActivity;
import com.brivitro.framework.photo.ui.video.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** PhotoPicker, CameraManager and MediaCompress through their public calls, on media put into MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /** The device's MediaStore: the rows inserted per table, newest first, in the asked columns. */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept per URI path, so images and videos stay in separate lists, in the order
         * they were inserted.
         */
        final Map<String, List<ContentValues>> rows = new HashMap<>();
        public boolean onCreate() { return true; }
        public Uri insert(Uri u, ContentValues v) { rows.computeIfAbsent(u.getPath(), k -> new ArrayList<>()).add(v); return u; }
        /**
         * Ignores the selection, its arguments and the sort order; every stored row of the table
         * is returned in the asked columns.
         */
        public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(columns);
            for (ContentValues v : rows.getOrDefault(u.getPath(), Collections.emptyList())) {
                // Values are looked up by column name; a column that was never inserted comes back
                // null.
                c.addRow(Arrays.stream(columns).map(v::get).toArray());
            }
            return c;
        }
        /**
         * Deleting and updating change nothing and report 0 rows.
         */
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public String getType(Uri u) { return null; }
    }

    Application app;
    File a, b, c; // a.jpg (Camera), b.png (Screenshots), c.mp4 (Camera, the largest)
    List<String> result;
    final List<ErrorType> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a video is no image, as on a device
        // The "media" authority is the one the MediaStore URIs use, so resolver calls reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        File dir = new File(app.getFilesDir(), "DCIM");
        dir.mkdirs();
        a = image(new File(dir, "a.jpg"), "jpg");
        c = new File(dir, "c.mp4");
        // The video is 100 000 zero bytes, more than the 50 000-byte limit used in
        // refusalsGoToTheErrorListener.
        Files.write(c.toPath(), new byte[100_000]);
        b = image(new File(dir, "b.png"), "png");
        // a and c share bucket 1, Camera; b is alone in bucket 2. Dates taken are 300, 250 and
        // 200, so newest first the order is a, c, b.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, a, "image/jpeg", 1, "Camera", 300);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, b, "image/png", 2, "Screenshots", 200);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c, "video/mp4", 1, "Camera", 250);
        PhotoPicker.getInstance().clear(); // a picker left open by another test keeps its settings
        // Each result replaces the last one; the error listener records the error and always
        // answers false.
        PhotoPicker.getInstance().setSelectResultCallBack((paths, original) -> result = paths)
                .setSelectErrorCallBack(e -> errors.add(e) && false);
    }

    static File image(File f, String format) throws Exception {
        // An all-black 40x20 image, wider than it is tall, so a quarter turn shows as 20x40.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), format, f);
        return f;
    }

    void insert(Uri uri, File f, String mime, int bucket, String bucketName, long date) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("mime_type", mime);
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", bucketName);
        v.put("datetaken", date);
        v.put("duration", 5000);
        app.getContentResolver().insert(uri, v);
    }

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !cond.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void click(View v) {
        v.performClick();
        // Idling runs the work the click posted, so the effect can be checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView laidOut(RecyclerView rv) {
        // An exact 1000x1000 measure and layout makes the RecyclerView bind its visible rows,
        // which getChildAt needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    /** A host screen calls launch; the picker screen it starts, with its grid filled. */
    PhotoSelectActivity launch() throws Exception {
        // With the permission already granted, launch starts the picker rather than asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker.getInstance().launch(host);
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), i.getComponent().getClassName());
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, i).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The grid is filled after the activity is set up, so the test waits until it has items.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        laidOut(grid);
        return picker;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pickOnePhotoOfAFolder() throws Exception {
        PhotoSelectActivity picker = launch();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The folder title starts on the all-images entry.
        assertEquals("所有图片", text(picker, R.id.tvFolder));
        // one photo picked at a time: a close control, no send or preview
        assertEquals("关闭", text(picker, R.id.ivClose));
        // In single-pick mode the send and preview buttons are not shown.
        assertFalse(picker.findViewById(R.id.btSend).isShown() || picker.findViewById(R.id.btPreView).isShown());
        // Images only by default: a and b are listed and the video is not.
        assertEquals(2, grid.getAdapter().getItemCount());
        click(picker.findViewById(R.id.llFolder));
        // The folder list opens in a popup window; it is laid out so its rows can be clicked.
        RecyclerView folders = laidOut(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rvFolder));
        assertEquals(3, folders.getAdapter().getItemCount()); // all, Camera, Screenshots
        // Row 2 is Screenshots, after the all-images entry and Camera.
        click(folders.getChildAt(2));
        assertEquals("Screenshots", text(picker, R.id.tvFolder));
        assertEquals(1, laidOut(grid).getAdapter().getItemCount());
        // In single-pick mode, tapping a cell delivers that file at once and closes the picker.
        click(grid.getChildAt(0));
        assertEquals(Collections.singletonList(b.getPath()), result);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickSeveralWithPreviewPlayAndEdit() throws Exception {
        // Multiple picking over images and videos, so all three files are listed.
        PhotoPicker.getInstance().setSwitchType(ImageSwitchType.MULTI).setMediaSelectType(MediaSelectType.ALL);
        PhotoSelectActivity picker = launch();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount()); // a, c, b by date taken
        click(grid.getChildAt(0).findViewById(R.id.selectView));
        click(grid.getChildAt(1).findViewById(R.id.selectView));
        // The send label counts the picks against a maximum of 9; here a and c are picked.
        assertEquals("发送(2/9)", text(picker, R.id.btSend));
        assertTrue(picker.findViewById(R.id.btSend).isShown());
        // preview of the selection: the video plays in VideoPlayActivity
        click(picker.findViewById(R.id.btPreView));
        // The preview holds only the selection, a then c, and opens on the first.
        assertEquals("1/2", text(picker, R.id.tvPosition));
        androidx.viewpager.widget.ViewPager pager = picker.findViewById(R.id.viewPager);
        pager.setCurrentItem(1, false);
        // The position text changes only after the looper runs the page change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", text(picker, R.id.tvPosition));
        // The play control is on c's page; pagerChild searches every page the pager holds.
        click(pagerChild(pager, R.id.ivPlayer));
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The player gets c's path and is started.
        assertEquals(c.getPath() + " " + ShadowVideoView.START, video.getVideoURIString() + " " + video.getCurrentVideoState());
        // edit the photo: turned a quarter and saved, it replaces the original in the selection
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // a tap on the photo hides both bars (position, send, edit); a second brings them back
        click(pagerChild(pager, R.id.ivPhoto));
        assertFalse(picker.findViewById(R.id.tvPosition).isShown() || picker.findViewById(R.id.btEdit).isShown());
        click(pagerChild(pager, R.id.ivPhoto));
        click(picker.findViewById(R.id.btEdit));
        // The editor is started for a result, so the picker's shadow records the request.
        Intent edit = shadowOf(picker).getNextStartedActivityForResult().intent;
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        click(editor.findViewById(R.id.btRotate));
        click(editor.findViewById(R.id.btDone));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent saved = shadowOf(editor).getResultIntent();
        // The editor's result is handed to the picker by hand, as the system would do on return.
        shadowOf(picker).receiveResult(edit, Activity.RESULT_OK, saved);
        shadowOf(Looper.getMainLooper()).idle();
        String edited = saved.getStringExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited, bounds);
        assertEquals("20x40", bounds.outWidth + "x" + bounds.outHeight);
        // Both the grid and the preview have a send button; visible returns the preview's.
        click(visible(picker, R.id.btSend));
        // The edited file takes a's place, ahead of c.
        assertEquals(Arrays.asList(edited, c.getPath()), result);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void sendFromThePreviewOfADeselectedFileSendsThatFile() throws Exception {
        PhotoPicker.getInstance().setSwitchType(ImageSwitchType.MULTI).setMediaSelectType(MediaSelectType.ALL);
        PhotoSelectActivity picker = launch();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Child 2 is b, since the grid lists a, c, b.
        click(grid.getChildAt(2).findViewById(R.id.selectView)); // b
        click(picker.findViewById(R.id.btPreView));
        // In the preview, the select control deselects b; sending from the preview still sends b,
        // the file it shows.
        click(visible(picker, R.id.llSelect));
        click(visible(picker, R.id.btSend));
        assertEquals(Collections.singletonList(b.getPath()), result);
    }

    static View pagerChild(ViewGroup pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The first page holding a view with that id wins; if no page has one, this fails with
            // an AssertionError.
            View v = pager.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no child " + id);
    }

    /** The shown view of that id (the preview lies above the grid, both have one). */
    static View visible(Activity a, int id) {
        List<View> found = new ArrayList<>();
        // The walk is depth-first with parents before children, so the last match is the one drawn
        // on top.
        collect(a.getWindow().getDecorView(), id, found);
        // Throws IndexOutOfBoundsException when no view has that id.
        return found.get(found.size() - 1);
    }

    static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    @Test
    public void refusalsGoToTheErrorListener() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker.getInstance().launch(host); // no storage permission: it is asked for, the picker does not open
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(host).getNextStartedActivity();
        // The permission request is recorded as a started activity, with the asked permissions in
        // its extras.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Nothing else was started, so the picker did not open.
        assertNull(shadowOf(host).getNextStartedActivity());

        PhotoPicker.getInstance().setSwitchType(ImageSwitchType.MULTI).setMediaSelectType(MediaSelectType.ALL)
                .setMaxCount(1).setFileMaxSize(50_000);
        RecyclerView grid = launch().findViewById(R.id.recyclerView);
        for (int i = 0; i < 3; i++) click(grid.getChildAt(i).findViewById(R.id.selectView)); // a, then c, then b
        // a is picked; c, at 100 000 bytes, is refused for size; b is refused because one file is
        // already picked. The errors come in that order.
        assertEquals(Arrays.asList(ErrorType.FILE_MAX_SIZE, ErrorType.MAX_COUNT), errors);
    }

    @Test
    public void permissionAskRestoredAfterTheProcessDiesEndsQuietly() {
        // Denied, so launch has to ask and leaves its asking fragment on the host.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        PhotoPicker.getInstance().launch(host.get());
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        // The saved bundle is all the restored screen receives.
        host.saveInstanceState(saved);
        // the system makes the screen and its asking fragment anew from the saved state alone
        Activity restored = Robolectric.buildActivity(Activity.class).setup(saved).get();
        // After the restore, no fragment under the asking tag is left on the screen.
        assertNull(restored.getFragmentManager().findFragmentByTag("PermissionManager"));
    }

    @Test
    public void takePicture() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String path = new File(app.getCacheDir(), "shot.jpg").getPath();
        String[] taken = new String[1];
        // The setters return the manager, so the save path and callback are set before take starts
        // the camera screen.
        CameraManager.getInstance().setSavePath(path).setTakePictureCallBack(p -> taken[0] = p).take(host);
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(TackPictureActivity.class.getName(), i.getComponent().getClassName());
        TackPictureActivity camera = Robolectric.buildActivity(TackPictureActivity.class, i).setup().get();
        // One click saves the picture to the path, reports it, and finishes the screen.
        click(camera.findViewById(R.id.btTake));
        assertEquals(path, taken[0]);
        assertTrue(new File(path).exists());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void compressImagesAndVideos() throws Exception {
        List<List<File>> done = new ArrayList<>();
        MediaCompress.MediasCompressListener listener = new MediaCompress.MediasCompressListener() {
            public void onSuccess(List<File> files) { done.add(files); }
            // A failure adds a null marker before the list, so a success grows done by 1 and a
            // failure by 2.
            public void onFail(List<File> files) { done.add(null); done.add(files); }
        };
        MediaCompress.launch(app, Arrays.asList(a.getPath(), c.getPath()), listener);
        waitFor(() -> done.size() == 1);
        File image = done.get(0).get(0), video = done.get(0).get(1);
        // Compressed output is written to the external cache directory.
        assertEquals(app.getExternalCacheDir(), image.getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        // A 40x20 image keeps its size.
        assertEquals("40x20", bounds.outWidth + "x" + bounds.outHeight);
        assertTrue(video.getName().endsWith(".mp4"));
        // The video comes back byte for byte the same as the original.
        assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(video.toPath()));
        // one that cannot be read fails the list; the others still come back
        MediaCompress.launch(app, Arrays.asList(b.getPath(), new File(c.getParent(), "gone.mp4").getPath()), listener);
        // b compresses, and the missing file makes the batch fail: done grows to 3, with the null
        // marker at index 1 and a one-file list at index 2.
        waitFor(() -> done.size() == 3);
        assertNull(done.get(1));
        assertEquals(1, done.get(2).size());
    }
}
