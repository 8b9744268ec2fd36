/*
 * Lets the user pick a face photo from the gallery or take one with the camera, loads it scaled
 * (and rotated when ImgUtil reports an angle) into faceBitmap, and on the analyze button sends it
 * as Base64 JPEG to a face-attribute service. The first returned face's gender and age are shown
 * as text, and its box is drawn on a transparent overlay bitmap shown in a separate ImageView.
 * picW and picH record the loaded photo's size so the overlay matches it pixel for pixel. The
 * camera target file survives screen recreation through the saved instance state.
 */
package cn.lansatec.dev.mobilebank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class AttrActivity extends TemplatedActivity implements View.OnClickListener {

    Button                mBt_attr;
    ImageView             mIv_tianj;
    ImageView             mIv_tianj_rect;
    TextView              mTv_info;
    /**
     * Photo sent for analysis; null until setImage loads one, which the analyze button checks
     * before doing anything.
     */
    Bitmap                faceBitmap;
    /**
     * Pixel size of faceBitmap, reused as the overlay size so face box coordinates from the server
     * land on the same pixels of the photo.
     */
    int                   picW;
    int                   picH;

    private static final int REQ_PHOTO1 = 1;
    private static final int REQ_CAMERA1 = 2;
    /**
     * Where the camera is asked to write its photo; set when the camera choice is tapped in the
     * dialog.
     */
    File cametaImgFile;
    AlertDialog     alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attr);
        setTitle("属性分析");
        initView();
        // savedInstanceState is non-null only when the screen is being recreated, which is when a
        // pending camera file must be recovered.
        if (savedInstanceState != null) {
            cametaImgFile = (File) savedInstanceState.getSerializable("cametaImgFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a camera result still finds its file after the system recreates this screen.
        outState.putSerializable("cametaImgFile", cametaImgFile);
    }

    private void initView() {
        mIv_tianj_rect = (ImageView) findViewById(R.id.iv_tianj_rect);
        mIv_tianj = (ImageView) findViewById(R.id.iv_tianj);
        mIv_tianj.setOnClickListener(this);
        mBt_attr = (Button) findViewById(R.id.bt_attr);
        mBt_attr.setOnClickListener(this);
        mTv_info = (TextView) findViewById(R.id.tv_info);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 属性分析
            case R.id.bt_attr: {
                if (faceBitmap == null) {
                    ToasterUtil.showToast(this, null, "请上传人脸照");
                    return;
                }
                // JPEG at quality 90, then Base64 text, because the request carries the image as a
                // string.
                byte[] imgbyte = ImgUtil.bitmapToByte(faceBitmap, Bitmap.CompressFormat.JPEG, 90);
                String img = Base64Util.encode(imgbyte);
                // 正在加载
                processDialog.setLabel(getString(R.string.attr_loading)).show();
                // Server address and app credentials are read from static fields of MainActivity,
                // so they must hold values before this button is used.
                HttpManager.cwFaceAttribute(MainActivity.faceserver, MainActivity.faceappid, MainActivity.faceappser, img, new HttpManager.DataCallBack() {
                    @Override
                    public void requestSucess(JSONObject result) {
                        // The loading dialog is closed on both outcomes before any other UI
                        // update.
                        if (null != processDialog && processDialog.isShowing()) {
                            processDialog.dismiss();
                        }
                        JSONArray faces = result.optJSONArray("faces");
                        // A missing faces array counts as zero faces, in which case only an empty
                        // info text is shown and any earlier overlay is left as it was.
                        int len = faces == null ? 0 : faces.length();
                        StringBuilder info = new StringBuilder();
                        if (len > 0) {
                            // Only the first face is used; a gender of 1 shows as male, any other
                            // value as female.
                            info.append("性别    " + (faces.optJSONObject(0).optInt("gender") == 1?"男":"女") + "    年龄    " + faces.optJSONObject(0).optString("age")+"\n");
                            
                            int x = faces.optJSONObject(0).optInt("x");
                            int y = faces.optJSONObject(0).optInt("y");
                            int width = faces.optJSONObject(0).optInt("width");
                            int height = faces.optJSONObject(0).optInt("height");
                            // The server gives left, top, width and height while Rect wants right
                            // and bottom, so x=100, y=50, width=200, height=240 becomes Rect(100,
                            // 50, 300, 290).
                            Rect rect = new Rect(x, y, x + width, y + height);
                            // addRects returns null if memory runs out, and setting a null bitmap
                            // simply leaves the overlay view empty.
                            Bitmap rectBitmap = addRects(new Rect[] { rect }, picW, picH);
                            mIv_tianj_rect.setImageBitmap(rectBitmap);
                        }
                        mTv_info.setText(info.toString());
                    }

                    @Override
                    public void requestFailure(String msg) {
                        if (null != processDialog && processDialog.isShowing()) {
                            processDialog.dismiss();
                        }
                        makeToast(msg);
                    }
                });
            }
                break;
            // 添加比对图一
            case R.id.iv_tianj: {
                // Both request codes are passed so the chosen source reports back to
                // onActivityResult under the codes it checks.
                startAlertDialog(REQ_PHOTO1, REQ_CAMERA1);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Draws each rect as a semi-transparent green outline (alpha 180 of 255) on a new transparent
     * bitmap of the given size and returns it, or null if allocation throws OutOfMemoryError.
     */
    public Bitmap addRects(Rect[] rect_arg, int width, int height) {
        Bitmap b = null;
        try {
            Paint paint = new Paint();
            int face_color = Color.rgb(0x62, 0xd4, 0x44);

            paint.setColor(face_color);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the rect edge, so a width of 9 reaches about 4.5 pixels
            // inside and outside the face box.
            int stroke_width = 9;
            paint.setStrokeWidth(stroke_width);
            paint.setAlpha(180);
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas mycanvas = new Canvas(b);

            for (Rect r : rect_arg) {
                mycanvas.drawRect(r, paint);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * The gallery button starts IntentPhoto with req_photo; the camera button starts intentCamera
     * with req_camera and stores the returned file so the camera result can be read from it.
     */
    public void startAlertDialog(final int req_photo, final int req_camera) {
        alertDialog = new AlertDialog.Builder(this).setTitle("获取图片").setMessage("从相机或者相册获取图片").setPositiveButton("相册", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentPhoto(req_photo);
            }
        }).setNegativeButton("相机", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cametaImgFile = intentCamera(req_camera, AttrActivity.this);
            }
        }).create();

        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks leave the current photo and results untouched.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQ_PHOTO1) {// 读取相册照片
                    Uri targetUri = data.getData();
                    // A gallery result without a data URI is ignored.
                    if (targetUri != null) {
                        setImage(requestCode, ImgUtil.getPath(this, targetUri));
                    }
                }
                if (requestCode == REQ_CAMERA1) {// 拍照照片
                    // cametaImgFile is set by the dialog's camera button before the camera starts,
                    // and restored in onCreate if the screen was recreated meanwhile, so this path
                    // points at the file the photo was written to.
                    setImage(requestCode, cametaImgFile.getAbsolutePath());
                }
            } catch (OutOfMemoryError e) {
                Log.e("123", "onActivityResult内存溢出了");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setImage(int requestCode, String path) {
        // Attribute text is reset to unknown because any shown result belongs to the previous
        // photo.
        mTv_info.setText("性别 ? 年龄 ?");
        switch (requestCode) {
            case REQ_PHOTO1:
            case REQ_CAMERA1:
                try {
                    // 读取图片的角度
                    int degree = ImgUtil.readPictureDegree(path);
                    // For a positive angle the scaled copy is rotated and then recycled, since
                    // only the rotated bitmap is kept.
                    if (degree > 0) {
                        // 压缩图片
                        Bitmap resizeBmp = ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565);
                        // 旋转图片
                        faceBitmap = ImgUtil.rotaingImageView(degree, resizeBmp);
                        resizeBmp.recycle();
                    } else {
                        // Both branches bound the image to 1600 by 1600 in RGB_565, which uses 2
                        // bytes per pixel.
                        faceBitmap = ImgUtil.zoomPic(path, 1600, 1600, Bitmap.Config.RGB_565);
                    }
                    if (faceBitmap != null) {
                        picW = faceBitmap.getWidth();
                        picH = faceBitmap.getHeight();
                        mIv_tianj.setImageBitmap(faceBitmap);
                        // The old face box is cleared because its coordinates belong to the
                        // previous photo.
                        mIv_tianj_rect.setImageBitmap(null);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // recycle frees the photo's pixel memory at once; the gc and finalization calls after it
        // only request collection.
        if (faceBitmap != null) {
            faceBitmap.recycle();
            faceBitmap = null;
        }
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
