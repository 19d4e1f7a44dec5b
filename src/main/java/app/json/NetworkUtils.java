/*
 * Checks whether the device has a usable active network, and opens system Settings screens chosen
 * by an integer code. The OPEN_* constants are the codes that openSettings accepts, and each maps
 * to one Settings intent action that is started from the given Activity.
 */
package app.json;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

public class NetworkUtils {
    /**
     * A null context or no active network gives false; otherwise the active network's isAvailable
     * flag decides the result.
     */
    public static boolean isNetworkAvailable(Context context){
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * The codes run from 0 to 17 with no gaps, one per case in openSettings. A new screen needs
     * both a constant and a case, because an unmatched code falls to the default branch and does
     * nothing.
     */
    public final static int OPEN_ACCESSIBILITY_SETTINGS = 0;      //系统辅助功能设置
    public final static int OPEN_ADD_ACCOUNT_SETTINGS = 1;        //添加账号界面
    public final static int OPEN_AIRPLANE_MODE_SETTINGS = 2;      //飞行模式设置
    public final static int OPEN_APN_SETTINGS = 3;                //apn设置
    public final static int OPEN_APPLICATION_DETAILS_SETTINGS = 4;//各个应用程序设置
    public final static int OPEN_APPLICATION_DEVELOPMENT_SETTINGS = 5;//应用程序开发设置
    public final static int OPEN_APPLICATION_SETTINGS = 6;         //所有应用程序列表
    public final static int OPEN_MANAGE_ALL_APPLICATIONS_SETTINGS = 7;     //管理所有程序列表
    public final static int OPEN_MANAGE_APPLICATIONS_SETTINGS = 8;         //管理应用程序列表
    public final static int OPEN_BLUETOOTH_SETTINGS = 9;          //蓝牙设置
    public final static int OPEN_DATA_ROAMING_SETTINGS = 10;      //数据漫游设置
    public final static int OPEN_DATE_SETTINGS = 11;              //日期和时间设置
    public final static int OPEN_DEVICE_INFO_SETTINGS = 12;       //手机相关信息
    public final static int OPEN_DISPLAY_SETTINGS = 13;           //显示和设置
    public final static int OPEN_INPUT_METHOD_SETTINGS = 14;      //输入法相关
    public final static int OPEN_INPUT_METHOD_SUBTYPE_SETTINGS = 15;//输入法相关
    public final static int OPEN_MEMORY_CARD_SETTINGS = 16;       //SD卡设置
    public final static int OPEN_WIFI_SETTINGS = 17;              //WiFi设置


    /**
     * Each case starts a bare Intent carrying only its action. Calling startActivity on an
     * Activity means no new-task flag is needed. If the device has no screen for an action,
     * startActivity throws ActivityNotFoundException, and nothing here catches it.
     */
    public static void openSettings(Activity context, int settings){
        switch (settings){
            case OPEN_ACCESSIBILITY_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                break;
            case OPEN_ADD_ACCOUNT_SETTINGS:
                // This code uses ACTION_ADD_ACCOUNT, which opens the add-account flow rather than
                // a list of settings.
                context.startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
                break;
            case OPEN_AIRPLANE_MODE_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
                break;
            case OPEN_APN_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
                break;
            case OPEN_APPLICATION_DETAILS_SETTINGS:
                // This is the only case that carries data: a package: URI naming a fixed package
                // written here. It opens that package's details page no matter which app makes the
                // call.
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:com.tencent.WBlog")));
                break;
            case OPEN_APPLICATION_DEVELOPMENT_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                break;
            case OPEN_APPLICATION_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                break;
            case OPEN_MANAGE_ALL_APPLICATIONS_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS));
                break;
            case OPEN_MANAGE_APPLICATIONS_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                break;
            case OPEN_BLUETOOTH_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            case OPEN_DATA_ROAMING_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                break;
            case OPEN_DATE_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                break;
            case OPEN_DEVICE_INFO_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
                break;
            case OPEN_DISPLAY_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
                break;
            case OPEN_INPUT_METHOD_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                break;
            case OPEN_INPUT_METHOD_SUBTYPE_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS));
                break;
            case OPEN_MEMORY_CARD_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS));
                break;
            case OPEN_WIFI_SETTINGS:
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            // Codes outside 0 to 17 are ignored silently, with no error or log.
            default:break;
        }
    }
}
