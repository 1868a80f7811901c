/*
 * Holds shared constants: numeric type codes, a file-size limit, download folder paths, and the
 * names of the package, folders and file extensions. Every member except MAX_FILE_SIZE is a
 * compile-time constant, so the compiler copies its value into each class that reads it, and
 * changing one means rebuilding those classes.
 */
package com.jalvaza.lewan.lib.common.constants;

public class AppConstants {
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_1_ALT = 1;
    public static final String MIME_ANY = "*/*";
    /**
     * Equals 2 GiB, 2,147,483,648 bytes, which is one more than Integer.MAX_VALUE. The 1024L
     * operands keep the product in long; the same product in int arithmetic would wrap to
     * -2,147,483,648. The field is not final, so any code can reassign it at run time.
     */
    public static long MAX_FILE_SIZE = 1024L * 1024L * 1024L * 2L;
    /**
     * Each path starts and ends with a slash, so a file name can be appended directly.
     */
    public static final String TEMP_DIR = "/jalvaza_download/3GNavigate/temp/";
    public static final String ERROR_DIR = "/jalvaza_download/3GNavigate/error/";
    public static final String SHOTSCREEN_DIR = "/jalvaza_download/3GNavigate/shotscreen/";
    public static final String IMAGE_DIR = "/jalvaza_download/3GNavigate/.image/";
    public static final String URL_IMAGE_DIR = "/jalvaza_download/3GNavigate/.urlimage/";
    public static final String DETAILS_IMAGE_DIR = "/jalvaza_download/3GNavigate/.detailsimage/";
    public static final String APP_DOWNLOAD_DIR = "/jalvaza_download/3GNavigate/app_download/";
    public static final String APP_UPDATE_DIR = "/jalvaza_download/3GNavigate/app_update/";
    public static final String APK_UPDATE_DIR = "/jalvaza_download/3GNavigate/apk_updage/";
    public static final String APP_STORE_DIR = "/jalvaza_download/3GNavigate/app_store/";
    public static final String BACKUP_DIR = "/jalvaza_download/3GNavigate/backup/";
    public static final String TEMP_UNZIP_DIR = "/jalvaza_download/3GNavigate/tempUnzip/";

    public static final String STORE_TITLE = "应用中心";
    public static final String PACKAGE_NAME = "com.jalvaza.lewan";
    public static final String IMAGES_DIR_NAME = "images";
    public static final String JSON_DIR_NAME = "json";
    public static final String URL_JSON_DIR_NAME = "urljson";
    public static final String APK_EXTENSION = ".apk";
    public static final String WPK_EXTENSION = ".wpk";
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_5 = 5;
    public static final int TYPE_9 = 9;
    public static final int TYPE_4 = 4;
    public static final int TYPE_6 = 6;
}
