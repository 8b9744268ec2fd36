/*
 * Shows the start button of the liveness flow, labelled from the extra_state argument. On Android
 * 6.0 and later a tap first checks storage and camera permissions and requests any missing ones
 * with request code 0. onRequestPermissionsResult starts detection only if the first result is
 * granted. Detection launches SilentLivenessActivity from the host activity, so the result goes to
 * the activity and not to this fragment. The button stays disabled until the next onResume.
 */
package org.caldador.register.ui.activity.silent.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sensetime.liveness.silent.SilentLivenessActivity;

import java.util.ArrayList;
import java.util.List;

import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.silent.SilentActivity;

/**
 * 开始按钮布局
 */
public class BottomButtonFragment extends BaseFragment {

    private TextView startButton = null;

    public BottomButtonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bottom_button, container, false);
        startButton = (TextView) view.findViewById(R.id.btn_start);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测写入SD卡和相机权限是否开启
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Stays null while both permissions are granted, so null later means there is
                    // nothing to request.
                    List<String> permissions = null;
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Reuses the list if storage was already missing, so both permissions go
                        // out in one request.
                        permissions = permissions == null ? new ArrayList<String>() : permissions;
                        permissions.add(Manifest.permission.CAMERA);
                    }
                    //若其中某个权限未开启，则请求获取权限
                    if (permissions != null) {
                        String[] array = new String[permissions.size()];
                        permissions.toArray(array);
                        requestPermissions(array, 0);
                    } else {
                        //检测全部启动，开始检测
                        startDetect();
                    }
                } else {
                    //检测全部启动，开始检测
                    startDetect();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        int state = SilentActivity.Companion.getStateStartDetect();
        if (getArguments() != null) {
            // A missing extra_state falls back to the start-detect state, so a fresh fragment
            // shows the start label and any other state shows the detect-again label.
            state = getArguments().getInt("extra_state", SilentActivity.Companion.getStateStartDetect());
        }

        startButton.setText(state == SilentActivity.Companion.getStateStartDetect() ? R.string.txt_start_detect : R.string.txt_detect_again);
        startButton.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked, which is storage when both were requested; an empty
        // array, as on an interrupted request, counts as denied.
        if (requestCode == 0) {
            //写入SD卡和相机权限获取成功，则开始检测，否则结束
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDetect();
            } else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 开始活体检测
     */
    private void startDetect() {
        Intent intent = new Intent(getActivity(),
                SilentLivenessActivity.class);

        // Launched from the activity with request code 0, so the activity's onActivityResult gets
        // the outcome.
        getActivity().startActivityForResult(intent, 0);
        // Blocks repeat launches until onResume enables the button again.
        startButton.setEnabled(false);
    }
}
