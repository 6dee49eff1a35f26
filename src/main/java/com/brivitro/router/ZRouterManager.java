package com.brivitro.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dalvik.system.DexFile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZRouterManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile ZRouterManager instance;

    @SuppressLint("StaticFieldLeak")
    private Context context;

    @NonNull
    private final Map<String, Class<? extends Activity>> ACTIVITY_LIST = new HashMap<>();

    @NonNull
    private final Map<String, Class<?>> HANDLER_LIST = new HashMap<>();

    /**
     * Maps an opener activity to the routed activity created from it; the linked map keeps
     * iteration in insertion order.
     */
    @NonNull
    private final Map<Activity, Activity> JUMP_LIST = new LinkedHashMap<>();

    @Nullable
    private Activity topActivity;

    @Nullable
    private Activity currentActivity;

    private ZRouterManager(){}

    public static ZRouterManager getInstance(){
        if(instance == null){
            synchronized (ZRouterManager.class){
                if(instance == null){
                    instance = new ZRouterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each failing class is logged and skipped, so one bad registrar does not stop the others.
     */
    public void init(Application application){
        context = application;
        List<String> classNames = getClassName();
        for (String className : classNames) {
            try {
                Class<?> clazz = Class.forName(className);
                // A class implementing both interfaces is treated only as an activity registrar.
                if (IRouter.class.isAssignableFrom(clazz)) {
                    ((IRouter) clazz.newInstance()).injectActivity();
                    RouterLog.d("Activity:" + clazz.getSimpleName() + " inject success");
                } else if (IRouterHandler.class.isAssignableFrom(clazz)) {
                    ((IRouterHandler) clazz.newInstance()).injectHandler();
                    RouterLog.d("Handler:" + clazz.getSimpleName() + " inject success");
                }
            } catch (Exception e) {
                RouterLog.e("initException:" + className + ":" + e.getMessage());
            }
        }
    }

    private List<String> getClassName() {
        List<String> classNames = new ArrayList<>();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            DexFile df = new DexFile(applicationInfo.sourceDir);
            Enumeration<String> iterator = df.entries();
            while (iterator.hasMoreElements()) {
                String className = iterator.nextElement();
                // This is a substring match, so subpackages and any class name containing this
                // text are included along with the registrars.
                if (className.contains("com.brivitro.router")) {
                    classNames.add(className);
                }
            }
        } catch (Exception e) {
            RouterLog.e("init scan classes:" + e.getMessage());
            // Without a dex file (a JVM run, e.g. Robolectric) the class files beside this one are
            // listed from the class path folder instead.
            try {
                for (String file : new java.io.File(ZRouterManager.class.getResource("ZRouterManager.class").toURI()).getParentFile().list()) {
                    if (file.endsWith(".class")) classNames.add("com.brivitro.router." + file.substring(0, file.length() - 6));
                }
            } catch (Exception ex) {
                RouterLog.e("init scan class path:" + ex.getMessage());
            }
        }
        // If both scans fail, the list comes back empty and no routes are registered.
        return classNames;
    }

    public void injectActivity(@NonNull String path, @NonNull Class<? extends Activity> clazz) {
        // Null arguments are ignored despite the annotations.
        if (path == null || clazz == null)
            return;
        RouterLog.d("injectActivity:[" + path + "]:" + clazz.getSimpleName());
        ACTIVITY_LIST.put(path, clazz);
    }

    public void injectHandler(@NonNull String path,@NonNull Class<?> clazz){
        if (path == null || clazz == null)
            return;
        RouterLog.d("injectHandler:[" + path + "]:" + clazz.getSimpleName());
        HANDLER_LIST.put(path, clazz);
    }

    public boolean open(@NonNull String path,@Nullable RouterCallback callback, @Nullable String... callBackMethods){
        // beforeOpen returning true cancels navigation, and notFound is not called.
        if(callback != null && callback.beforeOpen(path))return false;
        final Uri uri = Uri.parse(path);
        final String key = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
        boolean result;
        // Activity routes are tried first, so a key registered in both tables opens the activity.
        if(ACTIVITY_LIST.containsKey(key)){
           result = openActivity(uri,key,callback,callBackMethods);
        }else if(HANDLER_LIST.containsKey(key)){
            result = openHandler(path,uri,key,callback);
        }else{
            if(callback != null)callback.notFound(path);
            result = false;
        }
        return result;
    }

    private boolean openActivity(Uri uri, String key, RouterCallback callback, String... callBackMethods){
        // Captured before startActivity so that the new activity's onActivityCreated pairs it with
        // this opener.
        currentActivity = topActivity;
        Class<? extends Activity> targetClass = ACTIVITY_LIST.get(key);
        if (targetClass == null) {
            RouterLog.e(key + "find class is null");
            return false;
        }
        Intent mIntent = new Intent().setClass(context, targetClass);
        Bundle bundle = new Bundle();
        Set<String> parames = uri.getQueryParameterNames();
        if (parames != null) {
            for (String name : parames) {
                String value = uri.getQueryParameter(name);
                // Every query value is passed as a String extra; numbers are not converted.
                bundle.putString(name, value);
                RouterLog.d(targetClass.getSimpleName() + " -> " + key + ",parame:" + name + " -> " + value);
            }
        }
        // Stored even when null, under the key ZRouter exposes for the target to read.
        bundle.putStringArray(ZRouter.ROUTER_CALL_BACK_METHODS_KEY, callBackMethods);
        mIntent.putExtras(bundle);
        // Needed because the start comes from the Application context, which has no task of its
        // own.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
        if(callback != null)callback.afterOpen(key);
        return true;
    }

    private boolean openHandler(@NonNull String path, Uri uri, String key,RouterCallback callback) {
        Class<?> targetClass = HANDLER_LIST.get(key);
        try {
            // A new handler instance is made on each call. A class that does not implement
            // ZTPRouterProtocol, or lacks an accessible no-argument constructor, throws here and
            // open returns false.
            ZTPRouterProtocol protocol = (ZTPRouterProtocol) targetClass.newInstance();
            RouterRequest request = new RouterRequest();
            Set<String> parames = uri.getQueryParameterNames();
            Map<String,String> params = new HashMap<>(parames.size());
            for (String p : parames) {
                params.put(p,uri.getQueryParameter(p));
            }
            request.params = params;
            request.path = path;
            request.host = uri.getHost();
            protocol.onHandler(context, request);
            if(callback != null)callback.afterOpen(key);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean callBack(@NonNull String callBackName, @Nullable Object... args) {
        RouterLog.d("CallBackName:" + callBackName);
        Object targetPage = getObjectKey();
        if (targetPage != null) {
            Activity activity = (Activity) targetPage;
            RouterLog.d("CallBack Activity find : " + activity.getClass().getSimpleName());
            // Below API 17 isDestroyed is unavailable, so a finishing activity alone counts as
            // gone.
            if (activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || activity.isDestroyed())) {
                RouterLog.d("CallBack Activity is Finished or Destroyed");
                return false;
            }
            // getMethods lists public methods, inherited ones included. Only those carrying
            // RouterActivityCallBack and named callBackName are tried, and the first invocation
            // that succeeds returns true.
            for (Method method : targetPage.getClass().getMethods()) {
                RouterActivityCallBack annotation = method.getAnnotation(RouterActivityCallBack.class);
                if (annotation != null && TextUtils.equals(method.getName(), callBackName)) {
                    try {
                        // An empty varargs array means a no-argument call; otherwise the array is
                        // spread as the arguments.
                        if (args.length == 0) {
                            method.invoke(targetPage);
                        } else {
                            method.invoke(targetPage, args);
                        }
                        RouterLog.d("CallBack Success !!!");
                        return true;
                    } catch (Exception e) {
                        // A failed invoke, such as one with mismatched arguments, moves on to the
                        // next matching method.
                        RouterLog.e("method.invoke" + e.getMessage());
                    }
                }
            }
        }
        return false;
    }

    @Nullable
    private Object getObjectKey() {
        // Returns the opener whose routed child is the resumed activity, or null when the top
        // activity was not opened by the router.
        if (topActivity != null && JUMP_LIST.containsValue(topActivity)) {
            for (Object obj : JUMP_LIST.keySet()) {
                if (JUMP_LIST.get(obj) == topActivity) {
                    return obj;
                }
            }
        }
        return null;
    }

    public void addActivity(@NonNull Activity page) {
        if (currentActivity != null) {
            // Only a registered route class is paired, and currentActivity is cleared either way,
            // so only the first activity created after an open is considered.
            if (ACTIVITY_LIST.containsValue(page.getClass())) {
                JUMP_LIST.put(currentActivity, page);
            }
            currentActivity = null;
        }
    }

    public void setTopActivity(@NonNull Activity page) {
        topActivity = page;
    }

    public void removeActivity(@NonNull Activity page) {
        // Also clears any pending opener, then removes pairings where the destroyed activity is
        // the opener or the child. Removing through the iterator avoids a
        // ConcurrentModificationException.
        currentActivity = null;
        Iterator<Activity> it = JUMP_LIST.keySet().iterator();
        while (it.hasNext()) {
            Activity key = it.next();
            if (key == page || JUMP_LIST.get(key) == page) {
                it.remove();
            }
        }
    }

    public boolean isExist(String path){
        return ACTIVITY_LIST.containsKey(path);
    }
}
