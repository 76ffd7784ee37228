/*
 * Holds the home page modules as a list of ModuleEntity, each module being a set of strings. Only
 * filename and isShow have setters, so those two values can be changed after a module is loaded;
 * the rest are read-only.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 首页模块 (homepagemoduleapi)
 */
public class CategoryEntity {

    private List<ModuleEntity> modules;

    public List<ModuleEntity> getModules() {
        return modules;
    }

    /**
     * 一个模块：classname 为相对包名的界面类名（如 ".activities.community.CommunityNoticeActivity"）或 http 地址
     */
    public static class ModuleEntity {
        private String modulename;
        private String modulecode;
        private String classname;
        /**
         * isvalidate and isShow are held as String, not boolean, so callers compare their text.
         */
        private String isvalidate;
        private String filename;
        private String type;
        private String isShow;

        public String getModulename() {
            return modulename;
        }

        public String getModulecode() {
            return modulecode;
        }

        public String getClassname() {
            return classname;
        }

        public String getIsvalidate() {
            return isvalidate;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getType() {
            return type;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }
    }
}
