// Stand-in for the face SDK's FaceInfo (one face rectangle, in preview-frame pixels).
package cn.lansatec.jni;

public class FaceInfo {
    public int x;
    public int y;
    public int width;
    public int height;
}
