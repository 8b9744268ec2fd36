// Stand-in for the RxPermissions library (not served): asks the system for runtime permissions through a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Permission for all the given names together: granted only when every one is, and
     * with a rationale to show when any denied one has one. Missing permissions are requested first.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= 23) {
                    for (String permission : permissions) {
                        // A permission revoked by policy is still requested here; RxPermissions
                        // instead reports it denied, with no rationale, without asking the system.
                        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                }
                // With no names at all this emits one granted Permission, where RxPermissions
                // throws IllegalArgumentException as soon as the request is made.
                if (missing.isEmpty()) {
                    emitter.onNext(new Permission(TextUtils.join(", ", permissions), true, false));
                    emitter.onComplete();
                    return;
                }
                final String[] asked = missing.toArray(new String[0]);
                requestFragment().request(asked, new ResultCallback() {
                    @Override
                    public void onResult(int[] grantResults) {
                        // An interrupted request answers with empty arrays: nothing was granted.
                        boolean granted = true;
                        boolean rationale = false;
                        for (int i = 0; i < asked.length; i++) {
                            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                rationale |= shouldShowRationale(asked[i]);
                            }
                        }
                        emitter.onNext(new Permission(TextUtils.join(", ", permissions), granted, rationale));
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    @TargetApi(23)
    private boolean shouldShowRationale(String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    interface ResultCallback {
        void onResult(int[] grantResults);
    }

    /** Headless fragment that issues the system request and receives its answer. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<ResultCallback> pending = new SparseArray<>();
        private int nextCode = 1;

        public RequestFragment() {
        }

        @TargetApi(23)
        void request(String[] permissions, ResultCallback callback) {
            // Each request gets its own code, cycling from 1 to 255, and its answer finds its
            // callback by that code; the RxPermissions fragment always uses one fixed code and
            // matches answers by permission name.
            int code = nextCode;
            nextCode = nextCode % 255 + 1;
            pending.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ResultCallback callback = pending.get(requestCode);
            if (callback != null) {
                pending.remove(requestCode);
                callback.onResult(grantResults);
            }
        }
    }
}
