/*
 * Keeps one Paho MqttAsyncClient for push. connect creates the client, or replaces it when the
 * url, client id, user name or password changes. It then connects synchronously with file
 * persistence, a persistent session and a retained will, and subscribes to a topic named after the
 * client id. Incoming payloads reach the message listener as strings. Because automatic reconnect
 * is off, a connection lost with a cause asks the reconnect listener to reconnect. connect blocks
 * its calling thread until the connect and subscribe tokens complete.
 */
package com.brivitro.mqtt.push;

import android.content.Context;
import android.text.TextUtils;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.tools.NetworkUtil;
import com.brivitro.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

class MqttConnectCenter {

    /**
     * Keep-alive interval, in seconds.
     */
    private static final int KEEPALIVE_INTERVAL = 20;
    /**
     * Connect timeout, in seconds, passed to the connect options.
     */
    private static final int CONNECTION_TIMEOUT = 10;

    /**
     * Parameters of the current client. checkConnectChange compares against them, the connect
     * options use the user name and password, and the disconnect report uses the user name and
     * client id.
     */
    private String mUrl;
    private String mClientId;
    private String mUserName;
    private String mUserPassword;

    /**
     * Null before the first created client and after disconnect, which isConnected treats as not
     * connected.
     */
    private MqttAsyncClient mMqttAsyncClient;

    public MqttConnectCenter() {
    }

    private MessageReceiveListener mMessageReceiveListener;

    public void setPushReconnectListener(PushReconnectListener reconnectListener) {
        mPushReconnectListener = reconnectListener;
    }

    public void setMessageReceiveListener(MessageReceiveListener messageReceiveListener) {
        mMessageReceiveListener = messageReceiveListener;
    }

    private PushReconnectListener mPushReconnectListener;

