/*
 * Shows the liveness start page and, when an error code was passed in the arguments, a message for
 * it. onResume reads the code under SilentActivity's error-code key, with -1200 meaning no code.
 * showError maps the code to a string resource or hides the text. The code is read on every
 * onResume, so changing the arguments before the fragment resumes changes the message shown.
 */
package org.caldador.register.ui.activity.silent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.silent.SilentActivity;

/**
 * 活体检测开始界面
 */
public class StartPageFragment extends BaseFragment {

    private TextView errorText = null;

    public StartPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_start_page, container, false);

        errorText = (TextView) view.findViewById(R.id.txt_error);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getArguments() != null) {
            // -1200 only marks an absent key; showError is then not called and the text keeps its
            // layout visibility.
            int errorCode = getArguments().getInt(SilentActivity.Companion.getExtraErrorCode(), -1200);
            if (errorCode != -1200) {
                showError(errorCode);
            }
        }
    }

    private void showError(int errorCode) {
        // Each branch, default included, overwrites this value, so it never reaches setText.
        int resId = R.string.txt_error_permission;
        switch (errorCode) {
            //检测成功
            case -1:{
                resId = R.string.txt_detect_success;
                break;
            }
            //用户取消检测
            case 0:{
                resId = R.string.txt_error_canceled;
                break;
            }
            case 2:
            case 3:{
                //摄像头权限获取失败
                resId = R.string.txt_error_permission;
                break;
            }
            //未找到License
            case 4:{
                resId = R.string.txt_error_license_not_found;
                break;
            }
            //活体程序状态错误，请重试
            case 5:{
                resId = R.string.txt_error_state;
                break;
            }
            //License已过期
            case 6:{
                resId = R.string.txt_error_license_expire;
                break;
            }
            //包名与绑定的不一致
            case 7:{
                resId = R.string.txt_error_license_package_name;
                break;
            }
            //License不可用
            case 8:{
                resId = R.string.txt_error_license;
                break;
            }
            //检测超时
            case 9:{
                resId = R.string.txt_error_timeout;
                break;
            }
            //活体模型加载错误，请重试
            case 10:{
                resId = R.string.txt_error_model;
                break;
            }
            //未找到活体模型
            case 11:{
                resId = R.string.txt_error_model_not_found;
                break;
            }
            //ApiKey或ApiSecret错误
            case 12:{
                resId = R.string.error_api_key_secret;
                break;
            }
            //服务器错误
            case 14: {
                resId = R.string.error_server;
                break;
            }
            //服务器活体识别结果判断失败
            case 15:{
                resId = R.string.txt_detect_fail;
                break;
            }
            //License不可用
            case 18:{
                // Codes 8, 17 and 18 all show the same license message; each case breaks, so their
                // order does not matter.
                resId = R.string.txt_error_license;
                break;
            }
            //License不可用
            case 17:{
                resId = R.string.txt_error_license;
                break;
            }
            //网络异常
            case 300:{
                resId = R.string.net_error;
                break;
            }
            default:{
                // Any unlisted code, such as 1, 13 or 16, gives -1, which hides the text.
                resId = -1;
            }
        }

        // Resource ids are positive, so only the -1 from default hides the text: 9 shows the
        // timeout message, while 42 sets GONE.
        if (resId > -1) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(resId);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }
}
