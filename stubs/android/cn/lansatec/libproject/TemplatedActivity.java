// Stand-in for the OCR/face SDK's TemplatedActivity: action bar with back and one right button, progress dialog, photo pickers.
package cn.lansatec.libproject;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class TemplatedActivity extends Activity {

    private static final int RIGHT_BUTTON_ID = 1;

    protected ProcessDialog processDialog;
    private int rightBtnIcon;

    /** A modal progress dialog whose label is set before show(). */
    public static class ProcessDialog extends ProgressDialog {

        public ProcessDialog(Context context) {
            super(context);
            setCancelable(false);
        }

        public ProcessDialog setLabel(String label) {
            setMessage(label);
            return this;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processDialog = new ProcessDialog(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (hasActionBar()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.hide();
            }
        }
    }

    /** Whether the bar with back and right buttons is shown; asked once in onCreate. */
    protected boolean hasActionBar() {
        return true;
    }

    public void setRightBtnIcon(int resId) {
        rightBtnIcon = resId;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (rightBtnIcon != 0) {
            MenuItem item = menu.add(Menu.NONE, RIGHT_BUTTON_ID, Menu.NONE, "");
            item.setIcon(rightBtnIcon);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onLeftClick(null);
            return true;
        }
        if (item.getItemId() == RIGHT_BUTTON_ID) {
            onRightClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back button of the bar; the view is null. */
    public void onLeftClick(View view) {
        finish();
    }

    /** Right button of the bar; the view is null. */
    public void onRightClick(View view) {
    }

    public void makeToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Picks an image from the gallery; the result Intent's data is its Uri. */
    public void IntentPhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /** Takes a photo with the camera app into the returned file (a file Uri: targetSdk below 24). */
    public File intentCamera(int requestCode, Activity activity) {
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
        return file;
    }
}
