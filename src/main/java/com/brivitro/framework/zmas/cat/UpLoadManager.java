/*
 * Sends stored analytics records to the server in batches. An upload task queued on
 * ThreadPoolManager reads up to 100 of the oldest rows from DBManager. It builds a JSON body
 * holding the appKey and the list of rows, and posts it through ZNet. On a successful reply, a
 * second queued task deletes every row up to the batch's highest id. The volatile uploading flag
 * keeps a new upload from starting while a batch is in flight; the failure branches and the delete
 * task clear it.
 */
package com.brivitro.framework.zmas.cat;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.zmas.base.net.bean.Response;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.queue.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import okhttp3.MediaType;

/**
 * 埋点上传：从DBManager取最早的记录，POST到大数据服务，成功后删除这些记录。
 * 读库与删除排在ThreadPoolManager的任务之后，保证之前的记录已入库。
 * 服务地址可由系统属性 zmas.cat.host 指定。
 */
public class UpLoadManager {
    private static final String URL_RELEASE = "https://cat.example";
    private static final String URL_FAT = "https://cat-test.example";
    private static final int MAX_COUNT = 100;

    private static UpLoadManager instance;

    /**
     * If the system property zmas.cat.host is set, it overrides both the release and the test
     * address.
     */
    private String baseUrl = System.getProperty("zmas.cat.host", URL_RELEASE);
    /**
     * volatile so that a value written from a network callback is seen by tasks that run later on
     * the pool.
     */
    private volatile boolean uploading = false;

    private UpLoadManager() {
    }

    public static UpLoadManager getInstance() {
        if (instance == null) {
            instance = new UpLoadManager();
        }
        return instance;
    }

    public void enableDebug() {
        // Recomputed from the property, so the property still wins over the test address.
        baseUrl = System.getProperty("zmas.cat.host", URL_FAT);
    }

    /**
     * 定时上传
     */
    public void upLoadOfTimer() {
        upLoad();
    }

    /**
     * 进入后台时上传
     */
    public void upLoadOfAppBecame() {
        // Only this entry point checks isEnableUse; upLoadOfTimer uploads regardless.
        if (CatManager.getInstance().isEnableUse()) {
            upLoad();
        }
    }

    private void upLoad() {
        ThreadPoolManager.getThreadPoolManager().addTask(new Runnable() {
            @Override
            public void run() {
                // While a batch is in flight this run returns without reading anything, so the
                // same rows are not sent twice.
                if (uploading) {
                    return;
                }
                List<DBManager.Record> records = DBManager.getInstance().query(MAX_COUNT);
                if (records.isEmpty()) {
                    return;
                }
                uploading = true;
                // Rows come in ascending id order, so the last one holds the highest id. For ids 7
                // to 106, maxId is 106, and the later delete removes everything up to 106.
                final long maxId = records.get(records.size() - 1).id;
                try {
                    JSONArray list = new JSONArray();
                    for (DBManager.Record record : records) {
                        JSONObject item = new JSONObject();
                        item.put("moduleId", record.moduleId);
                        item.put("type", record.type);
                        item.put("metricKey", record.metricKey);
                        item.put("time", record.time);
                        // record.data holds JSON text written by Gson; parsing it back sends data
                        // as a nested object. A parse failure lands in the catch and drops this
                        // attempt.
                        item.put("data", new JSONObject(record.data));
                        list.put(item);
                    }
                    JSONObject body = new JSONObject();
                    body.put("appKey", CatManager.getInstance().getAppKey());
                    body.put("list", list);
                    send(body.toString(), maxId);
                } catch (Exception e) {
                    CatLog.e("UpLoad:" + e.getMessage());
                    // The flag is cleared and the rows stay in the database for the next attempt.
                    uploading = false;
                }
            }
        });
    }

    private void send(String body, final long maxId) {
        ZNet.postString().url(baseUrl + "/cat/upload").content(body).mediaType(MediaType.parse("application/json"))
                .execute(new Callback<Response<Boolean>>() {
                    @Override
                    public void onError(Exception e) {
                        CatLog.e("UpLoadError:" + e.getMessage());
                        uploading = false;
                    }

                    @Override
                    public void onResponse(Response<Boolean> response) {
                        CatLog.d("UpLoad:" + response);
                        // A reply with success false leaves the rows in place for a retry.
                        if (!response.isSuccess()) {
                            uploading = false;
                            return;
                        }
                        // Deletion is queued on the pool instead of running in the callback.
                        // uploading stays true until the delete finishes, so the next upload
                        // cannot read these rows again.
                        ThreadPoolManager.getThreadPoolManager().addTask(new Runnable() {
                            @Override
                            public void run() {
                                DBManager.getInstance().delete(maxId);
                                uploading = false;
                            }
                        });
                    }
                });
    }
}
