// Stand-in for the face SDK's liveness result callback (Bulider.setLiveFinished).
package cn.lansatec.libproject.callback;

import android.app.Activity;

/**
 * Called when liveness detection finishes, with the best face, the next face and the best face
 * clipped, as JPEG bytes, and the two faces' infos. An image that was not taken is null.
 */
public interface LiveResultCallback {

    void onLiveDetFinished(Activity activity, byte[] bestface, String bestfaceInfo, byte[] nextface, String nextfaceInfo, byte[] clipped_bestface);
}
