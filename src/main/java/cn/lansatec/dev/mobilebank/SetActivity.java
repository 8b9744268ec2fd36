/*
 * Settings screen that loads each stored value into edit fields, checks the edits on save and
 * writes them back to preferences. A tap on the switch image flips an in-memory flag, which is
 * written only by a save that passes every check. onCreate creates the SDK object and calls cwInit
 * before initData, because initData uses initRet to choose between showing version text and an
 * error message. onDestroy releases the detector.
 */
package cn.lansatec.dev.mobilebank;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lansatec.LansatecSDK;
import cn.lansatec.IDCardSDK;
import cn.lansatec.jni.CardFrontOCR;
import cn.lansatec.libproject.Bulider;
import cn.lansatec.libproject.TemplatedActivity;
import cn.lansatec.libproject.util.NullUtils;
import cn.lansatec.libproject.util.PreferencesUtils;
import cn.lansatec.libproject.util.ToasterUtil;

public class SetActivity extends TemplatedActivity implements View.OnClickListener {
	EditText et_faceserver;
	EditText et_licence;
	EditText et_version;
	EditText et_yuz;
	EditText et_livecount,et_liveTime;
	EditText editScoreLow,editScoreMid,editScoreHigh;
	Button bt_save;
	private ImageView iv_switch;
	int liveCount;
	float yuz;
	int liveTime;
	/**
	 * Holds the switch state between taps. A switch change is lost if the screen closes without a
	 * successful save.
	 */
	private boolean isServerDetForSetting;
	public LansatecSDK lansatecSDK;
	/**
	 * Result of cwInit. initData treats 0 as success and shows version info; any other value shows
	 * the error text instead.
	 */
	public int initRet;
	protected static final String PREF_LICENCE = "pref_licence";
	public static final String PREF_YUZ			   = "Pref_yuz";
	public static final String PREF_LIVECOUNT = "pref_livecount";
	public static final String PREF_IS_SER_DET   = "pref_isServerDet";
	public static final String PREF_AUTOROTATE = "pref_autorotate";
	public static final String PREF_FACESERVER = "pref_faceserver";
	public static final String PREF_LIVETIME= "pref_livetime";
	public static final String PREF_LIVELEVEL   = "pref_livelevel";
	/**
	 * Unlike the other settings, these three keys fall back to fixed defaults (0.45, 0.60, 0.70)
	 * rather than MainActivity values.
	 */
	static final String PREF_Score_Low = "socre_low";
	static final String PREF_Score_Mid = "socre_mid";
	static final String PREF_Score_High = "socre_high";
	float scoreLow,scoreHigh,scoreMid;
	// faceserver
	String faceserver;
	// licence
	protected String licence;
	private int livelevel = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		setTitle("设置");
		et_version = (EditText) findViewById(R.id.et_version);
		et_livecount = (EditText) findViewById(R.id.et_livecount);
		et_liveTime = (EditText) findViewById(R.id.et_liveTime);
		et_yuz = (EditText) findViewById(R.id.et_yuz);
		et_faceserver = (EditText) findViewById(R.id.et_faceserver);
		et_licence = (EditText) findViewById(R.id.et_licence);
		bt_save = (Button) findViewById(R.id.bt_save);
		iv_switch = (ImageView) findViewById(R.id.iv_switch);
		iv_switch.setOnClickListener(this);
		editScoreLow = (EditText) findViewById(R.id.editScoreLow);
		editScoreMid = (EditText) findViewById(R.id.editScoreMid);
		editScoreHigh = (EditText) findViewById(R.id.editScoreHigh);
		bt_save.setOnClickListener(this);
		// 创建SDK对象
		lansatecSDK = new LansatecSDK();
		// 传递context,licence进行授权
		initRet = lansatecSDK.cwInit(this, Bulider.licence);
		// Must come after cwInit, since initData reads initRet.
		initData();
	}

	@Override
	protected void onDestroy() {
		// Frees the detector of the SDK object created in onCreate, before the activity itself is
		// torn down.
		lansatecSDK.cwReleaseDetector();
		super.onDestroy();
	}

	/**
	 * Each setting comes from preferences and falls back to a MainActivity static value when
	 * unset. These loaded values are also the ones saved if the user saves without editing.
	 */
	private void initData() {
		// yuz
		yuz = PreferencesUtils.getFloat(this, PREF_YUZ,MainActivity.yuz);
		// livecount
		liveCount = PreferencesUtils.getInt(this, PREF_LIVECOUNT,MainActivity.liveCount);
		// livetime
		liveTime = PreferencesUtils.getInt(this, PREF_LIVETIME, MainActivity.liveTime);
		// 是否在线检测
		isServerDetForSetting = PreferencesUtils.getBoolean(this, PREF_IS_SER_DET,MainActivity.isServerDet);
		// The image and the activated flag are set together, because onClick decides which way to
		// toggle from isActivated().
		if (isServerDetForSetting) {
			iv_switch.setImageResource(R.drawable.icon_switch_on);
			iv_switch.setActivated(true);
		} else {
			iv_switch.setImageResource(R.drawable.icon_swith_off);
			iv_switch.setActivated(false);
		}
		// faceserver
		faceserver = PreferencesUtils.getString(this, PREF_FACESERVER,MainActivity.faceserver);
		// licence
		licence = PreferencesUtils.getString(this, PREF_LICENCE,MainActivity.licence);

		scoreLow = PreferencesUtils.getFloat(this, PREF_Score_Low,0.45f);
		scoreMid = PreferencesUtils.getFloat(this,PREF_Score_Mid,0.60f);
		scoreHigh = PreferencesUtils.getFloat(this, PREF_Score_High,0.70f);
		// Shows two decimals, so the 0.60f default appears as "0.60".
		editScoreLow.setText(String.format("%.2f",scoreLow));
		editScoreMid.setText(String.format("%.2f",scoreMid));
		editScoreHigh.setText(String.format("%.2f",scoreHigh));
		// Plain concatenation, so a yuz of 0.8f shows as "0.8" and a count of 3 as "3".
		et_livecount.setText(liveCount + "");
		et_yuz.setText(yuz + "");
		et_liveTime.setText(liveTime + "");
		et_faceserver.setText(faceserver);
		et_licence.setText(licence);
		// 借助SDK获取版本信息
		if (initRet == 0) {
			// Builds three newline-terminated lines: the SDK version, then the card-front OCR
			// version, then the ID card version.
			String string = "";
			string += lansatecSDK.cwGetVersionInfo();
			string += "\n";
			string += "CardFront："+CardFrontOCR.getInstance().getCardFrontVersion();
			string += "\n";
			string += "RecogIdcard："+IDCardSDK.getInstance(this).cwGetVersion();
			string += "\n";
			et_version.setText(string);
		} else {
			et_version.setText("句柄初始化失败,请检查授权");
		}
	}

	// 输入框不能为空判断
	private boolean checkEmpty(EditText et) {
		// Input is trimmed first, so whitespace-only input counts as empty. Returns true after the
		// toast and focus so the caller can stop.
		if (NullUtils.isEmpty(et.getText().toString().trim())) {
			ToasterUtil.showToast(this, null, "输入不能为空");
			et.requestFocus();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// These three parses run for every clicked view, before the switch on its id. A failure
		// shows a toast and returns, so neither saving nor toggling happens.
		try {
			liveCount = Integer.parseInt(et_livecount.getText().toString().trim());
		} catch (NumberFormatException e) {
			ToasterUtil.showToast(this, null, "活体个数输入不合法");
			return;
		}
		try {
			liveTime = Integer.parseInt(et_liveTime.getText().toString().trim());
		} catch (NumberFormatException e) {
			ToasterUtil.showToast(this, null, "活体检测时间输入不合法");
			return;
		}
		try {
			yuz = Float.parseFloat(et_yuz.getText().toString().trim());
		} catch (NumberFormatException e) {
			ToasterUtil.showToast(this, null, "阈值输入不合法");
			return;
		}
		switch (view.getId()) {
		case R.id.bt_save:
			// Stops at the first empty field, so only that field gets the toast and focus.
			if (checkEmpty(et_livecount) || checkEmpty(et_yuz) || checkEmpty(et_faceserver) || checkEmpty(et_licence) || checkEmpty(et_liveTime)) {
				break;
			}
			liveCount = Integer.parseInt(et_livecount.getText().toString().trim());
			yuz = Float.parseFloat(et_yuz.getText().toString().trim());
			liveTime = Integer.parseInt(et_liveTime.getText().toString().trim());
			faceserver = et_faceserver.getText().toString();
			licence = et_licence.getText().toString();
			// Checks run in order, and the first failure shows its toast and saves nothing. For
			// example, a liveCount of 0 or 4 passes and 5 fails. A yuz of 1.0 passes and 1.01
			// fails. liveTime must be at least 1.
			if(liveCount > 4 || liveCount < 0){
				ToasterUtil.showToast(this, null, "活体个数范围为0 - 4");
			}else if(yuz > 1f || yuz < 0){
				ToasterUtil.showToast(this, null, "人脸阈值范围为0 - 1");
			}else if(liveTime <= 0){
				ToasterUtil.showToast(this, null, "活体检测时间大于0");
			}else{
				// The OCR scores are parsed only after the other checks pass. Any exception here
				// aborts the save.
				try {
					scoreLow = Float.parseFloat(editScoreLow.getText().toString().trim());
					scoreMid = Float.parseFloat(editScoreMid.getText().toString().trim());
					scoreHigh = Float.parseFloat(editScoreHigh.getText().toString().trim());
				}catch (Exception e){
					e.printStackTrace();
					ToasterUtil.showToast(this, null, "OCR阈值输入不合法");
					return;
				}
				// Each score must lie within 0 to 1 inclusive. All three share the same toast
				// text.
				if(scoreLow > 1 || scoreLow < 0){
					ToasterUtil.showToast(this, null, "OCR阈值范围为0 - 1");
				}else if(scoreMid > 1 || scoreMid < 0){
					ToasterUtil.showToast(this, null, "OCR阈值范围为0 - 1");
				}else if(scoreHigh > 1 || scoreHigh < 0){
					ToasterUtil.showToast(this, null, "OCR阈值范围为0 - 1");
				}else{
					// Reached only when every check passes. Every value is written together here,
					// including the switch state held in isServerDetForSetting.
					PreferencesUtils.putFloat(this, PREF_YUZ, yuz);
					PreferencesUtils.putInt(this, PREF_LIVECOUNT, liveCount);
					PreferencesUtils.putString(this, PREF_FACESERVER, faceserver);
					PreferencesUtils.putString(this, PREF_LICENCE, licence);
					PreferencesUtils.putInt(this, PREF_LIVETIME, liveTime);
					PreferencesUtils.putFloat(this,PREF_Score_Low,scoreLow);
					PreferencesUtils.putFloat(this,PREF_Score_Mid,scoreMid);
					PreferencesUtils.putFloat(this,PREF_Score_High,scoreHigh);
					PreferencesUtils.putBoolean(this, PREF_IS_SER_DET, isServerDetForSetting);
					ToasterUtil.showToast(this, null, "设置保存成功!");
				}

			}
			break;
		case R.id.iv_switch:
			// 控制在线离线活体
			if (iv_switch.isActivated()) {
				isServerDetForSetting = false;
				iv_switch.setImageResource(R.drawable.icon_swith_off);
				iv_switch.setActivated(false);
			} else {
				isServerDetForSetting = true;
				iv_switch.setImageResource(R.drawable.icon_switch_on);
				iv_switch.setActivated(true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLeftClick(View v) {
		// The title bar's left button behaves like the back key.
		onBackPressed();
	}

	/**
	 * 返回键直接销毁页面
	 */
	@Override
	public void onBackPressed() {
		// Closes without confirmation, dropping any unsaved edits and switch changes.
		finish();
	}
}
