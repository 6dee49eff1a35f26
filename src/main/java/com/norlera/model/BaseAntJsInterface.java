/*
 * Exposes native features to JavaScript running in a WebView through methods marked
 * @JavascriptInterface; callback-style methods also take a dsbridge CompletionHandler. Calls
 * follow one of three paths. Quick queries such as network, location and preferences are answered
 * directly. Task-storage calls cast the argument to a JSONObject, pass it to the DataActionManager
 * singleton and return its JSON as a string. Camera, video, playback and submit requests are
 * packed into a Message and posted to the host's Handler, whose receiver answers later through the
 * CompletionHandler carried in message.obj. Most failures come back as JSON with success=false and
 * a message rather than as an exception.
 */
package com.norlera.model;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norlera.AntzbActivity;
import com.norlera.dao.AntzbDB;
import com.norlera.dao.DataActionManager;
import com.norlera.dao.DataBaseManager;
import com.norlera.service.AntzbLocationManager;
import com.norlera.service.AntzbLocationService;
import com.norlera.service.AntzbMixLocationService;
import com.norlera.ui.PreviewImageActivity;
import com.norlera.utils.AntzbUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * Bridge object whose public annotated methods are callable from page script; each takes the raw
 * argument the bridge hands over, usually a JSONObject, and reports back as a string or through a
 * CompletionHandler.
 */
public class BaseAntJsInterface {

    private AntzbActivity mContext;
    private Handler mHandler;
    /**
     * Codes placed in Message.what so the host Handler can tell requests apart; photo and video
     * each have a separate code for the mixed-location variant.
     */
    public static final int TAKE_PHOTO = 16;
    public static final int TAKE_PHOTO_MIX = 17;
    public static final int PLAY_VIDEO = 3;
    public static final int SUBMIT_TASK = 4;
    public static final int SUBMIT_ALL_TASK = 5;
    public static final int TAKE_PHOTO_ALBUM = 6;
    public static final int RECORD_VIDEO = 32;
    public static final int RECORD_VIDEO_MIX = 33;

    /**
     * Null until setAntBinder or setAntMixBinder is called after construction.
     */
    private AntzbLocationService.AntBinder mAntBinder;
    private AntzbMixLocationService.AntBinder mAntMixBinder;

    private AntzbDB antzbDB;
    /**
     * Held weakly so this bridge does not keep the WebView alive after the page is gone.
     */
    private WeakReference<WebView> mWebViewWeakReference;

    /**
     * Full constructor; the database handle is fetched from the shared DataBaseManager instance
     * once, at construction time.
     */
    public BaseAntJsInterface(AntzbActivity context, Handler handler, WebView webView) {
        this.mContext = context;
        this.mHandler = handler;
        mWebViewWeakReference = new WeakReference<WebView>(webView);
        antzbDB = DataBaseManager.INSTANCE.getAntzbDB();
    }

    public void setAntBinder(AntzbLocationService.AntBinder binder) {
        this.mAntBinder = binder;
    }

    public void setAntMixBinder(AntzbMixLocationService.AntBinder binder) {
        this.mAntMixBinder = binder;
    }

