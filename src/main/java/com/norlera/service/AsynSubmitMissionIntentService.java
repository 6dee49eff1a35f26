/*
 * Uploads locally queued task records to a server from a background intent service, one task
 * address at a time. For an address, a query thread reads its unsubmitted records and marks each
 * as uploading. It queues media IDs that have no stored value into a three-slot queue, which a
 * second thread drains by uploading each one. Per-record failure, success and total counts are
 * kept as stored string attributes keyed by taskId_addrId_pid. Every upload result re-runs
 * submitTaskContent, which submits the record's JSON once all media IDs resolve to stored URLs, or
 * reports failure once all media are accounted for and at least one failed. Each record's outcome
 * decrements a shared pending counter; at zero the address result is broadcast and, in submit-all
 * mode, the next address is fetched.
 */
package com.norlera.service;

import android.content.Intent;
import android.util.SparseArray;

import com.norlera.AntzbActivity;
import com.norlera.base.BaseHttpCallback;
import com.norlera.dao.AntzbAddrPointDB;
import com.norlera.dao.AntzbDB;
import com.norlera.dao.DataBaseManager;
import com.norlera.entity.AntzbResp;
import com.norlera.entity.SubmitResp;
import com.norlera.http.TaskHttp;
import com.norlera.utils.AntzbUtil;
import com.norlera.utils.FileUtil;
import com.norlera.utils.MapperUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The intent handler only validates input and picks an address; the rest of the chain runs on the
 * query thread, the consumer thread and the upload callbacks, all sharing this instance's queues
 * and counters.
 */
public class AsynSubmitMissionIntentService extends AsynMissionIntentService {

    /**
     * Intent extra key carrying ACTION_TYPE_SUBMIT or ACTION_TYPE_SUBMITALL; an intent without it
     * does nothing.
     */
    public static final String FIELD_MISSION_ACTION_TYPE = "mission action type";
    public static final int ACTION_TYPE_SUBMIT = 1;
    public static final int ACTION_TYPE_SUBMITALL = 2;

    /**
     * Status codes sent in broadcasts: -1 marks failures, 0 success and 1 an informational tip
     * such as the end of an upload run.
     */
    private static final int SUBMIT_STATUS_FAILURE = -1;
    private static final int SUBMIT_STATUS_SUCCESS = 0;
    private static final int SUBMIT_STATUS_TIP = 1;
    /**
     * Process-wide flags; of these only isCancel is written here, reset to false at the start of
     * each handled intent.
     */
    public static volatile boolean SUBMITTING = false;
    public static volatile boolean isCancel = false;
    public static volatile boolean isUploading=false;
    private long mLongExtra;
    /**
     * Reset to 3 at the start of every handled intent.
     */
    private volatile int repactCount = 3;//总重试次数

    /**
     * No-argument constructor that Android uses to create the service; it passes an empty worker
     * name.
     */
    public AsynSubmitMissionIntentService() {
        super("");
    }

    public AsynSubmitMissionIntentService(String name) {
        super(name);
    }

    /**
     * Overrides the parent's callback with no action.
     */
    @Override
    public void call(Object result) {

    }


    /**
     * Fetched once per service instance: antzbDB holds the per-object task rows keyed by pid,
     * antzbAddrPointDB the task address rows.
     */
    private AntzbDB antzbDB = DataBaseManager.INSTANCE.getAntzbDB();
    private AntzbAddrPointDB antzbAddrPointDB = DataBaseManager.INSTANCE.getAntzbAddrPointDB();
    /**
     * Only the first page of up to 500 unsubmitted rows per address is read, because pageNo is
     * never advanced here.
     */
    private int pageNo = 0;
    private int pageSize = 500;

    /**
     * Producer: loads the address's unsubmitted rows, sets the pending-row counter, then either
     * submits each row directly or feeds its media IDs to a SubmitMediaThread it starts first.
     */
    class QueryMediaThread implements Runnable {
        private String taskId;
        private String addrId;
        private String taskTitle;

        public QueryMediaThread(String taskId, String addrId,String taskTitle) {
            this.taskId = taskId;
            this.addrId = addrId;
            this.taskTitle=taskTitle;
        }

