/*
 * Home screen: each tapped entry either opens another screen or starts an SDK flow built on a
 * Bulider chain. Settings are kept in public static fields that onResume refreshes from
 * preferences, so each new Bulider and other screens see the latest values. The licence is also
 * copied into Bulider.licence for screens that start the SDK themselves. Every liveness and
 * best-face start goes through startDetect, whose callback gives the returned images to
 * getFaceInfo. getFaceInfo saves them into a folder for that run, publishes the folder path and
 * asks the media scanner to index it.
 */
package cn.lansatec.dev.mobilebank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lansatec.libproject.Bulider;
import cn.lansatec.libproject.OcrResultActivity;
import cn.lansatec.libproject.callback.IDCardOcrResultCallback;
import cn.lansatec.libproject.callback.LiveResultCallback;
import cn.lansatec.libproject.util.FileUtil;
import cn.lansatec.libproject.util.LogUtils;
import cn.lansatec.libproject.util.PreferencesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    private final String TAG = LogUtils.makeLogTag("MainActivity");
    public String publicFilePath;

    TextView mTv_copyright, mTv_live, mTv_identify, mTv_yuncong, mTv_compare, mTv_attribute, mTv_set, mTv_ocr, mTv_info;

    /**
     * Defaults only: onResume overwrites these from preferences, and keeps these values only when
     * a key has never been stored. liveCount above 0 selects action liveness; 0 or less selects
     * plain best-face capture.
     */
    public static int liveCount = 3;
    public static float yuz = 0.7f;
    public static boolean isServerDet = true;
    public static int liveTime = 8;
    public static int liveLevel = 2;
    public static String faceserver = "请配置后台地址";
    public static String faceappid = "请配置用户名";
    public static String faceappser = "请配置密码";
    public static String licence = "请填写云从授权码(测试授权有时间限制,生产必须使用永久授权)";
    public static boolean autoRotate = false;
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    private int count;
    private boolean canGoto;
    /**
     * Produces a 12-digit stamp with two digits each for year, month, day, hour (0–23), minute and
     * second. getFaceInfo uses it as the folder name, so two runs that finish in the same second
     * get the same folder.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mTv_copyright = findViewById(R.id.tv_copyright);
        try {
            // If the package lookup fails, the label keeps the text from the layout.
            String version = getString(R.string.copyright) + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mTv_copyright.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mTv_live = findViewById(R.id.tv_live);
        mTv_live.setOnClickListener(this);

        mTv_compare = findViewById(R.id.tv_compare);
        mTv_compare.setOnClickListener(this);

        mTv_identify = findViewById(R.id.tv_identify);
        mTv_identify.setOnClickListener(this);

        mTv_ocr = findViewById(R.id.tv_ocr);
        mTv_ocr.setOnClickListener(this);

        mTv_attribute = findViewById(R.id.tv_attribute);
        mTv_attribute.setOnClickListener(this);

        mTv_info = findViewById(R.id.tv_info);
        mTv_info.setOnClickListener(this);

        mTv_yuncong = findViewById(R.id.tv_yuncong);
        mTv_yuncong.setOnClickListener(this);


        mTv_set = findViewById(R.id.tv_set);
        mTv_set.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each key is read with the current static value as its default, so a fresh install keeps
        // the initializers and later launches pick up whatever was saved under these keys.
        yuz = PreferencesUtils.getFloat(this, "Pref_yuz", yuz);
        liveCount = PreferencesUtils.getInt(this,"pref_livecount", liveCount);
        isServerDet = PreferencesUtils.getBoolean(this, "pref_isServerDet", isServerDet);
        faceserver = PreferencesUtils.getString(this, "pref_faceserver", faceserver);
        liveLevel = PreferencesUtils.getInt(this, "pref_livelevel", liveLevel);
        licence = PreferencesUtils.getString(this, "pref_licence", licence);
        autoRotate = PreferencesUtils.getBoolean(this, "pref_autorotate", autoRotate);
        liveTime = PreferencesUtils.getInt(this, "pref_livetime", liveTime);
        // PointActivity passes Bulider.licence to cwInit, so this copy must happen before that
        // screen opens.
        Bulider.licence = licence;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void startCls(Class cls) {
        Intent intent = new Intent(MainActivity.this, cls);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        //防止快速连续点击
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A tap is handled only when at least MIN_CLICK_DELAY_TIME ms have passed since
        // lastClickTime.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            int id = view.getId();

            if (id == R.id.tv_live) {
                // With the defaults (liveCount 3, isServerDet true) this calls startLive. A
                // liveCount of 0 or less drops the action list and only captures a best face.
                // isServerDet decides whether the Bulider is given the server address and
                // credentials.
                if (liveCount > 0) {
                    if(isServerDet){
                        startLive();
                    }else{
                        startLiveFront();
                    }
                }else{
                    if(isServerDet){
                        startBestFace();
                    }else{
                        startBestFaceFront();
                    }
                }
            } else if (id == R.id.tv_yuncong) {
                startCls(CompanyActivity.class);
            } else if (id == R.id.tv_info) {
                startCls(PointActivity.class);
            } else if (id == R.id.tv_set) {
                startCls(SetActivity.class);
            } else if (id == R.id.tv_compare) {
                startCls(FaceCompareActivity.class);
            } else if (id == R.id.tv_identify) {
                startCls(IdentifyActivity.class);
            } else if (id == R.id.tv_ocr) {
                getIDCardOcrResult();
            } else if (id == R.id.tv_attribute) {
                startCls(AttrActivity.class);
            }
        }
    }

    private void getIDCardOcrResult() {
        Bulider bulider = new Bulider();
        // The OCR and face-compare JSON results are not read here; when OCR finishes, this only
        // opens OcrResultActivity.
        bulider.setIDCardOCRFinished(new IDCardOcrResultCallback() {
            @Override
            public void onIDCardOcrDetFinished(Activity activity,JSONObject idcardResult, JSONObject faceCompareResult) {
                startCls(OcrResultActivity.class);
            }
        }).startIDCardOcr(this);
    }

    private void startBestFace() {
        Bulider bulider = new Bulider();
        // Best-face capture with the server settings attached but no action list.
        startDetect(bulider.setServer(faceserver, faceappid, faceappser));
    }

    private void startBestFaceFront(){
        startDetect(new Bulider());
    }

    private void startLiveFront() {
        // Same four action codes as startLive, but setServer is never called, so no backend
        // address or credentials are attached.
        ArrayList<Integer> actionList = new ArrayList<>();
        actionList.add(1005);
        actionList.add(1000);
        actionList.add(1001);
        actionList.add(1004);

        Bulider bulider = new Bulider();
        startDetect(bulider.setActions(actionList, liveCount));
    }

    private void startLive() {
        ArrayList<Integer> actionList = new ArrayList<>();
        actionList.add(1005);
        actionList.add(1000);
        actionList.add(1001);
        actionList.add(1004);

        Bulider bulider = new Bulider();
        // Action list and liveCount are set first, then the server settings, and the result goes
        // to startDetect, which adds the shared detection settings.
        startDetect(bulider.setActions(actionList, liveCount).setServer(faceserver, faceappid, faceappser));
    }

    /**
     * Hands the 设置 values every liveness start shares to the SDK's liveness detection, whose images
     * and infos are written out by getFaceInfo.
     */
    private void startDetect(Bulider bulider) {
        // liveTime, liveLevel, the threshold yuz and autoRotate are read when this is called, so
        // values loaded by the last onResume apply.
        bulider.setDetect(liveTime, liveLevel, yuz, autoRotate).setLiveFinished(new LiveResultCallback() {
            @Override
            public void onLiveDetFinished(Activity activity, byte[] bestface, String bestfaceInfo, byte[] nextface, String nextfaceInfo, byte[] clipped_bestface) {
                getFaceInfo(bestface, bestfaceInfo, nextface, nextfaceInfo, clipped_bestface);
            }
        }).startLive(this);
    }


    /**
     * Writes each supplied image into a new timestamped folder under external storage "lansatec"
     * and publishes that folder through Bulider.publicFilePath. Null or empty arrays are skipped,
     * and an info text is written only alongside its image.
     */
    private void getFaceInfo(byte[] bestface, String bestfaceInfo, byte[] nextface, String nextfaceInfo, byte[] clipped_bestface){
        Date date = new Date();
        // The folder is the external storage root, then a fixed subfolder, then the sdf stamp
        // followed by "_live".
        publicFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lansatec" + File.separator + sdf.format(date) + "_live";
        FileUtil.mkDir(publicFilePath);

        // Stored statically on Bulider so code outside this activity can find the latest run's
        // folder.
        Bulider.publicFilePath = publicFilePath;

        ArrayList<String> paths = new ArrayList<>();
        if (bestface != null && bestface.length > 0) {
            FileUtil.writeByteArrayToFile(bestface,publicFilePath + File.separator + "bestface.jpg");
            // A path is queued for scanning only if the file exists after the write, so a failed
            // write is left out of the scan without any error.
            if (new File(publicFilePath + File.separator + "bestface.jpg").exists()) {
                paths.add(publicFilePath + File.separator + "bestface.jpg");
            }

            if (!TextUtils.isEmpty(bestfaceInfo)) {
                FileUtil.writeByteArrayToFile(bestfaceInfo.getBytes(), publicFilePath + File.separator + "bestfaceInfo.txt");
            }

        }
        if (nextface != null && nextface.length > 0) {
            FileUtil.writeByteArrayToFile(nextface,publicFilePath + File.separator + "nextface.jpg");
            if (new File(publicFilePath + File.separator + "nextface.jpg").exists()) {
                paths.add(publicFilePath + File.separator + "nextface.jpg");
            }

            if (!TextUtils.isEmpty(nextfaceInfo)) {
                FileUtil.writeByteArrayToFile(nextfaceInfo.getBytes(), publicFilePath + File.separator + "nextfaceInfo.txt");
            }

        }

        if (clipped_bestface != null && clipped_bestface.length > 0) {
            FileUtil.writeByteArrayToFile(clipped_bestface,publicFilePath + File.separator + "clipedbestface.jpg");
            if (new File(publicFilePath + File.separator + "clipedbestface.jpg").exists()) {
                paths.add(publicFilePath + File.separator + "clipedbestface.jpg");
            }
        }
        // With no saved images, scanFile is skipped, but the folder broadcast below is still sent.
        if (!paths.isEmpty()) {
            String[] files = new String[paths.size()];
            for (int index = 0; index < paths.size(); index++) {
                File file = new File(paths.get(index));
                files[index] = file.getAbsolutePath();
            }
            // The null MIME array lets the scanner infer types from the file extensions, and the
            // null callback means no completion notice is received.
            MediaScannerConnection.scanFile(MyApplication.getInstance(), files, null, null);
        }

        Uri uri = Uri.fromFile(new File(publicFilePath));
        // A second scan request, this time for the folder URI; it is sent even when no image was
        // written.
        sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

    }


    /**
     * Falls back to "unknown" for any exception, not only for a missing package.
     */
    public String getVersion() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "unknown";
        }
        return version;
    }
}
