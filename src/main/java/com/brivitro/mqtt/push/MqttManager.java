/*
 * Singleton that drives the MQTT push connection. Public calls hop to the UI thread to adjust the
 * flags and post mConnectRunnable to a work queue. There the runnable fetches a token from the
 * push repository and connects through MqttConnectCenter. Failures and lost connections go through
 * reConnect, which reposts the runnable after the configured interval until the configured retry
 * limit is hit. init must set a context first, or connect and tryConnect do nothing. Incoming
 * messages are forwarded to this class's own listener.
 */
package com.brivitro.mqtt.push;

import android.content.Context;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.bean.mqtt.MqttTokenResp;
import com.brivitro.framework.push.base.bean.mqtt.RequestToken;
import com.brivitro.framework.tools.NetworkUtil;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.framework.tools.WorkQueueUtil;
import com.brivitro.util.LogUtils;

public class MqttManager {

    private boolean isDebug;
    private Context context;

    private final WorkQueueUtil mMqttWorkQueue;

    private final MqttConnectCenter mMqttConnectCenter;

    private final MessageFilter mMessageFilter;

    /**
     * True while an attempt is running. The runnable sets it, and success, failure, an exception
     * or disconnect clear it. It stops overlapping attempts.
     */
    private volatile Boolean mConnectingFlag = false;

    /**
     * Turned off by disconnect and back on by connect. While it is false, reConnect, tryConnect
     * and the runnable all stop.
     */
    private volatile Boolean mNeedRetryFlag = true;

    /**
     * Set the first time the runnable runs and cleared by disconnect, and read through
     * isDoConenctAction.
     */
    private volatile Boolean mConectActionFlag = false;

    /**
     * Counts retries since the last success or explicit connect. It is reset to 0 on success, by
     * connect and tryConnect, and when the limit is hit.
     */
    private volatile int mRetryCount = 0;

    private static final MqttManager instance = new MqttManager();

    private MqttManager() {
        mMqttWorkQueue = WorkQueueUtil.create("lego_push_work_thread");
        mMqttConnectCenter = new MqttConnectCenter();
        mMessageFilter = new MessageFilter();

        mMqttConnectCenter.setPushReconnectListener(new PushReconnectListener() {

            @Override
            public void reconnect() {
                MqttManager.this.reConnect();
            }
        });

        // The field is read at delivery time, so a listener set after construction still receives
        // messages.
        mMqttConnectCenter.setMessageReceiveListener(new MessageReceiveListener() {
            @Override
            public void onReceive(String message) {
                if (mMessageReceiveListener != null) {
                    mMessageReceiveListener.onReceive(message);
                }
            }
        });
    }

    public static MqttManager getInstance() {
        return instance;
    }

    private MessageReceiveListener mMessageReceiveListener;

    public void setMessageReceiveListener(MessageReceiveListener messageReceiveListener) {
        mMessageReceiveListener = messageReceiveListener;
    }

