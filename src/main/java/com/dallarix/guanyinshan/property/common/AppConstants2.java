package com.dallarix.guanyinshan.property.common;

import java.io.File;

public class AppConstants2 {
    public static final String APP_DIR_NAME = "guanyinshan";
    public static final String CACHE_DIR = APP_DIR_NAME + File.separator + "cache";
    public static final String THUMBNAIL_DIR = APP_DIR_NAME + File.separator + "thumbnail";
    public static final String TMP_DIR = APP_DIR_NAME + File.separator + "tmp";
    public static final String LOG_DIR = APP_DIR_NAME + File.separator + "log";
    public static final String SOUND_DIR = APP_DIR_NAME + File.separator + "sound";
    public static final String VIDEO_DIR = APP_DIR_NAME + File.separator + "video";
    public static final String IMAGE_DIR = APP_DIR_NAME + File.separator + "image";
    public static final String CAMERA_DIR = "/Camera/";
    public static final String TMP_NAME = "tmp";
    public static final String ARM_EXTENSION = "arm";
    public static final String MP4_EXTENSION = "mp4";
    public static final String PNG_EXTENSION = "png";
    public static final String THUMBNAIL_NAME = "thumbnail";

    public enum FileType {
        FILE_TYPE_AUDIO,
        FILE_TYPE_VIDEO,
        FILE_TYPE_IMAGE,
        FILE_TYPE_TMP,
        FILE_TYPE_THUMBNAIL,
        FILE_TYPE_HEAD
    }

    // 模块标识
    public static final class ModuleKeys {
        public static final String HOME = "home";

        public static final String MINE = "mine";

        public static final String CIRCLE = "circle";

        public static final String COMPLAINT = "complaint";

        public static final String VOTE = "vote";

        public static final String NOTICE = "noticemodule";

        public static final String REPAIR = "repairmodule";

        public static final String CONVENIENCE = "conveniencemodule";

        public static final String LOTTERY = "lotterymodule";

        public static final String PROPERTY_PAY = "propertypaymodule";

        public static final String BUTLER = "butlermodule";

        public static final String INTEGRAL_SHOP = "integralshopmodule";

        public static final String OPEN_DOOR = "opendoormodule";

        public static final String SETTING = "setting";

        public static final String SHOP = "shopmodule";

        public static final String FINANCE = "financemodule";

        public static final String RENTAL = "rentalmodule";

        public static final String OWNERS_COMMITTEE = "ownerscommitteemodule";

        public static final String HOUSE_INSPECTOR = "houseinspectormodule";

        public static final String TRAVEL = "travelmodule";
    }
}
