/*
 * Lets the user fill two image slots from the gallery or the camera, then sends both faces to the
 * face server and shows the returned score. Each slot has its own pair of request codes, so
 * onActivityResult knows which slot a result belongs to. setImage decodes the chosen file at a
 * bounded size, turns it upright and stores it in face1Bitmap or face2Bitmap. The compare button
 * reads those two fields. A camera result depends on cametaImgFile, which startAlertDialog sets
 * before the camera opens. One progress dialog is shown before the request, and either callback
 * closes it.
 */
package cn.lansatec.dev.mobilebank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansatec.libproject.TemplatedActivity;
import cn.lansatec.libproject.net.HttpManager;
import cn.lansatec.libproject.util.Base64Util;
import cn.lansatec.libproject.util.ImgUtil;
import cn.lansatec.libproject.util.ToasterUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 1:1 face compare: two photos go to the face server, which returns their similarity score.
 */
public class FaceCompareActivity extends TemplatedActivity implements View.OnClickListener {

    /**
     * Codes 1 and 3 feed the first slot and codes 2 and 4 feed the second; setImage relies on this
     * pairing.
     */
    private static final int REQ_PHOTO1 = 1;
    private static final int REQ_PHOTO2 = 2;
    private static final int REQ_CAMERA1 = 3;
    private static final int REQ_CAMERA2 = 4;

    ImageView mIv_compare1, mIv_compare2;
    Button mBt_compare;
    TextView mTv_score;
    Bitmap face1Bitmap, face2Bitmap;
    /**
     * Set when the camera is chosen and read back when its result arrives, because the camera
     * result comes back without the file path.
     */
    File cametaImgFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_compare);
        setTitle("人脸比对");
        mIv_compare1 = (ImageView) findViewById(R.id.iv_compare1);
        mIv_compare1.setOnClickListener(this);
        mIv_compare2 = (ImageView) findViewById(R.id.iv_compare2);
        mIv_compare2.setOnClickListener(this);
        mBt_compare = (Button) findViewById(R.id.bt_compare);
        mBt_compare.setOnClickListener(this);
        mTv_score = (TextView) findViewById(R.id.tv_score);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_compare) {
            // Both slots must hold a decoded bitmap; if either is empty, only a toast is shown and
            // nothing is sent.
            if (face1Bitmap == null || face2Bitmap == null) {
                ToasterUtil.showToast(this, null, "请上传两张人脸照");
                return;
            }
            // Each face is sent as Base64 text of a quality-90 JPEG of the bitmap as displayed,
            // already scaled and rotated by setImage.
            String img1 = Base64Util.encode(ImgUtil.bitmapToByte(face1Bitmap, Bitmap.CompressFormat.JPEG, 90));
            String img2 = Base64Util.encode(ImgUtil.bitmapToByte(face2Bitmap, Bitmap.CompressFormat.JPEG, 90));
            processDialog.setLabel(getString(R.string.compare_loading)).show();
            // The server address and credentials are static fields of MainActivity, so they must
            // be set before this screen compares.
            HttpManager.cwFaceCompare(MainActivity.faceserver, MainActivity.faceappid, MainActivity.faceappser,
                    img1, img2, new HttpManager.DataCallBack() {
                        @Override
                        public void requestSucess(JSONObject result) {
                            if (null != processDialog && processDialog.isShowing()) {
                                processDialog.dismiss();
                            }
                            // The score is shown exactly as the server's "score" field; optString
                            // yields an empty string when the field is absent.
                            mTv_score.setText("相似度    " + result.optString("score"));
                        }

                        @Override
                        public void requestFailure(String msg) {
                            if (null != processDialog && processDialog.isShowing()) {
                                processDialog.dismiss();
                            }
                            makeToast(msg);
                        }
                    });
        } else if (id == R.id.iv_compare1) {
            startAlertDialog(REQ_PHOTO1, REQ_CAMERA1);
        } else if (id == R.id.iv_compare2) {
            startAlertDialog(REQ_PHOTO2, REQ_CAMERA2);
        }
    }

    /**
     * Takes the slot's gallery and camera request codes, so one dialog serves both image views.
     */
    public void startAlertDialog(final int req_photo, final int req_camera) {
        new AlertDialog.Builder(this).setTitle("获取图片").setMessage("从相机或者相册获取图片").setPositiveButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentPhoto(req_photo);
            }
        }).setNegativeButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is remembered now because onActivityResult needs its path once the
                // photo has been taken.
                cametaImgFile = intentCamera(req_camera, FaceCompareActivity.this);
            }
        }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing, and the current image and score stay as they
        // are.
        if (resultCode == RESULT_OK) {
            String path = null;
            if (requestCode == REQ_PHOTO1 || requestCode == REQ_PHOTO2) {
                // Only gallery results carry a content Uri; ImgUtil.getPath turns it into a file
                // path, and a null Uri leaves the path null, so nothing is set.
                Uri uri = data.getData();
                if (uri != null) {
                    path = ImgUtil.getPath(this, uri);
                }
            } else if (requestCode == REQ_CAMERA1 || requestCode == REQ_CAMERA2) {
                // A camera result reads the file chosen before launch rather than the returned
                // Intent.
                path = cametaImgFile.getAbsolutePath();
            }
            if (path != null) {
                setImage(requestCode, path);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setImage(int requestCode, String path) {
        // A new photo makes the last score stale.
        mTv_score.setText("");
        // Decoding is bounded to about 1600 by 1600 in RGB_565, which uses two bytes per pixel and
        // keeps two large photos in memory at once.
        Bitmap bitmap = ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565);
        int degree = ImgUtil.readPictureDegree(path);
        // Only a positive degree rotates the image. The source bitmap is recycled after the
        // rotated copy exists, so only one of them is kept.
        if (bitmap != null && degree > 0) {
            Bitmap rotated = ImgUtil.rotaingImageView(degree, bitmap);
            bitmap.recycle();
            bitmap = rotated;
        }
        if (bitmap == null) {
            return;
        }
        // Camera and gallery codes of the same slot land in the same field; any other code goes to
        // the second slot.
        if (requestCode == REQ_PHOTO1 || requestCode == REQ_CAMERA1) {
            face1Bitmap = bitmap;
            mIv_compare1.setImageBitmap(bitmap);
        } else {
            face2Bitmap = bitmap;
            mIv_compare2.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        // The image views are cleared before recycling, so they never draw a recycled bitmap.
        mIv_compare1.setImageBitmap(null);
        mIv_compare2.setImageBitmap(null);
        if (face1Bitmap != null) {
            face1Bitmap.recycle();
            face1Bitmap = null;
        }
        if (face2Bitmap != null) {
            face2Bitmap.recycle();
            face2Bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; onLeftClick routes here too, so both paths behave alike.
        finish();
    }
}
