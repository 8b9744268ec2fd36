/*
 * Drives SetActivity under Robolectric: each test builds the screen, types into its fields by view
 * id, clicks save and reads the result from the latest toast. The range test repairs the
 * previously bad field before breaking the next one, so each save carries exactly one fault and
 * shows that fault's message. The read-back test builds a second instance to show that the saved
 * values outlive the first screen.
 */
package cn.lansatec.dev.mobilebank;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SetActivity's range checks, and settings saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /**
     * setup() runs create, start and resume, so the fields already hold their loaded values before
     * anything is typed.
     */
    private SetActivity open() {
        return Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    private static void type(SetActivity set, int id, String text) {
        ((EditText) set.findViewById(id)).setText(text);
    }

    /**
     * Returns whichever toast is newest, so a save that shows no toast would hand back the
     * previous message.
     */
    private static String saveAnd(SetActivity set) {
        set.findViewById(R.id.bt_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rangeChecksShowTheirMessages() {
        SetActivity set = open();
        // Pins the text the version field holds once setup has finished.
        assertEquals("句柄初始化失败,请检查授权", ((EditText) set.findViewById(R.id.et_version)).getText().toString());
        type(set, R.id.et_faceserver, "http://face.example");
        type(set, R.id.et_licence, "x");
        type(set, R.id.et_livecount, "5");
        assertEquals("活体个数范围为0 - 4", saveAnd(set));
        type(set, R.id.et_livecount, "3");
        type(set, R.id.et_yuz, "1.5");
        assertEquals("人脸阈值范围为0 - 1", saveAnd(set));
        type(set, R.id.et_yuz, "0.7");
        type(set, R.id.et_liveTime, "0");
        assertEquals("活体检测时间大于0", saveAnd(set));
        type(set, R.id.et_liveTime, "x");
        assertEquals("活体检测时间输入不合法", saveAnd(set));
        type(set, R.id.et_liveTime, "8");
        type(set, R.id.editScoreMid, "2");
        assertEquals("OCR阈值范围为0 - 1", saveAnd(set));
        type(set, R.id.editScoreMid, "0.5");
        // An empty score gives the "not valid" message rather than the empty-input one, so this
        // field is parsed, not blank-checked.
        type(set, R.id.editScoreHigh, "");
        assertEquals("OCR阈值输入不合法", saveAnd(set));
        // editScoreHigh is still empty here, yet the blank message wins: the blank check on the
        // licence runs before the score parse, and a lone space counts as blank.
        type(set, R.id.et_licence, " ");
        assertEquals("输入不能为空", saveAnd(set));
    }

    @Test
    public void savedSettingsAreReadBack() {
        SetActivity set = open();
        type(set, R.id.et_faceserver, "http://face.example");
        type(set, R.id.et_licence, "demo");
        type(set, R.id.et_livecount, "2");
        type(set, R.id.et_yuz, "0.8");
        type(set, R.id.et_liveTime, "6");
        assertEquals("设置保存成功!", saveAnd(set));

        // A new instance, so these values must come from what the save stored, not from the first
        // screen's views.
        SetActivity again = open();
        assertEquals("2", ((EditText) again.findViewById(R.id.et_livecount)).getText().toString());
        assertEquals("0.8", ((EditText) again.findViewById(R.id.et_yuz)).getText().toString());
        assertEquals("6", ((EditText) again.findViewById(R.id.et_liveTime)).getText().toString());
        assertEquals("http://face.example", ((EditText) again.findViewById(R.id.et_faceserver)).getText().toString());
    }
}
