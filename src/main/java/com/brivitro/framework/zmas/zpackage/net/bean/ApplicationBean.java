/*
 * Serializable record of one app returned by the package server, with a nested Version holding the
 * release details. It has getters only, so its fields are filled by whatever builds it from a
 * reply. PackageNetHelper reads appKey, type and content from the bean, and content and ext from
 * its Version, to build the cached map and to decide on preloading.
 */
package com.brivitro.framework.zmas.zpackage.net.bean;

import java.io.Serializable;
import java.util.Map;

public class ApplicationBean implements Serializable {

    private String appKey;            //应用key
    /**
     * Untyped map; PackageNetHelper looks in it for a Boolean preLoad flag.
     */
    private Map content;      //发布内容
    private String desc;              //描述
    /**
     * Compared as text; getVersions preloads only when it equals "4".
     */
    private String type;             //应用类型
    /**
     * May be null; getVersions then caches only the type and skips preloading.
     */
    private Version version;        //版本信息

    public String getAppKey() {
        return appKey;
    }

    public Map getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public Version getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Handles a null version, which prints as null.
        return "ApplicationBean{" +
                "appKey='" + appKey + '\'' +
                ", content=" + content +
                ", desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                ", version='" + (version == null ? null : version.toString()) + '\'' +
                '}';
    }

    /**
     * Static, so a Version can be built without an enclosing ApplicationBean.
     */
    public static class Version {
        private String appKey;
        private int appId;
        private int appType;
        private String code;
        private int status;
        private String downloadCount;
        private String lowestVersion;
        /**
         * A string, unlike the outer bean's Map content; this is the value getVersions caches as
         * content.
         */
        private String content;
        private boolean delete;
        private String desc;
        /**
         * JSON text; preLoad parses it into a map and downloads its androidUrl entry.
         */
        private String ext;

        public String getAppKey() {
            return appKey;
        }

        public int getAppId() {
            return appId;
        }

        public int getAppType() {
            return appType;
        }

        public String getCode() {
            return code;
        }

        public int getStatus() {
            return status;
        }

        public String getDownloadCount() {
            return downloadCount;
        }

        public String getLowestVersion() {
            return lowestVersion;
        }

        public String getContent() {
            return content;
        }

        public boolean isDelete() {
            return delete;
        }

        public String getDesc() {
            return desc;
        }

        public String getExt(){
            return ext;
        }

        @Override
        public String toString() {
            return "Version{" +
                    "appKey='" + appKey + '\'' +
                    ", appId=" + appId +
                    ", appType=" + appType +
                    ", code='" + code + '\'' +
                    ", status=" + status +
                    ", downloadCount='" + downloadCount + '\'' +
                    ", lowestVersion='" + lowestVersion + '\'' +
                    ", content='" + content + '\'' +
                    ", delete=" + delete +
                    ", desc='" + desc + '\'' +
                    ", desc='" + ext + '\'' +
                    '}';
        }
    }
}
