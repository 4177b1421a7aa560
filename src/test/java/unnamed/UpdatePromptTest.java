package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvatix.launcher.LauncherRun;
import com.calvatix.launcher.TestAppGlobal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** The start-up prompt for a helper app that the server offers (gg/list), and its download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdatePromptTest {

    static File serve(String path, byte[] body) throws Exception {
        File file = new File(TestAppGlobal.server.root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        return file;
    }

    @Test
    public void helperAppPromptShowsLegiblyAndItsDownloadStartsTheInstall() throws Exception {
        JSONObject offer = new JSONObject().put("success", true).put("name", "Helper").put("package_name", "com.example.helper")
                .put("url", "http://apps.downloads.example/helper.apk").put("title", "A helper for your TV")
                .put("content", "Control the TV from your phone.").put("down_btn", "Download").put("cancel_btn", "Later").put("sn", 7);
        // the server's payload: DES (CBC, the program's key and iv) in Base64
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("KEY_PLACEHOLDER".getBytes())),
                new IvParameterSpec("12345678".getBytes()));
        String data = Base64.encodeToString(cipher.doFinal(offer.toString().getBytes()), Base64.NO_WRAP);
        serve("gg/list", new JSONObject().put("success", true).put("data", data).toString().getBytes());
        serve("helper.apk", new byte[] {'P', 'K', 3, 4});

        // free space where the download goes
        ShadowStatFs.registerStats(PluginManager.getDownloadDir(RuntimeEnvironment.getApplication()), 100000, 100000, 100000);

        LauncherRun.start();
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        View root = dialog.getWindow().getDecorView();
        TextView title = root.findViewById(R.id.calvatix_adv_dialog_title);
        TextView download = root.findViewById(R.id.calvatix_adv_dialog_download_btn);
        TextView later = root.findViewById(R.id.calvatix_adv_dialog_cancel_btn);
        assertEquals("A helper for your TV", title.getText().toString());
        assertEquals(1, title.getLineCount());
        assertTrue(((TextView) root.findViewById(R.id.calvatix_adv_dialog_content)).isShown());
        Rect a = new Rect();
        Rect b = new Rect();
        download.getGlobalVisibleRect(a);
        later.getGlobalVisibleRect(b);
        assertTrue(a.width() > 200 && b.width() > 200 && !Rect.intersects(a, b));
        // the first arrow gives the prompt's first button focus
        LauncherRun.press(dialog.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(download.isFocused());

        LauncherRun.press(dialog.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(!download.isShown() && root.findViewById(R.id.calvatix_adv_dialog_progress_bar).isShown());
        Application app = RuntimeEnvironment.getApplication();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