    public synchronized void init(Context context, boolean isDebug) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        this.isDebug = isDebug;
    }

    public boolean isInitialized() {
        return context != null;
    }

    /**
     * Example with a maximum of 3: successive failures post the runnable with counts 1, 2 and 3.
     * The fourth failure finds 3 >= 3, resets the count to 0 and stops, so a later loss starts a
     * fresh series.
     */
    private void reConnect() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mNeedRetryFlag) {
                    PushLog.d("MqttManager, reConnect called but not need retry");
                    return;
                }
                if (mConnectingFlag) {
                    PushLog.d("MqttManager, reConnect called but isConnecting");
                    return;
                }
                int maxRetryCount = PushManager.getInstance().getMaxRetryCount();
                if (mRetryCount >= maxRetryCount) {
                    PushLog.d("MqttManager, reConnect called but retryCount>" + maxRetryCount);
                    mRetryCount = 0;
                    return;
                }
                mRetryCount++;

                int reconnectInterval = PushManager.getInstance().getMqttReconnectInterval();
                PushLog.d("MqttManager, reConnect called reconnectInterval=" + reconnectInterval + " seconds retryCount=" + mRetryCount);
                // The interval is in seconds and is converted to milliseconds for the delayed
                // post.
                mMqttWorkQueue.post(mConnectRunnable, reconnectInterval * 1000);
            }
        });
    }

    private final Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mConectActionFlag) {
                mConectActionFlag = true;
            }
            if (!mNeedRetryFlag) {
                PushLog.d("MqttManager, run connect but not need retry");
                return;
            }
            if (mConnectingFlag) {
                PushLog.d("MqttManager, run connect but isConnecting");
                return;
            }
            if (!NetworkUtil.isConnected()) {
                PushLog.d("MqttManager, run connect but no network");
                return;
            }
            PushLog.d("MqttManager, run connect");
            // The flag is raised before the token request and the blocking connect, so calls
            // arriving meanwhile back off.
            mConnectingFlag = true;
            try {
                MqttTokenResp mqttTokenResp = PushManager.getInstance().getPushRepository().getToken(RequestToken.create());
                mMqttConnectCenter.connect(context, generateConnectUrl(mqttTokenResp), mqttTokenResp.getClientId(), mqttTokenResp.getUserId(), mqttTokenResp.getToken(), new PushConenctListener() {
                    @Override
                    public void onSuccess(boolean success) {
                        PushLog.d("MqttManager, connect success");
                        // Removes any copy of the runnable posted while this attempt ran.
                        mMqttWorkQueue.remove(mConnectRunnable);
                        mConnectingFlag = false;
                        mRetryCount = 0;
                        LogUtils.reportLog("zpush_connect_mqtt_success", LogUtils.getChannelMap("mqtt", ""));
                    }

                    @Override
                    public void onFailure(String failureMessage) {
                        PushLog.d("MqttManager, connect failure message=" + failureMessage);
                        // Only the first failure of an attempt clears the flag and schedules a
                        // retry. A later callback finds the flag already cleared and is just
                        // logged.
                        if (mConnectingFlag) {
                            mMqttWorkQueue.remove(mConnectRunnable);
                            mConnectingFlag = false;
                            reConnect();
                            LogUtils.reportLog("zpush_connect_mqtt_failed", LogUtils.getChannelMap("mqtt", failureMessage));
                        } else {
                            PushLog.d("MqttManager, connect failure but repeat callback");
                        }
                    }
                });
            } catch (Throwable e) {
                // An exception, for example from the token request, clears the flag and retries
                // without sending a failure report.
                e.printStackTrace();
                mConnectingFlag = false;
                PushLog.d("MqttManager, connect failure message=" + e.getMessage());
                reConnect();
            }
        }
    };

    /**
     * Turns retrying back on and resets the count, then posts at once even if already connected.
     * In that case the connect center answers onSuccess(true).
     */
    public void connect() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized()) {
                    PushLog.d("MqttManager, connect called but not initialized");
                    return;
                }
                PushLog.d("MqttManager, connect called");
                mNeedRetryFlag = true;
                mRetryCount = 0;
                mMqttWorkQueue.post(mConnectRunnable);
            }
        });
    }

    /**
     * Unlike connect, it does nothing after disconnect, during an attempt or while connected, so
     * it can be called freely.
     */
    public void tryConnect() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized()) {
                    PushLog.d("MqttManager, tryConnect called but not initialized");
                    return;
                }
                if (!mNeedRetryFlag) {
                    PushLog.d("MqttManager, tryConnect called but not need retry");
                    return;
                }
                if (mConnectingFlag) {
                    PushLog.d("MqttManager, tryConnect called but isConnecting");
                    return;
                }
                if (isConnected()) {
                    PushLog.d("MqttManager, tryConnect called but isConnected");
                    return;
                }
                PushLog.d("MqttManager, tryConnect called");
                mRetryCount = 0;
                mMqttWorkQueue.post(mConnectRunnable);
            }
        });
    }

    public void disconnect() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushLog.d("MqttManager, disconnect called");
                // The flags drop before the queued runnable is removed, so a runnable already past
                // its checks can still finish, while any reConnect that follows stops.
                mNeedRetryFlag = false;
                mConnectingFlag = false;
                mConectActionFlag = false;
                mMqttWorkQueue.remove(mConnectRunnable);
                mMqttConnectCenter.disconnect();
            }
        });
    }

    public boolean isConnected() {
        return mMqttConnectCenter.isConnected();
    }

    public boolean isDoConenctAction() {
        return mConectActionFlag;
    }

    private String generateConnectUrl(MqttTokenResp mqttTokenResp) {
        return (isDebug ? "ws://" : "wss://") + mqttTokenResp.getIp() + ":" + mqttTokenResp.getPort() + "/mqtt?appKey=" + PushManager.APP_KEY + "&isPush=true";
    }

    /**
     * True when MessageFilter already holds this message. Callers pair it with recordMessage to
     * drop repeats.
     */
    public boolean repeatMessage(String message) {
        return mMessageFilter.contains(message);
    }

    public void recordMessage(String message) {
        mMessageFilter.add(message);
    }

}
