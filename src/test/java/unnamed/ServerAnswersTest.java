package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.LauncherRun;
import com.calvatix.launcher.LoadingAct;
import com.calvatix.launcher.TestAppGlobal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Jobs that rest on the servers' answers: the helper-app prompt, the splash, the update page, the game center. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerAnswersTest {

    static File serve(String path, byte[] body) throws Exception {
        File file = new File(TestAppGlobal.server.root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        return file;
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nextStartShowsTheServedSplashOfTheCurrentTime() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        serve("img/old.png", png(Color.RED));
        serve("img/now.png", png(Color.GREEN));
        serve("api/splash", new JSONArray()
                .put(new JSONObject().put("img", "http://img.launcher.example/img/old.png").put("start_time", now - 7200).put("end_time", now - 3600))
                .put(new JSONObject().put("img", "http://img.launcher.example/img/now.png").put("start_time", now - 3600).put("end_time", now + 3600))
                .toString().getBytes());
        LauncherRun.start();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> new SplashRepository(app).getSplashFile() != null);

        // the next start from the launcher intent
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LoadingAct.class, intent).setup();
        // the loading view goes into the home layout that the home activity shows next
        ImageView picture = AppGlobal.instance.viewHolder.view.findViewById(R.id.app_loading_picture);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        int pixel = shown.getPixel(20, 15);
        // the current entry's picture (stored compressed), not the expired one's
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16);
    }

    @Test
    public void updatePageDownloadsANewerVersionAndSaysWhenNoneIsNewer() throws Exception {
        File answer = serve("api/version/2", new JSONObject().put("code", 999).put("version_name", "9.9.9").put("log", "What is new")
                .put("update_url", "http://update.launcher.example/files/launcher.apk").toString().getBytes());
        serve("files/launcher.apk", new byte[] {'P', 'K', 3, 4});
        Activity home = LauncherRun.start();
        Application app = RuntimeEnvironment.getApplication();
        // the start offers the newer version too; the user closes that prompt
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.calvatix_update_dlg_title), ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        LauncherRun.press(prompt.getWindow(), KeyEvent.KEYCODE_BACK);
        assertTrue(!prompt.isShowing());
        // Settings -> About -> update
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER}) {
            LauncherRun.press(home, key);
        }
        waitFor(() -> home.findViewById(R.id.txt_upgrade_action) != null && home.findViewById(R.id.txt_upgrade_action).isShown());
        TextView action = home.findViewById(R.id.txt_upgrade_action);
        assertTrue(((TextView) home.findViewById(R.id.txt_title)).getText().toString().contains("9.9.9"));
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(action.isFocused());
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith("launcher.apk"));

        // the served version is this one: the page opened again says there is nothing newer
        Files.write(answer.toPath(), new JSONObject().put("code", 1).put("version_name", "1.0").toString().getBytes());
        LauncherRun.press(home, KeyEvent.KEYCODE_BACK);
        LauncherRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> home.findViewById(R.id.txt_alert) != null && home.findViewById(R.id.txt_alert).isShown());
        assertTrue(home.findViewById(R.id.txt_alert).isShown());
        assertTrue(!home.findViewById(R.id.txt_upgrade_action).isShown());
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
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View root = dialog.getWindow().getDecorView();
        TextView title = root.findViewById(R.id.calvatix_adv_dialog_title);
        TextView download = root.findViewById(R.id.calvatix_adv_dialog_download_btn);
        TextView later = root.findViewById(R.id.calvatix_adv_dialog_cancel_btn);
        assertEquals("A helper for your TV", title.getText().toString());
        assertEquals(1, title.getLineCount());
        assertTrue(((TextView) root.findViewById(R.id.calvatix_adv_dialog_content)).isShown());
        Rect downloadRect = new Rect();
        Rect laterRect = new Rect();
        download.getGlobalVisibleRect(downloadRect);
        later.getGlobalVisibleRect(laterRect);
        assertTrue(downloadRect.width() > 200 && laterRect.width() > 200 && !Rect.intersects(downloadRect, laterRect));
        // the first arrow gives the prompt's first button focus
        LauncherRun.press(dialog.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(download.isFocused());

        LauncherRun.press(dialog.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(!download.isShown() && root.findViewById(R.id.calvatix_adv_dialog_progress_bar).isShown());
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(install[0]);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