    /**
     * Shorter constructor that leaves the WebView reference and antzbDB null; mHandler may also be
     * null, which the photo, video and playback methods check for.
     */
    public BaseAntJsInterface(AntzbActivity context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Returns true only when finish() returned without throwing; the argument is ignored.
     */
    @JavascriptInterface
    public boolean finishPage(Object msg) {
        boolean flag = false;
        try {
            mContext.finish();
            flag = true;
        } catch (Exception e) {

        }
        return flag;
    }

    @JavascriptInterface
    public String checkAvailableNetWork(Object msg) {
        boolean flag = AntzbUtil.checkAvailableNetWork(mContext);
        // The boolean is sent back as the text "true" or "false".
        return String.valueOf(flag);
    }

    /**
     * Builds a JSON string from the latest GPS fix held by AntzbLocationManager. With a fix,
     * gpsCoord puts longitude before latitude, e.g. "116.4,39.9". It also carries the bearing in
     * degrees, the fix time in epoch milliseconds, and gpsStrength 1.
     */
    @JavascriptInterface
    public String getGPS(Object msg) {
        JSONObject object = new JSONObject();
        boolean isOpen = AntzbUtil.isOpenForGPS(mContext);
        try {
            if (isOpen && AntzbLocationManager.getInstance().getGpsLocation() != null) {
                Location location = AntzbLocationManager.getInstance().getGpsLocation();
                if (location == null) {
                    object.put("gpsStrength", 0);
                } else {
                    object.put("gpsCoord", location.getLongitude() + "," + location.getLatitude());
                    object.put("gpsDirection", location.getBearing());
                    object.put("gpsTime", location.getTime());
                    object.put("gpsStrength", 1);
                }
            } else {
                int strength = isOpen ? 0 : -1;// 未开启GPS返回 -1 ;已开启GPS但未收到定位信息返回 0;
                object.put("gpsStrength", strength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back whatever fields were set before any exception, so
            // JavaScript always receives a JSON string, possibly "{}".
            return object.toString();
        }
    }

    /**
     * Same output shape as getGPS, but it reads the mixed location and does not check whether GPS
     * is switched on.
     */
    @JavascriptInterface
    public String getMixLocation(Object msg) {
        JSONObject object = new JSONObject();
        try {
            if (AntzbLocationManager.getInstance().getMixLocation() != null) {
                Location location = AntzbLocationManager.getInstance().getMixLocation();
                if (location == null) {
                    object.put("gpsStrength", 0);
                } else {
                    object.put("gpsCoord", location.getLongitude() + "," + location.getLatitude());
                    object.put("gpsDirection", location.getBearing());
                    object.put("gpsTime", location.getTime());
                    object.put("gpsStrength", 1);
                }
            } else {
                int strength = -1;// 未收到混合定位信息返回 -1
                object.put("gpsStrength", strength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return object.toString();
        }
    }

    @JavascriptInterface
    public void openGPSSetting(Object msg, CompletionHandler<String> completionHandler) {
        // Only opens the system GPS settings screen; completionHandler is not called here.
        AntzbUtil.forwardGPSSetting(mContext);
    }

    /**
     * The request kind is chosen by which field the JSON has: "takePhoto" starts the camera or
     * album through the Handler, and "delete" removes an image file. flag records whether this
     * method must answer by itself. It becomes false once a Message is posted, because the
     * Handler's receiver then holds the CompletionHandler and answers when capture ends.
     */
    @JavascriptInterface
    public void takePhoto(Object msg, CompletionHandler<String> completionHandler) {
        JSONObject object = new JSONObject();
        boolean flag = true;
        try {
            if (msg != null) {
                JSONObject json = (JSONObject) msg;
                if (json.has("takePhoto")) {//相机
                    if (mHandler != null) {
                        // The value picks the source, ignoring case: "takePhoto", which is also
                        // the default, opens the camera and "album" opens the gallery. Any other
                        // value is answered with success=false.
                        String name = json.optString("takePhoto", "takePhoto");
                        if ("takePhoto".equalsIgnoreCase(name)) {
                            //拍照
                            String type = json.optString("locationtype", "mixed");
                            Message message = Message.obtain();
                            if ("mixed".equalsIgnoreCase(type)) {
                                message.what = TAKE_PHOTO_MIX;
                            } else {
                                message.what = TAKE_PHOTO;
                            }
                            // The CompletionHandler travels in message.obj so the receiver can
                            // answer the page later.
                            message.obj = completionHandler;
                            Bundle bundle = new Bundle();
                            // compress defaults to false and reaches the receiver through the
                            // message Bundle.
                            boolean isCompress = json.optBoolean("compress", false);
                            bundle.putBoolean("compress", isCompress);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                            flag = false;
                        } else if ("album".equalsIgnoreCase(name)) {
                            //相册
                            Message message = Message.obtain();
                            message.what = TAKE_PHOTO_ALBUM;
                            message.obj = completionHandler;
                            Bundle bundle = new Bundle();
                            boolean isCompress = json.optBoolean("compress", false);
                            bundle.putBoolean("compress", isCompress);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                            flag = false;
                        } else {
                            object.put("success", false);
                            object.put("message", "不支持的takePhoto");
                        }
                    } else {
                        // Without a Handler the request cannot be forwarded, so it is answered
                        // with success=false and no message text.
                        object.put("success", false);
                    }
                } else if (json.has("delete")) {
                    String url = json.optString("url", null);
                    if (url != null) {
                        File file = new File(url);
                        if (file.exists()) {
                            boolean flag1 = file.delete();
                            // The file's URI is broadcast for media scanning after deletion so
                            // media listings can drop the removed image.
                            Uri localUri = Uri.fromFile(file);
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
                            // success mirrors the boolean returned by File.delete.
                            object.put("success", flag1);
                            object.put("message", flag1 ? "图片删除成功" : "图片删除失败");
                        } else {
                            object.put("success", false);
                            object.put("message", "图片[" + url + "]不存在");
                        }
                    } else {
                        object.put("success", false);
                        object.put("message", "图片地址传入为空");
                    }
                }
            } else {
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } catch (Exception e) {
            // A non-JSONObject argument fails the cast and also ends up here, reported as illegal
            // JSON.
            e.printStackTrace();
            try {
                object.put("success", false);
                object.put("message", "传入非法json");
            } catch (Exception e1) {
                e1.printStackTrace();
                // If even the error fields cannot be written, the method returns without answering
                // the page.
                return;
            }
        }
        try {
            // Answer here only when no Message was posted; otherwise the Handler's receiver is the
            // one expected to complete the call.
            if (flag) {
                completionHandler.complete(object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors takePhoto for video: a "second" field starts recording through the Handler, and
     * "delete" removes a video file. Unlike the image path, no media-scan broadcast follows a
     * deletion.
     */
    @JavascriptInterface
    public void takeVideo(Object msg, CompletionHandler<String> completionHandler) {
        JSONObject object = new JSONObject();
        boolean flag = true;
        try {
            if (msg != null) {
                JSONObject json = (JSONObject) msg;
                if (json.has("second")) {
                    if (mHandler != null) {
                        Message message = Message.obtain();

                        // A missing locationtype counts as "mixed" and gives RECORD_VIDEO_MIX; any
                        // other value gives RECORD_VIDEO.
                        String type = json.optString("locationtype", "mixed");
                        if ("mixed".equalsIgnoreCase(type)) {
                            message.what = RECORD_VIDEO_MIX;
                        } else {
                            message.what = RECORD_VIDEO;
                        }
                        message.obj = completionHandler;
                        Bundle bundle = new Bundle();
                        // "second" is known to be present here, but a value that cannot be read as
                        // a number falls back to 10, e.g. {second:"abc"} records with 10.
                        bundle.putInt("second", json.optInt("second", 10));
                        bundle.putBoolean("compress", json.optBoolean("compress", false));
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                        // The receiver now owns the CompletionHandler, so this method must not
                        // answer as well.
                        flag = false;
                    } else {
                        object.put("success", false);
                    }
                } else if (json.has("delete")) {
                    String url = json.optString("url", null);
                    if (url != null) {
                        File file = new File(url);
                        if (file.exists()) {
                            boolean flag1 = file.delete();
                            object.put("success", flag1);
                            object.put("message", flag1 ? "视频删除成功" : "视频删除失败");
                        } else {
                            object.put("success", false);
                            object.put("message", "视频[" + url + "]不存在");
                        }
                    } else {
                        object.put("success", false);
                        object.put("message", "视频地址传入为空");
                    }
                }
            } else {
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                object.put("success", false);
                object.put("message", "传入非法json");
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            if (flag) {
                completionHandler.complete(object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores every key of the JSON object as a preference through AntzbUtil. optString renders
     * numbers and booleans as text, so e.g. {count: 5} is saved as the string "5".
     */
    @JavascriptInterface
    public String savePreference(Object msg) {
        JSONObject object = new JSONObject();
        boolean flag = false;
        try {
            if (msg != null) {
                JSONObject json = (JSONObject) msg;
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    //优先当字符串解析
                    String value = json.optString(key, null);
                    if (value == null) {
                        //字符串没有值则当Integer解析
                        int ivalue = json.optInt(key, -99);
                        AntzbUtil.saveIntAttr(mContext, key, ivalue);
                    } else {
                        AntzbUtil.saveStrAttr(mContext, key, value);
                    }
                }
                // success is set only after every key has been stored. An exception partway leaves
                // the earlier keys saved and reports success false.
                flag = true;
                object.put("success", true);
            } else {
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                object.put("success", flag);
                object.put("message", "传入非法json");
            } catch (Exception e1) {
                e1.printStackTrace();
                return object.toString();
            }
        } finally {
            return object.toString();
        }
    }

    /**
     * Looks the key up as a string first. If that is empty it tries the int store, where -99 marks
     * absence. It returns the int when found, otherwise "", so a stored int of exactly -99 reads
     * back as "".
     */
    @JavascriptInterface
    public Object getPreference(Object msg) {
        String sp = AntzbUtil.getStrAttrValue(mContext, msg.toString(), "");
        if(AntzbUtil.isEmpty(sp)){
            int ip = AntzbUtil.getIntAttrValue(mContext, msg.toString(), -99);
            if(ip!=-99){
                return  ip;
            }
        }else {
            return sp;
        }
        return "";
    }

    /**
     * Reads only the string store, passing defValue through as the default for a missing key.
     */
    @JavascriptInterface
    public String getPreference(String key, String defValue) {
        return AntzbUtil.getStrAttrValue(mContext, key, defValue);
    }

    @JavascriptInterface
    public void palyVideo(String videoUrl) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = PLAY_VIDEO;
            message.obj = videoUrl;
            mHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public String saveClaimedTaskAddress(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                object = DataActionManager.getInstance().saveTaskAddress(json);
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public String saveTask(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                object = DataActionManager.getInstance().saveTask(json);
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public String getTaskDataById(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            String taskId = String.valueOf(msg);
            JSONObject data = DataActionManager.getInstance().getTaskDataById(taskId);
            object.put("success", true);
            object.put("data", data);
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public String getUndoneTaskAddress(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                // The page counts pages from 1 while the manager receives them from 0. For
                // example, pageNo 3 is rewritten to 2 in the same JSON before the query. A value
                // of 0 or below stays as given, and a missing pageNo is not added.
                int pageNo = json.optInt("pageNo", 0);
                if (pageNo > 0) {
                    pageNo = pageNo - 1;
                    json.put("pageNo", pageNo);
                }
                object = DataActionManager.getInstance().queryUndoneTaskAddress(json);
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public String getUnSubmitedTask(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;

                int pageNo = json.optInt("pageNo", 0);
                if (pageNo > 0) {
                    pageNo = pageNo - 1;
                    json.put("pageNo", pageNo);
                }

                object = DataActionManager.getInstance().getUnSubmitedTask(json);
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public String getExpiredTask(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;

                int pageNo = json.optInt("pageNo", 0);
                if (pageNo > 0) {
                    pageNo = pageNo - 1;
                    json.put("pageNo", pageNo);
                }

                object = DataActionManager.getInstance().queryExpiredTaskAddress(json);
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public String completeTask(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                object = DataActionManager.getInstance().completeTask(json);
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public String cleanExpiredTask(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                object = DataActionManager.getInstance().cleanExpiredTask(json);
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public String deleteTask(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                object = DataActionManager.getInstance().deleteTask(json);
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public void submitTask(Object msg, final CompletionHandler completionHandler) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                String taskId = json.optString("taskId", "");
                String addId = json.optString("addId", "");
                String flag = json.optString("flag", "");

                // Both ids must be non-empty; flag may be empty and is forwarded as is.
                if (!AntzbUtil.isEmpty(taskId) && !AntzbUtil.isEmpty(addId)) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("taskId", taskId);
                    bundle.putString("addId", addId);
                    bundle.putString("flag", flag);
                    bundle.putInt("mission action type", 1);//为了区分是一个任务提交还是全部提交
                    message.setData(bundle);
                    message.what = SUBMIT_TASK;
                    message.obj = completionHandler;
                    mHandler.sendMessage(message);
                } else {
                    object.put("success", false);
                    object.put("message", "请传入[taskId,addId]");
                    completionHandler.complete(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
                completionHandler.complete(object);
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
            completionHandler.complete(object);
        }
    }

    @JavascriptInterface
    public void submitAllTask(Object msg, final CompletionHandler completionHandler) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("mission action type", 2);//为了区分是一个任务提交还是全部提交
                bundle.putLong("nowDate", json.optLong("nowDate", -1));
                bundle.putString("uid", json.optString("uid", ""));
                bundle.putString("flag", json.optString("flag", ""));

                message.setData(bundle);
                message.what = SUBMIT_ALL_TASK;
                message.obj = completionHandler;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
                completionHandler.complete(object);
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
            completionHandler.complete(object);
        }
    }

    @JavascriptInterface
    public String getUnCompletedCount(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                String uid = json.optString("uid", null);
                long nowDate = json.optLong("nowDate", 0);
                if (!AntzbUtil.isEmpty(uid) && nowDate > 0) {
                    object = DataActionManager.getInstance().queryCountOfUnCompletedTaskAddress(uid, nowDate);
                } else {
                    object.put("success", false);
                    object.put("message", "参数非法");
                }
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public String countSaveTaskByAddId(Object msg) {
        int flag = -1;
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                String take_task_id = json.optString("taskId", null);
                String take_task_address_id = json.optString("addId", null);
                if (!AntzbUtil.isEmpty(take_task_id) && !AntzbUtil.isEmpty(take_task_address_id)) {
                    flag = DataActionManager.getInstance().querySavedTaskCount(take_task_id, take_task_address_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(flag);
    }

    @JavascriptInterface
    public String getExpiredCount(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null) {
            try {
                JSONObject json = (JSONObject) msg;
                String uid = json.optString("uid", null);
                long nowDate = json.optLong("nowDate", 0);
                if (!AntzbUtil.isEmpty(uid) && nowDate > 0) {
                    object = DataActionManager.getInstance().queryCountOfExpiredTaskAddress(uid, nowDate);
                } else {
                    object.put("success", false);
                    object.put("message", "参数非法");
                }
            } catch (Exception e) {
                e.printStackTrace();
                object.put("success", false);
                object.put("message", "传入非法json");
            }
        } else {
            object.put("success", false);
            object.put("message", "传入非法json");
        }
        return object.toString();
    }

    @JavascriptInterface
    public void previewImages(Object msg) throws Exception {
        JSONObject object = new JSONObject();
        if (msg != null && msg instanceof JSONObject) {
            JSONObject object1 = (JSONObject) msg;
            JSONArray array = object1.optJSONArray("data");
            if (array == null) {
                return;
            }
            ArrayList<String> list = new ArrayList<String>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                list.add(array.getString(i));
            }
            Intent intent = new Intent(mContext, PreviewImageActivity.class);
            intent.putStringArrayListExtra("imgurls", list);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

}
