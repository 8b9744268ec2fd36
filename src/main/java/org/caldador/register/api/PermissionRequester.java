/*
 * Asks for camera and storage permissions and reacts to the combined result. The subscriber sorts
 * each result as granted, retryable (a rationale may be shown) or permanently denied, and adds the
 * last two kinds to two lists. The doAfterNext hook then reads those lists and either requests
 * again recursively or tells the user to enable the permission in system settings.
 */
package org.caldador.register.api;

import android.Manifest;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.evnetix.kotlinlib.util.Timber;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.caldador.register.ui.base.BaseActivity;

public class PermissionRequester {

    /** 请求相机和存储权限 */
    public static void checkPermissions(final BaseActivity activity) {
        // Both lists are created on each call, so a recursive request starts empty; the two
        // consumers below share them.
        final List<Permission> needAgain = new ArrayList<>();
        final List<Permission> needGoSetting = new ArrayList<>();
        new RxPermissions(activity).requestEachCombined(Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .doAfterNext(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (!needAgain.isEmpty() || !needGoSetting.isEmpty()) {
                            if (!needAgain.isEmpty()) {
                                //重新请求权限
                                checkPermissions(activity);
                            } else if (!needGoSetting.isEmpty()) {
                                //被手动禁用的权限，需要手动打开设置界面打开
                                activity.showMessage("您有权限被手动禁用,请自行进入设置界面打开权限.", null);
                            }
                        } else {
                            Timber.d("PermissionPresenter", "needAgain.isEmpty()");
                        }
                    }
                })
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Timber.d("PermissionPresenter", permission.name + "::checkAppPermission:: ok");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Timber.d("PermissionPresenter", permission.name + "::checkAppPermission:: needAgain");
                            // The system still allows asking again, so this entry makes the hook
                            // above repeat the request.
                            needAgain.add(permission);
                        } else {
                            Timber.d("PermissionPresenter", permission.name + "::checkAppPermission:: needGoSetting");
                            // The user chose not to be asked again, so only the settings message
                            // can help.
                            needGoSetting.add(permission);
                        }
                    }
                });
    }
}
