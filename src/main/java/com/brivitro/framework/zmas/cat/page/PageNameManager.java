/*
 * Resolves a display page name and a module id for a page object. init scans the app's dex for
 * classes that carry the PageName annotation and records their values by class name. updatePage
 * lets a caller override both values for one live page object, and remove drops that override.
 * getPageName and getModuleId check the override first and then the annotation record, and
 * getPageName falls back to the class name. init must run first, or annotated classes resolve only
 * to their class name.
 */
package com.brivitro.framework.zmas.cat.page;

import android.content.Context;
import android.text.TextUtils;

import com.brivitro.framework.zmas.cat.CatLog;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageNameManager {
    /**
     * Annotation values keyed by fully qualified class name; only init fills this map.
     */
    private final Map<String, Map<String, String>> map = new HashMap<>();
    /**
     * Overrides keyed by the page object itself, so two instances of one class can carry different
     * names.
     */
    private final Map<Object, Map<String, String>> updateMap = new HashMap<>();
    private static PageNameManager instance;
    public final static String PAGE_NAME = "PAGE_NAME";
    public final static String MODULE_ID = "MODULE_ID";

    private PageNameManager() {

    }

    public static PageNameManager getInstance() {
        if (instance == null) {
            instance = new PageNameManager();
        }
        return instance;
    }

    /**
     * Each class is loaded without initialization, so static initializers do not run during the
     * scan. A failure on one class is logged and the loop moves on to the next.
     */
    public void init(Context context) {
        List<String> allClassName = getAllClassName(context);
        for (String className : allClassName) {
            try {
                Class clazz = Class.forName(className, false, getClass().getClassLoader());
                PageName nameAnnotation = (PageName) clazz.getAnnotation(PageName.class);
                if(nameAnnotation == null){
                    continue;
                }
                String pageName = nameAnnotation.name();
                String moduleId = nameAnnotation.moduleId();
                put(className,pageName,moduleId);
                CatLog.d("PutPageName:className="+className +  ",name=" + pageName+",moduleId="+ moduleId);
            } catch (Throwable e) {
                e.printStackTrace();
                CatLog.e("ScanAnnotationClass:" + e.getMessage());
            }
        }
    }

    /**
     * Any exception stops the enumeration and returns the names collected so far, which may be
     * none.
     */
    private List<String> getAllClassName(Context context) {
        List<String> classList = new ArrayList<>();
        try {
            String packageResourcePath = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
            DexFile dexFile = new DexFile(packageResourcePath);
            Enumeration<String> classNames = dexFile.entries();
            while (classNames.hasMoreElements()) {
                String className = classNames.nextElement();
                // These are substring tests, not package prefixes. Any name containing "android"
                // or "$" anywhere is skipped, which also excludes all nested and anonymous
                // classes.
                if (className.contains("com.google") || className.contains("android.support") || className.contains("javassist.bytecode")
                        || className.contains("android") || className.contains("androidx") || className.contains("com.blankj")
                        || className.contains("javassist") || className.contains("kotlin") || className.contains("$")
                        || className.contains("org.reflections") || className.contains("org.intellij")||className.contains("org.jetbrains") || className.contains("org.jacoco")
                        || className.contains("com.facebook")||className.contains("com.networkbench")||className.contains("com.squareup")) {
                    continue;
                }
                classList.add(className);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CatLog.e("GetAllClassName:" + e.getMessage());
        }
        return classList;
    }

    /**
     * Empty values are left out, so an annotation with neither field still stores an empty map for
     * the class.
     */
    private void put(String className,String pageName,String moduleId){
        if(TextUtils.isEmpty(className)){
            return;
        }
        Map<String, String> kvMap = new HashMap<>();
        if(!TextUtils.isEmpty(pageName)){
            kvMap.put(PAGE_NAME,pageName);
        }
        if(!TextUtils.isEmpty(moduleId)){
            kvMap.put(MODULE_ID,moduleId);
        }
        map.put(className, kvMap);
    }

    private Map<String, String> get(String className) {
        Map<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(className)){
            if (this.map.containsKey(className)) {
                Map<String, String> args = this.map.get(className);
                if (args != null) {
                    map.putAll(args);
                }
            }
        }
        return map;
    }

    /**
     * Both values are stored as given, even when null or empty, and replace any earlier override
     * for the same object.
     */
    public void updatePage(Object page, String pageName, String moduleId) {
        if (page != null) {
            Map<String, String> map = new HashMap<>();
            map.put(PAGE_NAME, pageName);
            map.put(MODULE_ID, moduleId);
            updateMap.put(page, map);
        }
    }

    /**
     * An override with an empty name does not fall through to the annotation. A page annotated
     * "Home" but updated with an empty name returns its class name, not "Home". A null page
     * returns null.
     */
    public String getPageName(Object page) {
        String className = page != null ? page.getClass().getName() : null;
        if (page != null) {
            if (updateMap.containsKey(page)) {
                Map<String, String> map = updateMap.get(page);
                if (map != null) {
                    String pageName = map.get(PAGE_NAME);
                    if (!TextUtils.isEmpty(pageName)) {
                        className = pageName;
                    }
                }
            }else{
                if (this.map.containsKey(className)) {
                    Map<String, String> map = this.map.get(className);
                    if (map != null && map.containsKey(PAGE_NAME)) {
                        String pageName = map.get(PAGE_NAME);
                        if (!TextUtils.isEmpty(pageName)) {
                            className = pageName;
                        }
                    }
                }
            }
        }
        return className;
    }

    /**
     * Unlike getPageName, an empty module id in the override falls through to the annotation
     * record.
     */
    public String getModuleId(Object page) {
        String moduleId = null;
        if(page != null){
            if (updateMap.containsKey(page)) {
                Map<String, String> map = updateMap.get(page);
                if (map != null) {
                    moduleId = map.get(MODULE_ID);
                }
            }
            String className = page.getClass().getName();
            if(TextUtils.isEmpty(moduleId)){
                if (this.map.containsKey(className)) {
                    Map<String, String> map = this.map.get(className);
                    // The annotation's module id is read only when that record also holds a page
                    // name. An annotation with a module id but an empty name therefore yields
                    // null.
                    if (map != null && map.containsKey(PAGE_NAME)) {
                        moduleId = map.get(MODULE_ID);
                    }
                }
            }
        }
        return moduleId;
    }

    /**
     * Removes only the override; the annotation record for the class stays.
     */
    public void remove(Object page) {
        if (page != null) {
            updateMap.remove(page);
        }
    }
}
