/*
 * Collects static checks on device state, plus one zip extractor. The network checks read the
 * ConnectivityManager of the context returned by App.getContext(). They report false when the
 * service or the network info is missing, and never throw for that case. The storage check passes
 * through checkSDcard, then isSdcardSpace, then getAvailableStore, and only reads free space when
 * external storage is mounted. Ectract writes each archive entry under an output folder and
 * reports success or failure as a boolean rather than throwing.
 */
package com.evnetix.kotlinlib.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommentUtil {

    // 判断是否连接的是2g或3g的代理模式
    public static boolean isWap() {
        boolean result = false;
        ConnectivityManager conn = (ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            result = false;
        } else {
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null) {
                result = false;
            } else {
                // netMode is 1 for mobile with a non-empty default proxy host, 2 for mobile
                // without one, 3 for Wi-Fi, and stays -1 for other network types.
                int netType = -1;
                int netMode = -1;
                netType = netInfo.getType();
                if (netType == ConnectivityManager.TYPE_MOBILE) {
                    String proxyHost = Proxy.getDefaultHost();
                    netMode = (TextUtils.isEmpty(proxyHost)) ? 2 : 1;
                } else if (netType == ConnectivityManager.TYPE_WIFI) {
                    netMode = 3;
                }
                // Only the mobile-with-proxy case, netMode 1, counts as true.
                if (netMode == 1) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App
                .getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            // A network counts only when it is both the active one and reports isConnected.
            return ni != null && ni.isConnected();
        }
    }

    public static boolean Ectract(String ZipFileString, String OutPutFileString) {
        try {
            Log.i("ZipUtils", "开始解压");
            FileInputStream fins = new FileInputStream(ZipFileString);
            ZipInputStream ins = new ZipInputStream(fins);
            ZipEntry ze = null;
            byte[] ch = new byte[8192];
            int len = 0;
            File fSourceZip = null;
            // The canonical output path gets a trailing separator, and so does each entry's
            // canonical path at the check below. This stops a sibling folder passing the prefix
            // test: for output /data/out, entry "../out2/a" resolves to /data/out2/a/, which does
            // not start with /data/out/.
            String outPutCanonical = new File(OutPutFileString).getCanonicalPath();
            if (!outPutCanonical.endsWith(File.separator)) {
                outPutCanonical = outPutCanonical + File.separator;
            }
            while ((ze = ins.getNextEntry()) != null) {
                fSourceZip = new File(OutPutFileString + "/" + ze.getName());
                // Entries that resolve outside the output folder are skipped with a log line and
                // do not end the extraction.
                if (!(fSourceZip.getCanonicalPath() + File.separator).startsWith(outPutCanonical)) {
                    Log.e("ZipUtils", "skip entry outside output folder: " + ze.getName());
                    ins.closeEntry();
                    continue;
                }
                File temp = new File(fSourceZip.getParentFile().getPath());
                Log.i("ZipUtils", OutPutFileString + "/" + ze.getName() + "   " + OutPutFileString + "/" + ze.getName());
                // Directory entries only create the folder. File entries create their parent
                // folders first so that FileOutputStream can open the file.
                if (ze.isDirectory()) {
                    if (!fSourceZip.exists())
                        fSourceZip.mkdirs();
                    ins.closeEntry();
                    continue;
                }
                if (!temp.exists())
                    temp.mkdirs();
                OutputStream outs = new FileOutputStream(fSourceZip);
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies exactly one entry.
                while ((len = ins.read(ch)) != -1) {
                    outs.write(ch, 0, len);
                }
                ins.closeEntry();
                outs.close();
            }
            fins.close();
            ins.close();
            Log.i("ZipUtils", "zip ok \n");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ZipUtils", e.toString());
            System.err.println("Extract error:" + e.getMessage());
            return false;
        }
    }

    public static boolean isWifiActive() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App
                .getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo info[] = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                // Matches networks by the type name "WIFI" rather than a type constant, and they
                // must also be connected.
                if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single most recent task. The result is true when its top activity
        // belongs to another package, and false when the list is empty.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(App.getContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkSDcard(long size) {
        boolean flag = false;
        String sdcard = Environment.getExternalStorageState();
        // When storage is not mounted, free space is never read and the result is false.
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            flag = isSdcardSpace(size);
        }
        return flag;
    }

    /**
     * 判断SDCARD剩余空间
     *
     * @return 单位字节
     */
    @SuppressWarnings({"deprecation"})
    private static long getAvailableStore() {
        // Free bytes are available blocks times block size. For example, 1000 blocks of 4096 bytes
        // give 4,096,000.
        StatFs statFs = new StatFs(FileUtils.PATH);
        // 获取单个数据块的大小(Byte)
        long blockSize = statFs.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = statFs.getAvailableBlocks();
        // 返回SDCARD空闲大小
        long size = freeBlocks * blockSize; // 单位Byte
        Log.i("111", size + "");
        return size;
    }

    /**
     * 剩余空间是否大于所需空间的三倍
     */
    public static boolean isSdcardSpace(long size) {
        // Equivalent to available > 3 × size, strictly. For size 100, 301 free bytes pass and 300
        // do not.
        return getAvailableStore() - 2 * size > size;
    }

    //获取本机IP地址
    public static String getLocalIPAddress() {
        try {
            // When App.DEBUG is set, every address and its scope flags are logged first. This does
            // not change the result.
            if(App.DEBUG){
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        Log.d("sadasd", "getLocalIPAddress: "+inetAddress);
                        Log.d("sadasd", "isLinkLocalAddress: "+inetAddress.isLinkLocalAddress());
                        Log.d("sadasd", "isLoopbackAddress: "+inetAddress.isLoopbackAddress());
                        Log.d("sadasd", "isMCGlobal: "+inetAddress.isMCGlobal());
                        Log.d("sadasd", "isMCLinkLocal: "+inetAddress.isMCLinkLocal());
                        Log.d("sadasd", "isMCOrgLocal: "+inetAddress.isMCOrgLocal());
                        Log.d("sadasd", "isMulticastAddress: "+inetAddress.isMulticastAddress());
                        Log.d("sadasd", "isMCSiteLocal: "+inetAddress.isMCSiteLocal());
                        Log.d("sadasd", "isSiteLocalAddress: "+inetAddress.isSiteLocalAddress());
                    }
                }
            }
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first site-local address found, such as one in 10/8, 172.16/12
                    // or 192.168/16 for IPv4.
                    if(inetAddress.isSiteLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("Error", ex.toString());
        }
        // If nothing matches or enumeration fails, the result is the four-letter text "null", not
        // a null reference, so callers must compare against that text.
        return "null";
    }

}
