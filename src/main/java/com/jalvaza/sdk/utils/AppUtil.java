/*
 * Collects static helpers that read app-level data from Android: SDK parameters from manifest
 * meta-data or from an XML asset, version name and code, app label and dimension resources, plus
 * the external download directory, clipboard copy, URL checking, an adult-age check on ID numbers
 * and a scan for one installed package. The methods share no state apart from cachedVersionCode
 * and can be called in any order, each working from the Context or system service it is given.
 * Most failures are caught and turned into null, empty or zero results rather than thrown.
 */
package com.jalvaza.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaza.lewan.lib.common.util.FileUtils;
import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.publics.bean.UserInfoBean;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 应用程序信息工具类
 *
 */
public class AppUtil {

    /**
     * Starts at -1, and while it holds -1 getVersionCode asks the PackageManager on every call.
     */
    private static int cachedVersionCode = -1;

    /**
     * 获取应用程序指定的dimens大小
     * @param context 上下文
     * @param name    指定的资源存储在res下dimens.xml中的名字
     * @return 尺寸像素值
     */
     public static int getDimenPixelsByName(Context context, String name) {
        // The resource id is looked up by type "dimen" and the given name at run time.
        int resId    = ResourceUtil.getResourceId(context, "dimen", name);
        // getDimension returns pixels as a float already scaled for the screen density; the cast
        // truncates, so 10.5 px becomes 10.
        return (int) context.getResources().getDimension(resId);
    }


