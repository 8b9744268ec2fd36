// Stand-in for the face SDK's FaceInfoCallback (faces found in a pushed frame).
package cn.lansatec.callback;

import cn.lansatec.jni.FaceInfo;

public interface FaceInfoCallback {

    /** info holds count faces; count is 0 when the frame has none. */
    void detectFaceInfo(FaceInfo[] info, int count);
}