        @Override
        public void run() {
            String uid = AntzbUtil.getStrAttrValue(getApplicationContext(), "uid", null);
            JSONObject param = new JSONObject();
            try {
                param.put("taskId", taskId);
                param.put("addId", addrId);
                param.put("uid", uid);
                param.put("pageNo", pageNo);
                param.put("pageSize", pageSize);
                // The row query filters by task, address and uid; paging comes from the outer
                // fields.
                JSONArray taskArray = antzbDB.queryUnSubmitTask(param);
                if (taskArray != null && taskArray.length() > 0) {
                    // The consumer starts before any media is queued so the three-slot queue can
                    // drain while this loop is still enqueueing; without it, putMediaPath would
                    // wait forever on the fourth ID.
                    SubmitMediaThread thread = new SubmitMediaThread(taskId, addrId,taskTitle);
                    new Thread(thread).start();

                    int taskpid = taskArray.length();
                    // One count per row, released by submitNextMissionAddress when the row is
                    // answered or judged failed. Example: 3 rows start it at 3, and the third
                    // release drops it to 0 and closes the address.
                    curTaskCount = new AtomicInteger(taskpid);
                    for (int i = 0; i < taskpid; i++) {
                        JSONObject t = taskArray.getJSONObject(i);
                        String resourceArrStr = t.optString("resourceArrStr", null);
                        String pid = t.optString("pid", null);

                        String failedkey = taskId + "_" + addrId + "_" + pid + "_failure";
                        // Resets the row's failure counter to 0, so failures from an earlier pass
                        // don't count toward this one.
                        AntzbUtil.saveStrAttr(getApplicationContext(), failedkey, "0");

                        //更新队列任务状态为上传中
                        antzbDB.updateStatus(taskId, addrId, pid, 3);

                        //列下pid所有媒体文件ID,为后面依据ID回溯ID所对应的服务器返回的媒体URL用
                        String allMediaKey = taskId + "_" + addrId + "_" + pid + "_ALLMEDIA";
                        // The comma-separated media IDs are stored so submitTaskContent can later
                        // swap each ID in the row JSON for its URL; an empty list is stored as an
                        // empty string.
                        AntzbUtil.saveStrAttr(getApplicationContext(), allMediaKey, AntzbUtil.isEmpty(resourceArrStr) ? "" : resourceArrStr);

                        int mediaCount = 0;
                        // A row without media goes straight to submission; with no total stored
                        // for it, submitTaskContent reads the default total of 0.
                        if (null == resourceArrStr || resourceArrStr.trim().length() <= 0) {
                            submitTaskContent(taskId, addrId, pid,taskTitle);
                        } else {
                            //媒体ID对应的URL存在SP对象中
                            thread.setPid(pid);
                            String[] allMedias = resourceArrStr.split(",");
                            mediaCount = allMedias.length;
                            String allMediasKey = taskId + "_" + addrId + "_" + pid;
                            AntzbUtil.saveStrAttr(getApplicationContext(), allMediasKey, String.valueOf(mediaCount));
                            int mediaSiteCount = 0;
                            for (String mediaID : allMedias) {
                                // A stored value under the media ID counts that medium as already
                                // uploaded; only IDs without one are queued.
                                String mediaPath = AntzbUtil.getStrAttrValue(getApplicationContext(), mediaID, null);
                                if (mediaPath != null) {
                                    mediaSiteCount++;
                                } else {
                                    // Blocks while the queue holds 3 entries, until the consumer
                                    // takes one.
                                    putMediaPath(mediaID, pid);
                                }
                            }
                            // When every medium already has a stored value, no upload callback
                            // will come for this row, so the success count is set to the full
                            // total and the row is submitted here. Example: IDs a,b both stored
                            // gives mediaSiteCount 2 = mediaCount 2.
                            if (mediaSiteCount == mediaCount) {
                                String successKey = taskId + "_" + addrId + "_" + pid + "_success";//上传成功的媒体文件数
                                AntzbUtil.saveStrAttr(getApplicationContext(), successKey, String.valueOf(mediaSiteCount));
                                submitTaskContent(taskId, addrId, pid,taskTitle);
                            }
                        }
                    }
                   // Tells the consumer that no more IDs will come, so it drains what is left and
                   // exits instead of waiting.
                   thread.setRunning(false);

                } else {
                    // With no rows the counter starts at 0, so the decrement in
                    // submitNextMissionAddress reaches -1 and the address is closed at once.
                    curTaskCount = new AtomicInteger(0);
                    submitNextMissionAddress(taskId, addrId);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Waits on the queue's monitor while it holds 3 entries, because offer on the full bounded
         * queue would return false and drop the ID; notifyAll then wakes a consumer waiting on an
         * empty queue.
         */
        public void putMediaPath(String mediaPath) throws Exception {
            synchronized (mediaArrayQueue) {
                while (mediaArrayQueue.size() == 3) {
                    System.out.println("producter is waitting ");
                    mediaArrayQueue.wait();
                }
                mediaArrayQueue.offer(mediaPath);
                mediaArrayQueue.notifyAll();
            }
        }

        /**
         * Keeps the queue monitor across both offers, so the consumer, which polls both queues
         * under that same monitor, always gets an ID together with its pid. The pid queue is a
         * plain LinkedList and is touched only under this monitor.
         */
        private void putMediaPath(String mediaPath, String pid) throws Exception {
            synchronized (mediaArrayQueue) {
                putMediaPath(mediaPath);
                mediaPidQueue.offer(pid);
            }
        }

    }

    /**
     * Consumer: takes one media ID at a time from the shared queue and hands it with its pid to
     * doUploadMutiPartMedia, until running is cleared and the queue is empty.
     */
    class SubmitMediaThread implements Runnable {
        private String taskId;
        private String addrId;
        private String taskTitle;
        private String pid;
        private volatile boolean running = true;

        public SubmitMediaThread(String taskId, String addrId,String taskTitle) {
            this.taskId = taskId;
            this.addrId = addrId;
            this.taskTitle=taskTitle;
        }

        @Override
        public void run() {
            try {
                // This outer size check runs without the monitor; the block below re-checks under
                // it before polling.
                while (running || mediaArrayQueue.size() > 0) {
                    synchronized (mediaArrayQueue) {
                        // Waits only while more IDs may still come; once running is false, an
                        // empty queue ends the loop at the break below.
                        while (running && mediaArrayQueue.isEmpty()) {
                            System.out.println("consumer is waiting");
                            mediaArrayQueue.wait();
                        }
                        if (mediaArrayQueue.isEmpty()) {
                            break;
                        }
                        String mediaPath = mediaArrayQueue.poll();
                        String mediaPid = mediaPidQueue.poll();
                        System.out.println("get : " + mediaPath);
                        // The queued entry is the media ID itself and is passed on as the file
                        // path. The call runs while the monitor is held, so the producer cannot
                        // enqueue until it returns.
                        doUploadMutiPartMedia(taskId, addrId, mediaPid != null ? mediaPid : pid, mediaPath, taskTitle);
                        // Wakes a producer blocked on a full queue now that a slot is free.
                        mediaArrayQueue.notifyAll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public boolean isRunning() {
            return running;
        }

        /**
         * Set under the monitor with notifyAll so that a consumer waiting on an empty queue wakes,
         * sees running false and exits.
         */
        public void setRunning(boolean running) {
            synchronized (mediaArrayQueue) {
                this.running = running;
                mediaArrayQueue.notifyAll();
            }
        }


        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }

    /**
     * Bounded to 3, so at most three media IDs wait ahead of the uploader; its monitor also guards
     * mediaPidQueue.
     */
    private Queue<String> mediaArrayQueue = new LinkedBlockingQueue<>(3);
    /**
     * The pid for each entry of mediaArrayQueue, in the same order.
     */
    private Queue<String> mediaPidQueue = new LinkedList<>();
    /**
     * Pending row count for the current address; it is null until the first QueryMediaThread sets
     * it, so submitNextMissionAddress must not run before that.
     */
    private AtomicInteger curTaskCount=null;//当前批量任务下任务对象数量

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * For a single submit the task title is left empty; for submit-all the addresses for nowDate
     * are first reset, then taken one at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        isCancel = false;
        repactCount = 3;

        // Debug mode, read from the stored string "true" or "false", adds per-file progress
        // broadcasts.
        isDebug = Boolean.valueOf(AntzbUtil.getStrAttrValue(this, "debug", "false"));

        if (intent == null) {
            return;
        }

        if (intent.hasExtra(FIELD_MISSION_ACTION_TYPE)) {
            missionActionType = intent.getIntExtra(FIELD_MISSION_ACTION_TYPE, -1);
            // nowDate stays -1 when the extra is missing, which skips submit-all.
            nowDate = intent.getLongExtra("nowDate", -1l);
            switch (missionActionType) {
                case ACTION_TYPE_SUBMIT:
                    String taskId = intent.getStringExtra("taskId");
                    String addId = intent.getStringExtra("addId");
                    String taskTitle="";
                    doSubmitSingleMission(taskId, addId, taskTitle);
                    break;
                case ACTION_TYPE_SUBMITALL:
                    try {
                        // initUploadReadyStatus either returns true or throws, so the run depends
                        // on nowDate and on the reset not failing.
                        if (nowDate > -1 && initUploadReadyStatus(nowDate)) {
                            submitAllMissionAddress(nowDate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 初始化待上传状态
     */
    private boolean initUploadReadyStatus(long now) throws Exception {
        // Passes status -1 and the date to the address table reset; any exception is rethrown to
        // onHandleIntent, which then skips the run.
        try {
            JSONObject param = new JSONObject();
            param.put("status", -1);
            param.put("nowDate", now);
            antzbAddrPointDB.initAddressStatusForSubmitALL(param);
        } catch (Exception e) {
            throw e;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Kept from the intent so that each finished address can fetch the next one for the same date.
     */
    private long nowDate = -1;

    /**
     * 提交一个任务对象,如果有多媒体资源，则在多媒体资源上传成功后再提交
     * 如果提交的字符串里媒体资源并没有URL等全部替换为URL，则等待下次进入队列时替换
     */

    private void submitAllMissionAddress(long nowDate) {
        if (nowDate < 0) return;
        try {
            String uid = AntzbUtil.getStrAttrValue(getApplicationContext(), "uid", null);
            // Without a logged-in uid the service stops without any broadcast.
            if (AntzbUtil.isEmpty(uid)) {
                stopSelf();
                return;
            }
            JSONObject param = new JSONObject();
            param.put("pageNo", 0);
            // Fetches a single address per call; the next one is fetched only when
            // submitNextMissionAddress closes this one, so addresses are handled one after
            // another.
            param.put("pageSize", 1);
            param.put("uid", uid);
            param.put("nowDate", nowDate);
            JSONArray missionAddresses = antzbAddrPointDB
                    .queryTaskAddressToBeSubmited(param);
            // When no addresses are left, the run ends with an end-of-upload broadcast at status
            // 1.
            if (missionAddresses == null || missionAddresses.length() == 0) {
                stopSelf();
                sendMessage("任务上传结束",1,null );
                return;
            }
            String taskId = missionAddresses.getJSONObject(0).optString(
                    "taskId");
            String addId = missionAddresses.getJSONObject(0).optString("addId");
            param = new JSONObject();
            param.put("taskId", taskId);
            param.put("addId", addId);
            param.put("status", 3);
            // Marks the picked address with status 3 before its rows are processed.
            antzbAddrPointDB.updateTaskAddressStatus(param, -2);
            JSONObject json = missionAddresses.getJSONObject(0);
            // Reads the ids again from the same row with null defaults, and passes the title
            // along.
            doSubmitSingleMission(json.optString("taskId", null), json.optString("addId", null),json.optString("taskTitle",""));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared response object that every sendMessage call refills before serializing it.
     */
    private AntzbResp antzbResp = new AntzbResp();

    /**
     * @param taskTitle 任务标题
     */
    private void doSubmitSingleMission(String taskId, String addId, String taskTitle) {
        // The literal "null" is rejected as well as empty ids; the failure is counted for the
        // address and no query thread is started.
        if (AntzbUtil.isEmpty(taskId) || AntzbUtil.isEmpty(addId) || "null".equalsIgnoreCase(taskId) || "null".equalsIgnoreCase(addId)) {
            sendMessage("taskid或addrId为空", -1, null);
            countFailed(addId);
            return;
        }
        String uid = AntzbUtil.getStrAttrValue(getApplicationContext(), "uid", null);

        QueryMediaThread queryMediaThread = new QueryMediaThread(taskId, addId,taskTitle);

        // Runs the row query and everything after it off the thread that called this method.
        new Thread(queryMediaThread).start();

    }


    /**
     * Returns true and records a database error message for the pid when the path does not exist
     * or the file has length 0; debug mode also broadcasts it.
     */
    private boolean noExistFile(String taskId, String addrId, String pid, String filePath) {
        File file = new File(filePath);
         if (!file.exists()||file.length()<=0) {
            String errorMessage="";
             if(!file.exists()){
                 errorMessage="图片或视频文件不存在";
             }else{
                 errorMessage="图片或视频文件被损坏";
             }
            antzbDB.updateFailedMessage(taskId, addrId, pid,errorMessage);
            if(isDebug){
                sendMessage(errorMessage, 1, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Uploads one file and, in every outcome that gets past the checks, re-runs submitTaskContent
     * so the row is judged again against its counters.
     */
    private void doUploadMutiPartMedia(final String taskId, final String addrId, final String pid, String filePath,final String taskTitle) {
        String failedkey = taskId + "_" + addrId + "_" + pid + "_failure";
        String failedCount = AntzbUtil.getStrAttrValue(getApplicationContext(), failedkey, "0");
        // An empty pid counts as a failed medium without trying the upload.
        if(AntzbUtil.isEmpty(pid)){
            System.out.println(pid+" is empty");
            AntzbUtil.saveStrAttr(getApplicationContext(), failedkey, String.valueOf(Integer.valueOf(failedCount) + 1));
            submitTaskContent(taskId, addrId, pid,taskTitle);
            return;
        }
        // A missing or empty file counts as a failure, so the row can still reach its failure
        // verdict once all media are accounted for.
        if(noExistFile(taskId,addrId,pid,filePath)){
            FileUtil.asynWriteLog(taskId + "::" + addrId + "::" + pid + "::"+"不存在:"+filePath);
            AntzbUtil.saveStrAttr(getApplicationContext(), failedkey, String.valueOf(Integer.valueOf(failedCount) + 1));
            submitTaskContent(taskId, addrId, pid,taskTitle);
            return;
        }

        if(isDebug){
            sendMessage("正在提交【"+filePath+"】", 1, null);
        }

        if(filePath==null||filePath.trim().length()==0){
            return;
        }

        String uid = AntzbUtil.getStrAttrValue(getApplicationContext(), "uid", null);
        // The resumable upload reports through this callback; success and failure each add one to
        // their counter before the row is judged again.
        aliyunPartHttp.doResumableUpload(this, uid, filePath, new BaseHttpCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String respStr) {
                String successKey = taskId + "_" + addrId + "_" + pid + "_success";//上传成功的媒体文件数
                String successCount = AntzbUtil.getStrAttrValue(getApplicationContext(), successKey, "0");

                // Read-modify-write of the stored string, e.g. "1" becomes "2".
                AntzbUtil.saveStrAttr(getApplicationContext(), successKey, String.valueOf(Integer.valueOf(successCount) + 1));

                submitTaskContent(taskId, addrId, pid,taskTitle);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if(isDebug){
                    sendMessage("哎呀。。。不好意思走神了。。。" + errorMsg, 1, null);
                }

                FileUtil.asynWriteLog(taskId + "::" + addrId + "::" + pid + "::"+"提交出错:"+statusCode+","+errorMsg);
                String failedkey = taskId + "_" + addrId + "_" + pid + "_failure";
                String failedCount = AntzbUtil.getStrAttrValue(getApplicationContext(), failedkey, "0");
                //累加失败次数
                AntzbUtil.saveStrAttr(getApplicationContext(), failedkey, String.valueOf(Integer.valueOf(failedCount) + 1));

                submitTaskContent(taskId, addrId, pid,taskTitle);
            }


        });

    }

    private boolean isDebug = false;
    /**
     * Logs the message with its status and JSON data, then broadcasts the serialized response
     * under the extra "message" with the activity's broadcast action; any exception is printed and
     * swallowed.
     */
    private void sendMessage(String message, int status, Object data) {
        try {
            System.out.println(message + "::" + status + "::" + MapperUtils.writeMapper(data));
            FileUtil.asynWriteLog(message + "::" + status + "::" + MapperUtils.writeMapper(data));
                antzbResp.setStatus(status);
                antzbResp.setMessage(message);
                antzbResp.setData(data);
                Intent intent = new Intent(AntzbActivity.ACTION_TYPE_BROAD);
                intent.putExtra("message", MapperUtils.writeMapper(antzbResp));
                sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交到服务器
     * @param taskTitle 任务标题
     */
    private void submitTaskContent(String taskId, String addId, String pid,String taskTitle) {
        //因为提交的是多媒体任务
        //如果有失败的媒体资源,并且失败的媒体资源加成功的媒体资源个数
        // 等于所有媒体资源时则终止提交
        String failedkey = taskId + "_" + addId + "_" + pid + "_failure";
        // All three counters default to 0 when not stored; they are parsed before the try block,
        // so a non-numeric value propagates to the caller.
        String failedCount = AntzbUtil.getStrAttrValue(getApplicationContext(), failedkey, "0");
        //上传成功的媒体文件数
        String successKey = taskId + "_" + addId + "_" + pid + "_success";
        String successCount = AntzbUtil.getStrAttrValue(getApplicationContext(), successKey, "0");
        //上传总的媒体文件数
        String allMediasKey = taskId + "_" + addId + "_" + pid;
        String allMediasCount = AntzbUtil.getStrAttrValue(getApplicationContext(), allMediasKey, "0");
        int mediaCount = Integer.valueOf(allMediasCount);
        try {
            // Loads the row's JSON payload by pid; any exception from here on is printed, and the
            // row gets no further handling in this call.
            JSONObject obj = antzbDB.queryTaskByPid(pid);
            String jsonStr = obj.getString("jsonStr");

            String[] media = null;
            String allMediaKey = taskId + "_" + addId + "_" + pid + "_ALLMEDIA";
            String allMedias = AntzbUtil.getStrAttrValue(getApplicationContext(), allMediaKey, null);
            if (!AntzbUtil.isEmpty(allMedias)) {
                media = allMedias.split(",");
            }
            //单对象数据全部上传成功
            boolean success = true;
            if (media != null) {
                for (String mediaID : media) {
                    if (!AntzbUtil.isEmpty(mediaID)) {
                        String url = AntzbUtil.getStrAttrValue(getApplicationContext(), mediaID, null);
                        if(!AntzbUtil.isEmpty(url)){
                            // Every occurrence of the ID is replaced by its URL; replaceAll treats
                            // the ID as a regular expression.
                            jsonStr = jsonStr.replaceAll(mediaID, url);
                        }else{
                            // A medium without a stored value means its upload is still pending
                            // for this row.
                            success = false;
                            break ;
                        }

                    }
                }
            }

            // Failure verdict when all media are accounted for and at least one failed. Example: 3
            // media with 2 successes and 1 failure gives 3 >= 3 and 1 > 0; with 2 successes and 0
            // failures it does not apply, and the missing URL returns early to wait for the last
            // upload.
            if (Integer.valueOf(failedCount) + Integer.valueOf(successCount) >= mediaCount && Integer.valueOf(failedCount) > 0) {
                SubmitResp submitResp = new SubmitResp();
                submitResp.setAddrId(addId);
                submitResp.setTaskId(taskId);
                submitResp.setId(pid);
                sendMessage("任务多媒体提交失败",  -1, submitResp);
                countFailed(addId);
                JSONObject param = new JSONObject();
                param.putOpt("status", 4);
                param.putOpt("taskId", taskId);
                param.putOpt("addId", addId);
                // Marks the whole address with status 4 and releases this row's share of the
                // pending count.
                antzbAddrPointDB.updateTaskAddressStatus(param, -2);
                submitNextMissionAddress(taskId, addId);
                return;
            } else {
                // Not every URL is known yet, so this returns and a later upload callback tries
                // again; the pending count is left unchanged.
                if(!success){
                    return;
                }
            }
            if(isDebug){
                sendMessage("正在提交文本内容", 1, null);
            }
            // Copied to a final local so the callback can clear the per-media keys.
            final String[] medias=media;
            TaskHttp.newInstance().submitTaskContent(taskId, addId, pid, jsonStr, new BaseHttpCallback() {
                @Override
                public void onSuccess(Map<String, String> headers, String respStr) {
                    try {
                        JSONObject result = new JSONObject(respStr);
                        int code = result.optInt("code");
                        // A 409 response is handled the same as 200, as accepted.
                        if (code == 200 || code == 409) {
                            JSONObject task = antzbAddrPointDB.queryTaskAddressByTaskIdAddrId(taskId, addId);
                            // uploadCount counts accepted rows for the address; when it reaches
                            // doneCount the address row is deleted, otherwise the new count is
                            // saved. Example: doneCount 3 with uploadCount 1 saves 2, and the next
                            // acceptance makes 3 and deletes the row.
                            int one = task.getInt("uploadCount") + 1;
                            int other = task.getInt("doneCount");
                            if (one >= other) {
                                antzbAddrPointDB.del(taskId, addId);
                            } else {
                                task.put("uploadCount", one);
                                antzbAddrPointDB.update(task);
                            }
                            // Stored counters and media values are cleared only if the task row
                            // was actually deleted.
                            boolean success = (antzbDB.del(pid) > 0 ? true : false);
                            if (success) {
                                AntzbUtil.removeStrAttrValue(getApplicationContext(), allMediasKey);
                                AntzbUtil.removeStrAttrValue(getApplicationContext(), failedkey);
                                AntzbUtil.removeStrAttrValue(getApplicationContext(), successKey);
                                AntzbUtil.removeStrAttrValue(getApplicationContext(), allMediaKey);
                                if (medias != null) {
                                    for (String mediaID : medias) {
                                        if (!AntzbUtil.isEmpty(mediaID)) {
                                            AntzbUtil.removeStrAttrValue(getApplicationContext(), mediaID);
                                        }
                                    }
                                }
                            }
                            AntzbUtil.isEmpty(taskTitle);
                            SubmitResp submitResp = new SubmitResp();
                            submitResp.setAddrId(addId);
                            submitResp.setTaskId(taskId);
                            submitResp.setId(pid);
                            sendMessage("上传成功", SUBMIT_STATUS_SUCCESS, submitResp);

                        } else {
                            String errMessage = result.optString("message", "暂无错误信息");
                            //更新队列任务状态为上传失败
                            JSONObject params = new JSONObject();
                            params.put("reason", errMessage);
                            params.put("status", 4);
                            params.put("taskId", taskId);
                            params.put("addId", addId);
                            // Status 4 with the server's reason marks the address failed.
                            antzbAddrPointDB.updateTaskAddressStatus(params, Integer.MIN_VALUE);


                            SubmitResp submitResp = new SubmitResp();
                            submitResp.setAddrId(addId);
                            submitResp.setTaskId(taskId);
                            submitResp.setId(pid);
                            countFailed(addId);
                            sendMessage("提交任务出错：" + errMessage, -1,
                                    submitResp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every outcome of this response, including exceptions, so the
                        // pending count is still decremented for this row.
                        submitNextMissionAddress(taskId, addId);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    try {
                        // An empty error text is replaced by a default message.
                        if (AntzbUtil.isEmpty(errorMsg)) {
                            errorMsg = "暂无错误信息";
                        }
                        JSONObject params = new JSONObject();
                        params.put("reason", errorMsg);
                        params.put("status", 4);
                        params.put("taskId", taskId);
                        params.put("addId", addId);
                        // Same failure marking as a rejected response, with the transport error as
                        // the reason.
                        antzbAddrPointDB.updateTaskAddressStatus(params, Integer.MIN_VALUE);
                        SubmitResp submitResp = new SubmitResp();
                        submitResp.setAddrId(addId);
                        submitResp.setTaskId(taskId);
                        submitResp.setId(pid);
                        countFailed(addId);
                        sendMessage("提交任务出错：" + errorMsg, -1, submitResp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        submitNextMissionAddress(taskId, addId);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the four stored keys for one row: the total count, the failure count, the success
     * count and the media ID list; the reads before removal leave the stored values unchanged.
     */
    private void resetCount(String taskId, String addId, String pid) {
        String key = null;
        String successKey = null;

        //重置所有
        key = taskId + "_" + addId + "_" + pid + "_failure";
        AntzbUtil.getStrAttrValue(getApplicationContext(), key, "0");
        successKey = taskId + "_" + addId + "_" + pid + "_success";
        AntzbUtil.getStrAttrValue(getApplicationContext(), successKey, "0");
        String allMediasKey = taskId + "_" + addId + "_" + pid;
        String allMediasCount = AntzbUtil.getStrAttrValue(getApplicationContext(), successKey, "0");
        int mediaCount = Integer.valueOf(allMediasCount);

        String allMediaKey = taskId + "_" + addId + "_" + pid + "_ALLMEDIA";
        AntzbUtil.removeStrAttrValue(getApplicationContext(), allMediasKey);
        AntzbUtil.removeStrAttrValue(getApplicationContext(), key);
        AntzbUtil.removeStrAttrValue(getApplicationContext(), successKey);
        AntzbUtil.removeStrAttrValue(getApplicationContext(), allMediaKey);
    }

    private void submitNextMissionAddress(String taskId, String addId) {
        // Only the call that brings the count to 0 or below closes the address; earlier calls
        // return.
        int nowValue = curTaskCount.decrementAndGet();

        if (nowValue > 0) {
            //任务未完成
            return;
        }
        SubmitResp submitResp = new SubmitResp();
        submitResp.setAddrId(addId);
        submitResp.setTaskId(taskId);
        submitResp.setId(addId);
        // addId must be numeric here, because the failure map is keyed by its int value; a
        // non-numeric id throws NumberFormatException.
        Integer countFailed = this.countFailed.get(Integer.valueOf(addId));
        // Any counted failure marks the whole address failed, and its entry is removed so a later
        // run for the address starts at 0.
        if (countFailed != null && countFailed > 0) {
            sendMessage("任务提交失败",  -1, submitResp);
            this.countFailed.remove(Integer.valueOf(addId));
        } else {
            sendMessage("任务提交成功",  SUBMIT_STATUS_SUCCESS, submitResp);
        }
        // Submit-all chains to the next address on this same thread; a single submit ends with a
        // tip broadcast and stops the service.
        if (missionActionType == ACTION_TYPE_SUBMITALL) {
            submitAllMissionAddress(nowDate);
        } else {
            sendMessage("任务上传结束",  SUBMIT_STATUS_TIP, null);
            stopSelf();
        }
    }

    /**
     * Failed row count per address, keyed by the address id as an int.
     */
    private volatile SparseArray<Integer> countFailed = new SparseArray<>();//统计每个任务相应的失败单对象数量，最终统一处理

    // 累加该地址的失败次数
    private void countFailed(String addrId) {

        // A null, blank or "null" address is not counted.
        if (addrId != null && addrId.trim().length() != 0 && !"null".equalsIgnoreCase(addrId)) {
            // A new address starts at 0, so its first failure stores 1.
            Integer count = this.countFailed.get(Integer.valueOf(addrId));
            if (null == count) {
                count = 0;
            }
            count++;
            this.countFailed.put(Integer.valueOf(addrId), count);
        }
    }

}