    /**
     * Uses the app's external files directory, falling back to the internal one. It returns null
     * when neither exists or persistence cannot be built, and connect reports that as "No storage
     * available".
     */
    protected MqttClientPersistence getMqttClientPersistence(Context context) {
        try {
            File authentication = context.getExternalFilesDir(null);
            if (authentication == null) {
                authentication = context.getFilesDir();
            }
            if (authentication == null) {
                return null;
            }
            File dir = new File(authentication, "MqttConnection");
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new MqttDefaultFilePersistence(dir.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The password is read here, so a null password throws inside connect's try block and is
     * reported through onFailure.
     */
    protected MqttConnectOptions getMqttConnectOptions() {
        MqttConnectOptions options = new MqttConnectOptions();
        // Reconnection is left to the reconnect listener called from connectionLost.
        options.setAutomaticReconnect(false);
        options.setConnectionTimeout(CONNECTION_TIMEOUT);
        options.setKeepAliveInterval(KEEPALIVE_INTERVAL);
        options.setUserName(mUserName);
        options.setPassword(mUserPassword.toCharArray());
        // A persistent session lets the broker keep the subscription and queued QoS 1 messages for
        // the same client id across reconnects.
        options.setCleanSession(false);
        //遗嘱消息：客户端异常断开时由服务端发布
        options.setWill("push/status", "client_dead".getBytes(), 1, true);

        return options;
    }

    /**
     * While disconnected, up to 100 outgoing messages are buffered in memory only. Because the
     * oldest are not deleted, publishes beyond that limit are rejected.
     */
    protected DisconnectedBufferOptions getDisconnectedBufferOptions() {
        DisconnectedBufferOptions options = new DisconnectedBufferOptions();
        options.setBufferEnabled(true);
        options.setBufferSize(100);
        options.setPersistBuffer(false);
        options.setDeleteOldestMessages(false);
        return options;
    }

    private final MqttCallback mMqttCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            PushLog.d("MqttConnectCenter, connectComplete and reconnect=" + reconnect + " serverURI=" + serverURI);
            if (mMqttAsyncClient != null) {
                // The buffer options are applied after each completed connect.
                mMqttAsyncClient.setBufferOpts(getDisconnectedBufferOptions());
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            PushLog.d("MqttConnectCenter, connectionLost and cause=" + (cause != null ? cause.getMessage() : null));
            // A reconnect is requested only when a cause is given, but the loss is reported either
            // way.
            if (cause != null) {
                cause.printStackTrace();
                if (mPushReconnectListener != null) {
                    mPushReconnectListener.reconnect();
                }
            }
            LogUtils.reportLog("zpush_mqtt_connection_lost", LogUtils.getChannelMap("mqtt", ""));
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // The payload is decoded with the platform default charset.
            String messageContent = new String(message.getPayload());
            PushLog.d("MqttConnectCenter, messageArrived and topic=" + topic + " messageContent=" + messageContent);
            if (mMessageReceiveListener != null) {
                mMessageReceiveListener.onReceive(messageContent);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            PushLog.d("MqttConnectCenter, deliveryComplete");
        }
    };

    /**
     * Returns true when any parameter differs. TextUtils.equals treats two nulls as equal, so an
     * unchanged null user name does not force a new client, while a new token in userPassword
     * does.
     */
    private boolean checkConnectChange(String url, String clientId, String userName, String userPassword) {
        return !TextUtils.equals(url, mUrl) || !TextUtils.equals(clientId, mClientId) || !TextUtils.equals(userName, mUserName) || !TextUtils.equals(userPassword, mUserPassword);
    }

    private void storeConnectInfo(String url, String clientId, String userName, String userPassword) {
        mUrl = url;
        mClientId = clientId;
        mUserName = userName;
        mUserPassword = userPassword;
    }

    public void connect(Context context, String url, String clientId, String userName, String userPassword, PushConenctListener connectListener) {
        PushLog.d("MqttConnectCenter, connect called and serverURI=" + url + " clientId=" + clientId + " userName=" + userName + " password=***");
        if (!NetworkUtil.isConnected()) {
            PushLog.d("MqttConnectCenter, connect called but no network");
            if (connectListener != null) {
                connectListener.onFailure("no network");
            }
            return;
        }
        // Example: a second call with the same url, client id and user name but a refreshed token
        // tears down the old client and builds a new one.
        if (mMqttAsyncClient == null || checkConnectChange(url, clientId, userName, userPassword)) {
            if (mMqttAsyncClient != null) {
                PushLog.d("MqttConnectCenter, connect called but previous mqttClient existed");
                // The callback is cleared first, so the old client's callbacks no longer reach the
                // listeners while it is shut down.
                mMqttAsyncClient.setCallback(null);
                // The old client is then disconnected and closed, so its threads, connection and
                // persistence are released once the disconnect completes.
                try {
                    mMqttAsyncClient.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mMqttAsyncClient.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            MqttClientPersistence mqttClientPersistence = getMqttClientPersistence(context);
            if (mqttClientPersistence == null) {
                PushLog.d("MqttConnectCenter, connect called but create persistence failure");
                if (connectListener != null) {
                    connectListener.onFailure("No storage available");
                }
                return;
            }
            try {
                mMqttAsyncClient = new MqttAsyncClient(url, clientId, mqttClientPersistence);
            } catch (MqttException e) {
                e.printStackTrace();
                PushLog.d("MqttConnectCenter, connect called but create mqttClient failure");
                if (connectListener != null) {
                    connectListener.onFailure(e.getMessage());
                }
                return;
            }
            mMqttAsyncClient.setCallback(mMqttCallback);

            // The parameters are stored only after the client is built, so a failed build leaves
            // the old values for the next comparison.
            storeConnectInfo(url, clientId, userName, userPassword);
        }

        // onSuccess(true) marks an already open connection. The false passed after a fresh connect
        // marks a new one.
        if (isConnected()) {
            PushLog.d("MqttConnectCenter, connect called but isConnected");
            if (connectListener != null) {
                connectListener.onSuccess(true);
            }
            return;
        }

        try {
            IMqttToken token = mMqttAsyncClient.connect(getMqttConnectOptions());
            // Blocks until the connect finishes or fails, bounded by the connect timeout.
            token.waitForCompletion();
            if (token.getException() == null) {
                PushLog.d("MqttConnectCenter, connect success");
                // A subscribe failure throws into the catch below and is reported as a failure
                // even though the connect itself succeeded.
                mMqttAsyncClient.subscribe(clientId, 1).waitForCompletion();//订阅以clientId为名的推送主题
                if (connectListener != null) {
                    connectListener.onSuccess(false);
                }
            } else {
                MqttException exception = token.getException();
                PushLog.d("MqttConnectCenter, connect failure message=" + exception.getMessage());
                if (connectListener != null) {
                    connectListener.onFailure(exception.getMessage());
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            PushLog.d("MqttConnectCenter, connect throws exception message=" + e.getMessage());
            if (connectListener != null) {
                connectListener.onFailure(e.getMessage());
            }
        }
    }

    /**
     * The field is nulled, so isConnected returns false and the next connect builds a new client.
     * The callback is cleared, so no reconnect follows this disconnect.
     */
    public void disconnect() {
        if (mMqttAsyncClient != null) {
            PushLog.d("MqttConnectCenter, disconnect called");
            try {
                mMqttAsyncClient.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMqttAsyncClient.setCallback(null);
            mMqttAsyncClient = null;
            LogUtils.reportLog("zpush_disconnect_mqtt_event", getLogMap(""));
        }
    }

    public boolean isConnected() {
        return mMqttAsyncClient != null && mMqttAsyncClient.isConnected();
    }

    /**
     * Tags the disconnect report with the current user name, the client id and a fixed action
     * name.
     */
    private Map<String, Object> getLogMap(String message) {
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put("userId", mUserName);
        extraMap.put("zpush_mqtt_clientId", mClientId);
        extraMap.put("zpush_action_name", "断开连接");

        return extraMap;
    }

}
