/*
 * Tests the home screen's licence button in two setups: without the messaging app installed, where
 * a prompt appears, and with it installed, where the real SDK sends its launch request. In the
 * second setup, a fake package with a certificate taken from the SDK's own class makes the SDK
 * treat the app as present. WeChatProvider then records the query the SDK makes, so the test can
 * check the URI and the arguments.
 */
package org.caldador.register.guide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.caldador.register.AppTestBase;
import org.caldador.register.api.ApiConfig;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.Home2Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J13: 电子营业执照 on the home screen opens the WeChat mini program, or asks for WeChat. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramTest extends AppTestBase {

    /** WeChat's side of the SDK's request: the provider the served SDK queries. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * The fields are static because Robolectric creates the provider instance; the test reads
         * what the last query left here.
         */
        static Uri uri;
        static String[] args;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            uri = u;
            args = selectionArgs;
            // Records the URI and the selection arguments, then answers with no cursor.
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri u, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The signing certificate the served SDK accepts as WeChat's, read from its own class. */
    private static String weChatCertificate() throws Exception {
        try (InputStream in = MiniProgramTest.class.getClassLoader()
                .getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO-8859-1 maps every byte to exactly one char, so any ASCII hex run inside the
            // class file survives as matchable text. The first run of "308" followed by at least
            // 1000 hex digits is taken.
            Matcher hex = Pattern.compile("308[0-9a-f]{1000,}").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            // Fails outright if the SDK class on the test classpath holds no such string.
            assertTrue(hex.find());
            return hex.group();
        }
    }

    @Test
    public void withoutWeChatTheAppAsksForIt() {
        Home2Activity home = home();
        click(home, R.id.btn_ent_login);
        // No wait is used, so the dialog must already be showing when the click returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("尊敬的申请人，您可以通过微信小程序下载使用电子营业执照，请先下载微信。", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void withWeChatTheMiniProgramRequestGoesThroughTheSdk() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(weChatCertificate())};
        // After this, the package manager reports the package as installed, with the extracted
        // signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Registers the recorder under the authority that the request URI below uses.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        // Cleared so that a value left by an earlier query cannot satisfy the check.
        WeChatProvider.uri = null;

        Home2Activity home = home();
        click(home, R.id.btn_ent_login);
        assertEquals("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram", String.valueOf(WeChatProvider.uri));
        // Only the first four selection arguments are compared; Arrays.copyOf drops any extras and
        // pads missing ones with null.
        assertArrayEquals(new String[]{ApiConfig.INSTANCE.getMiniAppId(), ApiConfig.INSTANCE.getMiniAppUserName(),
                ApiConfig.INSTANCE.getMiniAppHomePath(), "0"}, Arrays.copyOf(WeChatProvider.args, 4));
        // The install prompt must not have appeared on this path.
        assertNull(dialog("请先下载微信"));
    }
}
