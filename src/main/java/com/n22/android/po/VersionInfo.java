/*
 * Nested reply of the version check, mapped by field name: VersionInfo holds Opt, Opt holds a list
 * of Data, and each Data holds the two update flags and one H5VersionInfo. Only getters exist, so
 * a JSON mapper such as Gson fills the private fields directly.
 */
package com.n22.android.po;

import java.util.List;

/**
 * 版本检查的应答（更新服务器 getVersionInfo.do 的 JSON）：
 * {"opt":{"data":[{"appUpdate":..,"h5Update":..,"h5VersionInfo":{"resourceUrl":..,"h5versionCode":..}}]}}
 */
public class VersionInfo {
    private Opt opt;

    public Opt getOpt() {
        return opt;
    }

    public static class Opt {
        /**
         * Stays null when the JSON has no "data" key, so callers must check before indexing.
         */
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }
    }

    public static class Data {
        /** 是否更新 App */
        private boolean appUpdate;
        /** 是否更新 H5 资源 */
        private boolean h5Update;
        private H5VersionInfo h5VersionInfo;

        public boolean isAppUpdate() {
            return appUpdate;
        }

        public boolean isH5Update() {
            return h5Update;
        }

        public H5VersionInfo getH5VersionInfo() {
            return h5VersionInfo;
        }
    }

    /**
     * Only consulted when h5Update is true, and may be null otherwise.
     */
    public static class H5VersionInfo {
        /** H5 资源包相对更新服务器的地址 */
        private String resourceUrl;
        /** H5 资源版本号 */
        private String h5versionCode;

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getH5versionCode() {
            return h5versionCode;
        }
    }
}
