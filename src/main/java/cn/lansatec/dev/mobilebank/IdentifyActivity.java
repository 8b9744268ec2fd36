/*
 * Lets the user pick a probe image and up to five reference face images from the gallery or
 * camera, registers each reference face with a remote face service inside a group made for this
 * screen, then asks the service to recognize the probe against that group and shows a score under
 * each matched reference. onCreate creates the group with a time-based id. Each reference image
 * goes through startAlertDialog, onActivityResult, setImage, addFace and addFaceToGroup, which
 * stores the returned faceId in that slot's Picture. Identifying sends the probe. Its success
 * callback writes scores into the Pictures and posts NOTIFY so MyHandler copies them into the
 * score views. onDestroy deletes the group and recycles the bitmaps.
 */
package cn.lansatec.dev.mobilebank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansatec.libproject.TemplatedActivity;
import cn.lansatec.libproject.net.HttpManager;
import cn.lansatec.libproject.util.Base64Util;
import cn.lansatec.libproject.util.ImgUtil;
import cn.lansatec.libproject.util.NullUtils;
import cn.lansatec.libproject.util.ToasterUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一对个人脸验证
 */
public class IdentifyActivity extends TemplatedActivity implements
		View.OnClickListener {
	/**
	 * One reference slot. faceId is set only after the service accepts the face. score stays empty
	 * until a recognition response names that faceId.
	 */
	class Picture {
		public String faceId;
		public String score="";
	}

	/**
	 * Codes 1 to 6 are gallery picks and 7 to 12 are camera captures. onActivityResult splits them
	 * at 6, so any new code must keep this order. The unnumbered pair belongs to the probe, and
	 * pairs 1 to 5 belong to the matching face slots.
	 */
	private static final int REQ_PHOTO = 1;

	private static final int REQ_PHOTO1 = 2;

	private static final int REQ_PHOTO2 = 3;

	private static final int REQ_PHOTO3 = 4;

	private static final int REQ_PHOTO4 = 5;

	private static final int REQ_PHOTO5 = 6;

	private static final int REQ_CAMERA = 7;

	private static final int REQ_CAMERA1 = 8;

	private static final int REQ_CAMERA2 = 9;

	private static final int REQ_CAMERA3 = 10;
	private static final int REQ_CAMERA4 = 11;
	private static final int REQ_CAMERA5 = 12;
	Button bt_identify;
	/**
	 * face1Bitmap is the probe. tempfaceBitmap holds only the most recently picked reference image
	 * and is shared by every slot, because addFace encodes whatever it holds at call time.
	 */
	Bitmap face1Bitmap, tempfaceBitmap;
	public ImageView mIv_face1, mIv_face2, mIv_face3, mIv_face4, mIv_face5;
	ImageView mIv_tianj;
	/**
	 * A slot's Picture stays null until its face is registered. Identification, clearing and
	 * display all skip null slots.
	 */
	private Picture picture2, picture3, picture4, picture5, picture1;
	/**
	 * A null groupId marks a failed group call. startAlertDialog checks it before allowing any
	 * pick.
	 */
	String tempFaceId, groupId, grouprrorMsg;
	/**
	 * Output file of the latest camera request. It is set when the camera is chosen and read back
	 * in onActivityResult.
	 */
	File cametaImgFile;
	AlertDialog alertDialog;
	public TextView mTv_score1, mTv_score2, mTv_score3, mTv_score4, mTv_score5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify);
		setTitle("人脸识别");
		initView();
		myHandler = new MyHandler(this);
		if (savedInstanceState != null) {
			cametaImgFile = (File) savedInstanceState.getSerializable("cametaImgFile");
		}

		// The group is created asynchronously. Until requestFailure runs, groupId keeps this
		// generated value, so picks made before a failure arrives are not blocked.
		groupId = "android" + System.currentTimeMillis();
		HttpManager.cwCreateGroup(MainActivity.faceserver,
				MainActivity.faceappid, MainActivity.faceappser, groupId,
				"android", new HttpManager.DataCallBack() {
					@Override
					public void requestSucess(JSONObject responString) {
					}

					@Override
					public void requestFailure(String errorMsg) {
						grouprrorMsg = errorMsg;
						// Clearing groupId makes the next startAlertDialog call show an error
						// dialog and close the screen.
						groupId = null;
					}
				});
	}

	private void initView() {
		mIv_tianj = (ImageView) findViewById(R.id.iv_tianjia);
		mIv_tianj.setOnClickListener(this);
		bt_identify = (Button) findViewById(R.id.bt_identify);
		bt_identify.setOnClickListener(this);

		mTv_score1 = (TextView) findViewById(R.id.tv_score1);
		mIv_face1 = (ImageView) findViewById(R.id.iv_face1);
		mIv_face1.setOnClickListener(this);

		mTv_score2 = (TextView) findViewById(R.id.tv_score2);
		mIv_face2 = (ImageView) findViewById(R.id.iv_face2);
		mIv_face2.setOnClickListener(this);

		mTv_score3 = (TextView) findViewById(R.id.tv_score3);
		mIv_face3 = (ImageView) findViewById(R.id.iv_face3);
		mIv_face3.setOnClickListener(this);

		mTv_score4 = (TextView) findViewById(R.id.tv_score4);
		mIv_face4 = (ImageView) findViewById(R.id.iv_face4);
		mIv_face4.setOnClickListener(this);

		mTv_score5 = (TextView) findViewById(R.id.tv_score5);
		mIv_face5 = (ImageView) findViewById(R.id.iv_face5);
		mIv_face5.setOnClickListener(this);
	}

	int currentClickItem;

	/*
	 * 识别
	 */
	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		// Identification needs both a decoded probe bitmap and at least one registered slot.
		// Otherwise it only shows a toast.
		if (viewId == R.id.bt_identify) {
			boolean hasBitmap = false;
			if (picture1 != null || picture2 != null || picture3 != null
					|| picture4 != null || picture5 != null) {
				hasBitmap = true;
			}

			if (!NullUtils.isNull(face1Bitmap) && hasBitmap) {
				processDialog.setLabel(getString(R.string.identify_loading))
						.show();
				// The probe is compressed to JPEG at quality 90 and Base64-encoded, the same
				// encoding addFace uses for reference faces.
				String imageData = Base64Util.encode(ImgUtil.bitmapToByte(
						face1Bitmap, Bitmap.CompressFormat.JPEG, 90));

				HttpManager.cwFaceRecg(MainActivity.faceserver,
						MainActivity.faceappid, MainActivity.faceappser,
						groupId, imageData, 10000, new HttpManager.DataCallBack() {
							@Override
							public void requestSucess(JSONObject responString) {
								if (processDialog != null
										&& processDialog.isShowing()) {
									processDialog.dismiss();
								}
								JSONArray jsonArray = responString
										.optJSONArray("faces");
								// A response without a faces array counts as zero matches. No
								// score changes, but NOTIFY still refreshes the views.
								int length = jsonArray == null ? 0 : jsonArray.length();
								// Each returned face is matched to a slot by faceId. A slot with
								// no match keeps its score, which clearIdentifyScore empties
								// whenever an image is picked.
								for (int j = 0; j < length; j++) {
									JSONObject object = jsonArray
											.optJSONObject(j);
									String id = object.optString("faceId");
									String score = object.optString("score");
									if (picture1 != null) {
										if (id.equals(picture1.faceId)) {
											picture1.score = score;
										}
									}
									if (picture2 != null) {
										if (id.equals(picture2.faceId)) {
											picture2.score = score;
										}
									}
									if (picture3 != null) {
										if (id.equals(picture3.faceId)) {
											picture3.score = score;
										}
									}
									if (picture4 != null) {
										if (id.equals(picture4.faceId)) {
											picture4.score = score;
										}
									}
									if (picture5 != null) {
										if (id.equals(picture5.faceId)) {
											picture5.score = score;
										}
									}
								}
								// The score views are updated in MyHandler.handleMessage, not in
								// this callback.
								myHandler.sendEmptyMessage(NOTIFY);
							}

							@Override
							public void requestFailure(String errorMsg) {
								if (processDialog != null
										&& processDialog.isShowing()) {
									processDialog.dismiss();
								}
								makeToast(errorMsg);

							}
						});
			} else {
				ToasterUtil.showToast(this, null, "请上传人脸");
			}
		} else if (viewId == R.id.iv_tianjia) {
			// Each view maps to a gallery and camera code pair, and that pair later decides which
			// slot setImage fills. For example, tapping iv_face3 passes REQ_PHOTO3 (4) and
			// REQ_CAMERA3 (10).
			startAlertDialog(REQ_PHOTO, REQ_CAMERA);
		} else if (viewId == R.id.iv_face2) {
			startAlertDialog(REQ_PHOTO2, REQ_CAMERA2);
		} else if (viewId == R.id.iv_face3) {
			startAlertDialog(REQ_PHOTO3, REQ_CAMERA3);
		} else if (viewId == R.id.iv_face4) {
			startAlertDialog(REQ_PHOTO4, REQ_CAMERA4);
		} else if (viewId == R.id.iv_face5) {
			startAlertDialog(REQ_PHOTO5, REQ_CAMERA5);
		} else if (viewId == R.id.iv_face1) {
			startAlertDialog(REQ_PHOTO1, REQ_CAMERA1);
		}
	}

	/**
	 * If the group failed, shows a dialog whose button finishes the activity. Otherwise it offers
	 * the gallery through IntentPhoto or the camera through intentCamera, passing the code of the
	 * chosen source.
	 */
	public void startAlertDialog(final int req_photo, final int req_camera) {
		if (groupId == null) {
			new AlertDialog.Builder(this)
					.setTitle("人脸组创建失败")
					.setMessage("人脸组创建失败,请重启人脸识别!")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									IdentifyActivity.this.finish();
								}
							}).show();
			return;
		}
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("获取图片")
				.setMessage("从相机或者相册获取图片")
				.setPositiveButton("相册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								IntentPhoto(req_photo);
							}
						})
				.setNegativeButton("相机",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The file must be stored here, because the camera result carries
								// only the request code and onActivityResult reads the image from
								// this field.
								cametaImgFile = intentCamera(req_camera,
										IdentifyActivity.this);
							}
						}).create();
		alertDialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so a camera result still finds its file after the system recreates this screen.
		outState.putSerializable("cametaImgFile", cametaImgFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored.
		if (resultCode == RESULT_OK) {
			// Gallery codes resolve the picked URI to a file path. For example, code 4
			// (REQ_PHOTO3) reads the path from the intent, while code 10 (REQ_CAMERA3) falls to
			// the next branch and uses the saved camera file.
			if (requestCode <= 6) {
				Uri uri = data.getData();
				if (uri != null) {
					String imgPath = ImgUtil.getPath(this, uri);
					setImage(requestCode, imgPath);
				}
			}
			if (requestCode > 6) {
				setImage(requestCode, cametaImgFile.getAbsolutePath());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setImage(int requestCode, String imgPath) {
		// Old scores are cleared before a new image replaces a slot or the probe, so they are not
		// shown against a different face. Both the text and the stored scores are cleared.
		clearIdentifyScore();
		// Each case decodes the file to at most 1600x1600 in RGB_565 and rotates it when
		// readPictureDegree reports more than 0. If decoding yields null, nothing is shown or
		// uploaded. The probe case only shows the bitmap, while the reference cases also register
		// it through addFace.
		switch (requestCode) {
		case REQ_PHOTO:
		case REQ_CAMERA:
			int newDegreeCamera = ImgUtil.readPictureDegree(imgPath);
			if (newDegreeCamera > 0) {
				Bitmap bitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
				face1Bitmap = ImgUtil.rotaingImageView(newDegreeCamera, bitmap);
			} else {
				face1Bitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
			}
			if (face1Bitmap != null) {
				mIv_tianj.setImageBitmap(face1Bitmap);
			}
			break;
		case REQ_PHOTO1:
		case REQ_CAMERA1:
			int newDegree = ImgUtil.readPictureDegree(imgPath);
			if (newDegree > 0) {
				Bitmap bitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
				tempfaceBitmap = ImgUtil.rotaingImageView(newDegree, bitmap);
			} else {
				tempfaceBitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
			}
			if (tempfaceBitmap != null) {
				mIv_face1.setImageBitmap(tempfaceBitmap);
				addFace(requestCode, mIv_face1);
			}
			break;

		case REQ_PHOTO2:
		case REQ_CAMERA2:
			int newDegree2 = ImgUtil.readPictureDegree(imgPath);
			if (newDegree2 > 0) {
				tempfaceBitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
				tempfaceBitmap = ImgUtil
						.rotaingImageView(newDegree2, tempfaceBitmap);
			} else {
				tempfaceBitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
			}
			if (tempfaceBitmap != null) {
				mIv_face2.setImageBitmap(tempfaceBitmap);
				addFace(requestCode, mIv_face2);
			}
			break;

		case REQ_PHOTO3:
		case REQ_CAMERA3:
			int newDegree3 = ImgUtil.readPictureDegree(imgPath);
			if (newDegree3 > 0) {
				tempfaceBitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
				tempfaceBitmap = ImgUtil.rotaingImageView(newDegree3,
						tempfaceBitmap);
			} else {
				tempfaceBitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
			}

			if (tempfaceBitmap != null) {
				mIv_face3.setImageBitmap(tempfaceBitmap);
				addFace(requestCode, mIv_face3);
			}
			break;
		case REQ_PHOTO4:
		case REQ_CAMERA4:
			int newDegree4 = ImgUtil.readPictureDegree(imgPath);
			if (newDegree4 > 0) {
				tempfaceBitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
				tempfaceBitmap = ImgUtil.rotaingImageView(newDegree4,
						tempfaceBitmap);
			} else {
				tempfaceBitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
			}
			if (tempfaceBitmap != null) {
				mIv_face4.setImageBitmap(tempfaceBitmap);
				addFace(requestCode, mIv_face4);
			}
			break;
		case REQ_PHOTO5:
		case REQ_CAMERA5:
			int newDegree5 = ImgUtil.readPictureDegree(imgPath);
			if (newDegree5 > 0) {
				tempfaceBitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
				tempfaceBitmap = ImgUtil.rotaingImageView(newDegree5,
						tempfaceBitmap);
			} else {
				tempfaceBitmap = ImgUtil.zoomPic(imgPath, 1600, 1600,
						Bitmap.Config.RGB_565);
			}
			if (tempfaceBitmap != null) {
				mIv_face5.setImageBitmap(tempfaceBitmap);
				addFace(requestCode, mIv_face5);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog and uploads tempfaceBitmap under a new time-based face id. On
	 * success with a non-empty faceId, addFaceToGroup records it in the slot for resultCode. An
	 * empty faceId or a parse error goes through requestFailure, which blanks the image and nulls
	 * that slot's Picture so identification leaves it out.
	 */
	private void addFace(final int resultCode, final ImageView mIv_face) {

		processDialog.setLabel(getString(R.string.addface_loading)).show();
		tempFaceId = "android_face" + System.currentTimeMillis();
		String imageData = Base64Util.encode(ImgUtil.bitmapToByte(
				tempfaceBitmap, Bitmap.CompressFormat.JPEG, 90));

		HttpManager.cwCreateFace(MainActivity.faceserver,
				MainActivity.faceappid, MainActivity.faceappser, tempFaceId,
				groupId, imageData, "人脸", new HttpManager.DataCallBack() {
					@Override
					public void requestSucess(JSONObject responString) {
						try {
							String string = responString.getString("faceId");
							if (!TextUtils.isEmpty(string)) {
								// The slot stores the faceId returned by the service, not
								// tempFaceId, because recognition results are matched against the
								// returned id.
								addFaceToGroup(groupId, string, resultCode);
								mIv_face.setImageBitmap(tempfaceBitmap);
							} else {
								requestFailure("faceId为空");
							}
						} catch (JSONException e) {
							requestFailure("解析数据异常." + e.getMessage());
						}

					}

					@Override
					public void requestFailure(String errorMsg) {
						if (processDialog != null && processDialog.isShowing()) {
							processDialog.dismiss();
						}
						makeToast(errorMsg);
						mIv_face.setImageBitmap(null);
						// resultCode is the request code from setImage, so both the gallery and
						// the camera code of a slot clear the same Picture.
						switch (resultCode) {
						case REQ_PHOTO1:
						case REQ_CAMERA1:
							picture1 = null;
							break;
						case REQ_PHOTO2:
						case REQ_CAMERA2:
							picture2 = null;
							break;
						case REQ_PHOTO3:
						case REQ_CAMERA3:
							picture3 = null;
							break;
						case REQ_PHOTO4:
						case REQ_CAMERA4:
							picture4 = null;
							break;
						case REQ_PHOTO5:
						case REQ_CAMERA5:
							picture5 = null;
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Only slots with a Picture are touched. An empty slot's view keeps whatever text it already
	 * has.
	 */
	public void clearIdentifyScore() {
		if (picture1 != null) {
			picture1.score = "";
			mTv_score1.setText("");
		}
		if (picture2 != null) {
			picture2.score = "";
			mTv_score2.setText("");
		}
		if (picture3 != null) {
			picture3.score = "";
			mTv_score3.setText("");
		}
		if (picture4 != null) {
			picture4.score = "";
			mTv_score4.setText("");
		}
		if (picture5 != null) {
			picture5.score = "";
			mTv_score5.setText("");
		}
	}

	/**
	 * Dismisses the progress dialog shown by addFace, then creates the slot's Picture or reuses
	 * it. On reuse, only faceId is replaced, and setImage has already cleared the score.
	 */
	protected void addFaceToGroup(String groupId, String faceId, int resultCode) {
		if (processDialog != null && processDialog.isShowing()) {
			processDialog.dismiss();
		}
		switch (resultCode) {
		case REQ_PHOTO1:
		case REQ_CAMERA1:
			if (picture1 == null) {
				picture1 = new Picture();
			}
			picture1.faceId = faceId;
			break;
		case REQ_PHOTO2:
		case REQ_CAMERA2:
			if (picture2 == null) {
				picture2 = new Picture();
			}
			picture2.faceId = faceId;
			break;

		case REQ_PHOTO3:
		case REQ_CAMERA3:
			if (picture3 == null) {
				picture3 = new Picture();
			}
			picture3.faceId = faceId;
			break;
		case REQ_PHOTO4:
		case REQ_CAMERA4:
			if (picture4 == null) {
				picture4 = new Picture();
			}
			picture4.faceId = faceId;
			break;
		case REQ_PHOTO5:
		case REQ_CAMERA5:
			if (picture5 == null) {
				picture5 = new Picture();
			}
			picture5.faceId = faceId;
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the activity weakly so a queued message does not keep a finished screen in memory.
	 * msg.what is not checked, so any message refreshes all five score views.
	 */
	static class MyHandler extends Handler {
		WeakReference<IdentifyActivity> mActivity;

		MyHandler(IdentifyActivity activity) {
			mActivity = new WeakReference<IdentifyActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			IdentifyActivity theActivity = mActivity.get();
			// The activity may already have been collected
			if (theActivity == null) {
				super.handleMessage(msg);
				return;
			}
			// Prefixing "" turns the score into text. An empty score shows as blank, and a null
			// Picture leaves its view unchanged.
			if (theActivity.picture1 != null) {
				theActivity.mTv_score1.setText("" + theActivity.picture1.score);
			}
			if (theActivity.picture2 != null) {
				theActivity.mTv_score2.setText("" + theActivity.picture2.score);
			}
			if (theActivity.picture3 != null) {
				theActivity.mTv_score3.setText("" + theActivity.picture3.score);
			}
			if (theActivity.picture4 != null) {
				theActivity.mTv_score4.setText("" + theActivity.picture4.score);
			}
			if (theActivity.picture5 != null) {
				theActivity.mTv_score5.setText("" + theActivity.picture5.score);
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// Deletes this screen's group without waiting for the result. A failure only records the
		// message and clears groupId.
		HttpManager.cwDelGroup(MainActivity.faceserver,
				MainActivity.faceappid, MainActivity.faceappser, groupId,
				"android", new HttpManager.DataCallBack() {
					@Override
					public void requestSucess(JSONObject responString) {
					}

					@Override
					public void requestFailure(String errorMsg) {
						grouprrorMsg = errorMsg;
						groupId = null;
					}
				});
		// Both bitmaps are recycled and nulled. The image views may still point at them, and the
		// screen is being destroyed.
		if (face1Bitmap != null) {
			face1Bitmap.recycle();
			face1Bitmap = null;
		}
		if (tempfaceBitmap != null) {
			tempfaceBitmap.recycle();
			tempfaceBitmap = null;
		}
		System.gc();
		Runtime.getRuntime().runFinalization();
		// Run the garbage collector again
		System.gc();
		super.onDestroy();
	}

	/**
	 * NOTIFY is the only message this activity sends to myHandler.
	 */
	protected static final int NOTIFY = 0;

	/**
	 * Created in onCreate before any request can finish, so the recognition callback can always
	 * post to it.
	 */
	MyHandler myHandler;

	/**
	 * The template's left title button acts like Back, and Back simply finishes this screen.
	 */
	@Override
	public void onLeftClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
