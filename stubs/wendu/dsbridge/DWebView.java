// Stand-in for DSBridge's wendu.dsbridge.DWebView (working replacement of the bridge protocol).
// Java objects registered with addJavascriptObject(object, namespace) are reached from the page
// through window._dsbridge.call("namespace.method", argsJson), argsJson being
// {"data": <arg>, "_dscbstub": "<callback name>"}: the object's @JavascriptInterface method
// method(Object arg, CompletionHandler handler) (asynchronous: each complete/setProgressData calls
// window[<callback name>](JSON of {code: 0, data: value}) in the page) or method(Object arg)
// (synchronous: call returns {"code": 0, "data": value}) is invoked. A missing method answers
// {"code": -1, "data": ""}. callHandler(method, args) calls the page's
// window._handleMessageFromNative({method, callbackId, data: JSON array of args}).
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private static final String TAG = "dsBridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callID;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Only _dsbridge is added here. DSBridge also registers its own _dsb namespace (dsinit,
        // returnValue, hasNativeMethod, closePage), so page calls to those answer code -1 in this
        // stub.
        super.addJavascriptInterface(new InnerJavascriptInterface(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
        }
    }

    public void callHandler(String method, Object[] args) {
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", ++callID);
            info.put("data", new JSONArray(Arrays.asList(args == null ? new Object[0] : args)).toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
            return;
        }
        // The script is sent at once. DSBridge holds calls made before the page has called
        // _dsb.dsinit and dispatches them afterwards, so here a call made before the page's bridge
        // script is ready finds no handler.
        evaluateOnMain("window._handleMessageFromNative(" + info + ")");
    }

    private void evaluateOnMain(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** The object the page reaches as window._dsbridge. */
    public class InnerJavascriptInterface {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                ret.put("data", "");
                int dot = methodName.trim().lastIndexOf('.');
                String namespace = dot < 0 ? "" : methodName.trim().substring(0, dot);
                String name = methodName.trim().substring(dot + 1);
                Object target = javaScriptNamespaceInterfaces.get(namespace);
                if (target == null) {
                    Log.e(TAG, "Js bridge called, but can't find a corresponded JavascriptObject, namespace: " + namespace);
                    return ret.toString();
                }
                JSONObject args = argStr == null ? new JSONObject() : new JSONObject(argStr);
                Object arg = args.opt("data");
                final String callback = args.optString("_dscbstub", null);
                Method method = findMethod(target.getClass(), name, true);
                boolean async = method != null;
                if (method == null) {
                    method = findMethod(target.getClass(), name, false);
                }
                if (method == null || method.getAnnotation(JavascriptInterface.class) == null) {
                    Log.e(TAG, "Not find method \"" + name + "\" implementation with @JavascriptInterface");
                    return ret.toString();
                }
                method.setAccessible(true);
                if (async) {
                    method.invoke(target, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            answer(retValue, true);
                        }

                        @Override
                        public void complete() {
                            answer(null, true);
                        }

                        @Override
                        public void setProgressData(Object value) {
                            answer(value, false);
                        }

                        private void answer(Object value, boolean complete) {
                            if (callback == null) {
                                return;
                            }
                            JSONObject data = new JSONObject();
                            try {
                                data.put("code", 0);
                                data.put("data", value);
                            } catch (JSONException e) {
                                Log.e(TAG, "answer " + callback, e);
                                return;
                            }
                            String script = String.format("%s(%s.data);", callback, data);
                            if (complete) {
                                script += "delete window." + callback;
                            }
                            evaluateOnMain(script);
                        }
                    });
                } else {
                    ret.put("code", 0);
                    ret.put("data", method.invoke(target, arg));
                }
            } catch (Exception e) {
                Log.e(TAG, "Call failed: " + methodName, e);
            }
            return ret.toString();
        }
    }

    private static Method findMethod(Class<?> cls, String name, boolean async) {
        try {
            return async ? cls.getMethod(name, Object.class, CompletionHandler.class) : cls.getMethod(name, Object.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