    /**
     * 获取乐玩SDK注册信息
     * @param context
     * @return 乐玩开放参数配置
     */
    public static LewanConfigBean readAppMetaConfig(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled; if the manifest has no meta-data
            // block, metaData is null, the next line throws inside the try, and the method returns
            // null.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appId        = appInfo.metaData.getString("LEWAN_APPID");
            // An id with a "BR" prefix keeps only the text after it up to any further "BR":
            // "BR12345" splits into "" and "12345", giving "12345".
            if (!TextUtils.isEmpty(appId) && appId.startsWith("BR")) {
                appId = appId.split("BR")[1];
            }
            // get plus String.valueOf is used instead of getString because manifest meta-data that
            // looks numeric is stored as an Integer, which getString would return as null; an
            // absent key becomes the text "null".
            String uniquekey   = String.valueOf(appInfo.metaData.get("LEWAN_UNIQUEKEY"));
            String channelId   = String.valueOf(appInfo.metaData.get("LEWAN_CHANNEL"));
            String cid         = String.valueOf(appInfo.metaData.get("LEWAN_CID"));
            String versionName = String.valueOf(appInfo.metaData.get("LEWAN_VERSION"));

            LewanConfigBean configBean = new LewanConfigBean();
            configBean.setSdkVersonName(versionName);
            configBean.setCid(cid);
            configBean.setChannelId(channelId);
            configBean.setUniquekey(uniquekey);
            configBean.setAppid(appId);
            return configBean;

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("乐玩SDK获取配置参数失败，请检查项目的AndroidManifest.xml文件中是否已经正确的配置了乐玩SDK参数！");

        }
        // Reached only after an exception, so callers must handle a null config.
        return null;

    }

    /**
     * 获取应用的版本名称
     * @param context 上下文
     * @return 返回应用版本名称
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
            // Null and empty names both come back as ""; an exception also leaves versionName at
            // "", so this method never returns null.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    /**
     * 外部存储卡（sdcard）
     * @return 判断当前手机中是否存在sdcard卡
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as no card.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }

    /**
     * 获取sdcard卡中的下载目录（download）
     * @return 返回download下载目录路径
     */
    public static String getDownloadDir() {
        String downloadDir = Environment.getExternalStorageDirectory()
                + "/download/";
        // 下载目录
        File fileDir = new File(downloadDir);
        // 判断是否存在，如果不存在则创建
        if (!fileDir.exists()) {
            // The path string, ending in a separator, is returned whether or not mkdirs succeeds.
            fileDir.mkdirs();
        }
        return downloadDir;
    }


    /**
     * 获取当前app版本号
     * @param context 上下文
     * @return 版本号，获取失败返回0
     */
    public static int getVersionCode(Context context) {

        if (cachedVersionCode == -1) {
            try {
                PackageInfo pi =
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pi.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A missing package gives 0, the documented failure value.
                return 0;
            }
        }

        return cachedVersionCode;
    }

    /**
     * 获取应用名称
     * @param context 上下文
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        PackageManager manager = null;
        ApplicationInfo info = null;

        try {
            manager = context.getApplicationContext().getPackageManager();
            info = manager.getApplicationInfo(context.getApplicationContext().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }

        return (String) manager.getApplicationLabel(info);
    }

    /**
     * 读取assets目录下的lewan_sdk_config.xml配置项
     *
     * @param context 上下文
     * @return LewanConfigBean
     */

    public static final LewanConfigBean readAssetsConfig(Context context) {
        LogUtils.d("从Assest获取配置文件信息");
        LewanConfigBean configBean = null;
        InputStream configStream = null;

        try {
            // The file must sit directly under assets; the stream is wrapped for SAX, and
            // ConfigXmlHandler receives the bean before parsing, so every value arrives through
            // that handler while reader.parse runs.
            configStream = context.getAssets().open("lewan_sdk_config.xml");
            InputSource inputSource = new InputSource(configStream);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            configBean = new LewanConfigBean();
            ConfigXmlHandler handler = new ConfigXmlHandler(configBean);
            reader.setContentHandler(handler);
            reader.parse(inputSource);

        } catch (Exception e) {
            // configBean is cleared only in debug mode; otherwise the bean created before the
            // failure is returned as it stands, which is still null if the asset could not be
            // opened.
            if (LewanSDK.getInstance().isDebug()) {
                LogUtils.e("乐玩SDK获取配置参数失败，请检查项目->assets目录下lewan_sdk_config.xml文件是否存在！");
                configBean = null;
            }
        } finally {
            // Runs on success and failure alike so the asset stream is released.
            FileUtils.closeQuietly(configStream);
        }

        return configBean;
    }

    /**
     * 转换乐玩SDK的用户信息数据
     * @param userInfo 用户业务接口返回Bean对象
     * @return 转换后的用户信息，userInfo为null时返回null
     */
    public static UserInfoBean convertUserInfo(UserInfo userInfo) {
        UserInfoBean user = null;
        if (userInfo != null) {
            user = new UserInfoBean();
            // Fields are copied one to one with no checks on their values.
            user.setAuthentication(userInfo.getHas_authentication());
            user.setIsBindMobile(userInfo.getMobile());
            user.setToken(userInfo.getToken());
            user.setUid(userInfo.getUid());
            user.setUnderAge(userInfo.getIs_underage());
        }
        return user;
    }


    /**
     * 检测输入内容是否是网址 http/ftp/https
     * @param strUrl 输入的网址内容
     * @return 是网址返回true,否则false
     */
    public static boolean isUrl(String strUrl) {
        boolean matches = false;
        String regularExpressionString = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?";
        matches = Pattern.matches(regularExpressionString, strUrl);
        return matches;

    }

    /**
     * 复制到粘贴板
     * @param context - 上下文
     * @param text - 复制的文本
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is only the clip's descriptive label; the text argument is what gets pasted.
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 通过身份证信息判断是否成年（18周岁）
     * @param idCard - 身份证号
     * @return - 成年返回true, 未成年false
     */
    public static boolean isAdultByIdCard(String idCard) {
        boolean isAdult = false;
        if (TextUtils.isEmpty(idCard)
                || (15 != idCard.length() && 18 != idCard.length())) return false;
        int year = 0;
        int month = 0;
        int day = 0;
        if (idCard.length() == 15) {
            // The 15-character form holds the birth date as YYMMDD after six leading digits and is
            // read as a 1900s year, so a year field of 85 becomes 1985.
            Matcher matcher = Pattern.compile("\\d{6}(\\d{2})(\\d{2})(\\d{2}).*").matcher(idCard);
            if (matcher.find()) {
                String birthYear = "19" + matcher.group(1);
                year = Integer.valueOf(birthYear);
                month = Integer.valueOf(matcher.group(2));
                day = Integer.valueOf(matcher.group(3));
            }
        } else if (idCard.length() == 18) {
            // The 18-character form holds a four-digit year, then month and day, after the same
            // six leading digits.
            Matcher matcher = Pattern.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*").matcher(idCard);
            if (matcher.find()) {
                String birthYear = matcher.group(1);
                year = Integer.valueOf(birthYear);
                month = Integer.valueOf(matcher.group(2));
                day = Integer.valueOf(matcher.group(3));
            }
        }
        // year stays 0 when no run of digits fits the pattern, and that counts as not adult.
        if (year == 0) return false;
        idCard.substring(6, idCard.length() - 4);
        Calendar instance = Calendar.getInstance();
        // The threshold is 23:59 on the 18th birthday, with seconds and milliseconds kept from the
        // current time; month - 1 converts to Calendar's zero-based months, so someone turning 18
        // today counts as adult only from 23:59.
        instance.set(year + 18, month - 1, day, 23, 59);
        long difference = System.currentTimeMillis() - instance.getTimeInMillis();
        // Zero or a positive gap means the current time is at or past that threshold.
        if (0 <= difference) {
            isAdult = true;
        }

        return isAdult;
    }

    /**
     * 判断乐玩应用程序是否已经安装
     * @param context - 上下文
     */
    public static boolean isLewanInstalled(Context context) {
        if (null != context) {
            // Every listed package name is compared exactly with the target; a null context or
            // null list gives false.
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
            String lewanPack = "com.jalvaza.lewan";

            if (null != installedPackages) {

                for (int i = 0; i < installedPackages.size(); i++) {

                    String packageName = installedPackages.get(i).packageName;
                    if (packageName.equals(lewanPack)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
