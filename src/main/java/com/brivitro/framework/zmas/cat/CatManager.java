/*
 * Collects analytics: app start, foreground enter and exit, page stays, events and paired
 * durations. Each is wrapped in an EventTask or PageTask and handed to ThreadPoolManager. The
 * singleton holds shared state: user fields read by other classes, start and enter timestamps,
 * enter times per page object and start times per duration flag. Calls come in pairs: startUp
 * before start, appEnter before appExit, enterPage before leavePage, startDuration before
 * usageDuration. init must run first, because DBManager opens its database with the application
 * stored here and PageNameManager is initialized with it.
 */
package com.brivitro.framework.zmas.cat;

import android.app.Application;

import com.brivitro.framework.zmas.cat.page.PageArgManager;
import com.brivitro.framework.zmas.cat.page.PageNameManager;
import com.brivitro.framework.zmas.cat.page.PagePathManager;
import com.brivitro.framework.zmas.cat.queue.ThreadPoolManager;
import com.brivitro.framework.zmas.cat.task.EventTask;
import com.brivitro.framework.zmas.cat.task.PageTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 大数据埋点：页面停留(PageTask)与事件(EventTask)在ThreadPoolManager中入库，由UpLoadManager上传
 */
public class CatManager {
    /**
     * Created lazily in getInstance without locking.
     */
    private static CatManager instance;

    /**
     * Public so DBManager can build its SQLite helper from it; null until init runs.
     */
    public Application application;
    private String appKey;
    private String userId;
    private String userName;
    private String channelName;
    private Map<String, Object> extraParams;
    /**
     * Set true by init. UpLoadManager.upLoadOfAppBecame reads it to decide whether to upload.
     */
    private boolean enableUse = false;

    /**
     * startUp的时间，首次进入前台时记录启动耗时后清零
     */
    private long startUpTime;
    /**
     * Set by appEnter and read by appExit. If appExit runs with no earlier appEnter, the duration
     * is measured from 0 and equals the current epoch millis.
     */
    private long enterTime;
    /**
     * Page objects are the keys, so each page is timed separately. A second enterPage for the same
     * page overwrites its start time.
     */
    private final Map<Object, Long> pageTimeMap = new HashMap<>();
    /**
     * A repeated startDuration with the same flag replaces the earlier start time.
     */
    private final Map<String, Long> durationMap = new HashMap<>();

    private CatManager() {
    }

    public static CatManager getInstance() {
        if (instance == null) {
            instance = new CatManager();
        }
        return instance;
    }

    /**
     * 记录启动时间
     */
    public void startUp() {
        startUpTime = System.currentTimeMillis();
    }

    /**
     * @param debug true时使用测试环境地址
     */
    public void init(Application application, String appKey, boolean debug) {
        // Stores the application and enables tracking. In debug mode it switches UpLoadManager to
        // its test address, then initializes PageNameManager with the application.
        this.application = application;
        this.appKey = appKey;
        this.enableUse = true;
        if (debug) {
            UpLoadManager.getInstance().enableDebug();
        }
        PageNameManager.getInstance().init(application);
    }

    /**
     * 首次进入前台：记录从startUp到现在的启动耗时
     */
    public void start() {
        // startUpTime is zeroed once used, so only the first start after startUp records appStart.
        // For example, startUp at 1000 and start at 3500 record a duration of 2500.
        if (startUpTime > 0) {
            Map<String, Object> args = new HashMap<>();
            args.put("duration", System.currentTimeMillis() - startUpTime);
            startUpTime = 0;
            addTask(new EventTask("appStart", null, null, args));
        }
    }

    /**
     * 进入前台
     */
    public void appEnter() {
        enterTime = System.currentTimeMillis();
        addTask(new EventTask("appEnter", null, null, null));
    }

    /**
     * 进入后台，记录本次前台停留时长
     */
    public void appExit() {
        Map<String, Object> args = new HashMap<>();
        args.put("duration", System.currentTimeMillis() - enterTime);
        addTask(new EventTask("appExit", null, null, args));
    }

