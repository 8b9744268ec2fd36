/*
 * Shows the latest liveness image in one ImageView. onCreateView only finds the view. The bitmap
 * is read from SilentLivenessImageHolder's static data on every onResume, so coming back to this
 * fragment shows an image captured in the meantime.
 */
package org.caldador.register.ui.activity.silent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensetime.liveness.silent.SilentLivenessImageHolder;

import org.caldador.register.nmg.R;

/**
 * 检测结果布局
 */
public class ResultFragment extends BaseFragment {

    private ImageView resultImage = null;

    public ResultFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_page, container, false);

        resultImage = (ImageView) view.findViewById(R.id.img_result);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取当前的结果数据
        resultImage.setImageBitmap(SilentLivenessImageHolder.getImageData());
    }

}