    public void enableLog(boolean enable) {
        CatLog.debug = enable;
    }

    public void enableUse(boolean enable) {
        this.enableUse = enable;
    }

    public boolean isEnableUse() {
        return enableUse;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public Map<String, Object> getExtraParams() {
        // Never returns null. With no params set, it returns a fresh empty map, so changes made to
        // that map are not kept.
        return extraParams == null ? new HashMap<String, Object>() : extraParams;
    }

    /**
     * 进入页面：加入页面路径并开始计时
     */
    public void enterPage(Object page) {
        if (page == null) {
            return;
        }
        // The page name is added to the path first, then timing starts. A null page is ignored.
        PagePathManager.getInstance().addPath(PageNameManager.getInstance().getPageName(page));
        pageTimeMap.put(page, System.currentTimeMillis());
    }

    /**
     * 离开页面：记录停留时长及页面参数
     */
    public void leavePage(Object page) {
        // The entry is removed here, so a second leavePage for the same page, or one with no
        // enterPage before it, records nothing.
        Long time = page == null ? null : pageTimeMap.remove(page);
        if (time == null) {
            return;
        }
        // Duration is now minus the enter time: entered at 10000 and left at 14200 gives 4200 ms.
        // Module id, name and args are read from the managers at the time the page is left.
        addTask(new PageTask(PageNameManager.getInstance().getModuleId(page), PageNameManager.getInstance().getPageName(page),
                System.currentTimeMillis() - time, PageArgManager.getInstance().get(page)));
    }

    /**
     * 事件，带上host通过updateArgs设置的参数
     */
    public void addEvent(Object host, String event, Map<String, Object> map) {
        // The caller's entries are put into the map returned by PageArgManager, so caller values
        // win on duplicate keys.
        Map<String, Object> args = PageArgManager.getInstance().get(host);
        if (map != null) {
            args.putAll(map);
        }
        addTask(new EventTask(event, PageNameManager.getInstance().getModuleId(host), PageNameManager.getInstance().getPageName(host), args));
    }

    /**
     * 自定义事件，只带传入的参数
     */
    public void addCustomEvent(Object host, String event, Map<String, Object> map) {
        // Unlike addEvent, no page args are merged; map is passed as given and may be null.
        addTask(new EventTask(event, PageNameManager.getInstance().getModuleId(host), PageNameManager.getInstance().getPageName(host), map));
    }

    public void startDuration(String flag, long time) {
        durationMap.put(flag, time);
    }

    /**
     * 与startDuration成对调用，以flag为事件名记录两次时间之差
     */
    public void usageDuration(String flag, long time) {
        // The event is named by flag and its duration is time minus the stored start, so 5000 then
        // 8200 gives 3200. The start is removed, so each start pairs with one usage; with no
        // matching start nothing is recorded.
        Long start = durationMap.remove(flag);
        if (start == null) {
            return;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("duration", time - start);
        addTask(new EventTask(flag, null, null, args));
    }

    /**
     * @param key   页面对应的模块id
     * @param label 页面名称
     */
    public void updateArgs(Object host, String key, String label, Map<String, Object> map) {
        // Page names are updated only when a key or a label is given; the args are stored either
        // way.
        if (key != null || label != null) {
            PageNameManager.getInstance().updatePage(host, label, key);
        }
        PageArgManager.getInstance().put(host, map);
    }

    /**
     * Drops both the stored args and the name override for host.
     */
    public void clearArgs(Object host) {
        PageArgManager.getInstance().remove(host);
        PageNameManager.getInstance().remove(host);
    }

    /**
     * Every record goes through ThreadPoolManager's task queue, the same queue UpLoadManager uses
     * to read and delete records.
     */
    private void addTask(Runnable task) {
        ThreadPoolManager.getThreadPoolManager().addTask(task);
    }
}
