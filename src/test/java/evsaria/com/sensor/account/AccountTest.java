package evsaria.com.sensor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import evsaria.com.sensor.AppTestBase;
import evsaria.com.sensor.Hosts;
import evsaria.com.sensor.LoginActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.UserDatasBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.mine.UserInforActivity;

/** Register, link, reset and change the password, edit the profile, log out. */
public class AccountTest extends AppTestBase {

    /**
     * Set on every mine() call; tests read the mine page's name through it and return finished
     * child screens to it.
     */
    private Activity main;

    /** The app's "mine" page, then the user box: the user's profile, or the login screen. */
    private Activity mine() throws Exception {
        main = start();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_user);
        // The user box opens the profile when someone is signed in and the login screen otherwise,
        // so what callers get depends on an earlier sign-in.
        return next(main);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void sendCode(Activity screen, final String phone) throws Exception {
        // The code from before the tap is recorded, so only a newly sent one ends the wait. With
        // none sent yet, before is null and any code counts.
        final String before = Hosts.server().lastVerifyCode(phone);
        click(screen, R.id.get_pin_btn);
        waitFor("a new verify code", () -> {
            String code = Hosts.server().lastVerifyCode(phone);
            return code != null && !code.equals(before);
        });
    }

    @Test
    public void registersANewAccount() throws Exception {
        String phone = signIn();
        UserDatasBean user = DataSupport.findFirst(UserDatasBean.class);
        assertEquals(phone, user.getAccount());
        // The nickname the QQ route sets must match in the database, on the mine page and on the
        // profile screen.
        assertEquals("QQ用户", user.getUser_name());
        // Registration also stores the user id in the app's preferences.
        assertNotNull(PrefManager.getUserId(RuntimeEnvironment.getApplication()));
        // The avatar file is written after sign-in, so the test waits for it before opening the
        // profile.
        waitFor("the avatar", () -> new File(Environment.getExternalStorageDirectory(), "appdata/header.png").exists());
        Activity info = mine();
        assertEquals("QQ用户", text(main, R.id.mine_user_name));
        assertEquals(phone, text(info, R.id.real_phone));
        assertEquals("QQ用户", text(info, R.id.user_name));
    }

    @Test
    public void registerChecksInputAndTheServersCode() throws Exception {
        // Nobody is signed in yet, so mine() gives the login screen and the WeChat route leads to
        // registration.
        Activity register = newAccount(mine(), R.id.login_weixin);
        click(register, R.id.register_button);
        assertEquals(string(R.string.enter_right_number), toast());
        // A phone containing a comma requests no code, so the code button stays clickable.
        type(register, R.id.register_account, "14,12345678");
        click(register, R.id.get_pin_btn);
        assertTrue("no code is asked for", register.findViewById(R.id.get_pin_btn).isClickable());
        // The field takes at most 12 characters: the 13-character text leaves it empty, while the
        // 12-character one stays.
        type(register, R.id.pwd_text, "abcdef1234567");
        assertEquals("", text(register, R.id.pwd_text));
        type(register, R.id.pwd_text, "abcdef123456");
        assertEquals("abcdef123456", text(register, R.id.pwd_text));
        type(register, R.id.register_account, "13900000001");
        type(register, R.id.pwd_text, "abc123");
        // Password and confirmation differ, abc123 against abc124, which gives check_password.
        type(register, R.id.sure_pwd_edit, "abc124");
        click(register, R.id.register_button);
        assertEquals(string(R.string.check_password), toast());
        // The confirmation still differs, yet the toast is password_length, so the 3-character
        // length check wins over the mismatch.
        type(register, R.id.pwd_text, "abc");
        click(register, R.id.register_button);
        assertEquals(string(R.string.password_length), toast());
        // A real code is sent, so it is the server, not the app, that rejects the wrong code typed
        // next.
        sendCode(register, "13900000001");
        type(register, R.id.pwd_text, "abc123");
        type(register, R.id.sure_pwd_edit, "abc123");
        // Types a code that differs from the sent one: 111111 if the server sent 000000, else
        // 000000.
        type(register, R.id.pin_text, "000000".equals(Hosts.server().lastVerifyCode("13900000001")) ? "111111" : "000000");
        click(register, R.id.register_button);
        waitFor("the server's answer", () -> "验证码错误".equals(toast()));
        // A rejected code leaves the screen open and stores no user.
        assertFalse(register.isFinishing());
        assertNull(PrefManager.loadUser(register));
    }

    @Test
    public void logsOutThenLinksTheAccountWithWeChat() throws Exception {
        String phone = signIn();
        File avatar = new File(Environment.getExternalStorageDirectory(), "appdata/header.png");
        waitFor("the avatar", avatar::exists);
        Activity info = mine();
        click(info, R.id.logout_user);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button lives in the custom dialog's window.
        dialog.getWindow().findViewById(R.id.button_sure_mydialog).performClick();
        idle();
        // Logout finishes the profile screen and clears the preference user, the stored profile
        // and the avatar file.
        assertTrue(info.isFinishing());
        assertNull(PrefManager.loadUser(info));
        assertNull(DataSupport.findFirst(UserDatasBean.class));
        assertFalse(avatar.exists());
        // Handing the result back refreshes the mine page to the log_in_first text.
        returnResult(info, main);
        assertEquals(string(R.string.log_in_first), text(main, R.id.mine_user_name));
        click(main, R.id.mine_sensors);
        // Signed out, the sensors entry starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.mine_user);
        Activity login = next(main);
        click(login, R.id.login_weixin);
        Activity choose = next(login);
        // about_old_account links an existing account to the WeChat sign-in instead of registering
        // one.
        click(choose, R.id.about_old_account);
        Activity link = next(choose);
        type(link, R.id.login_account, phone);
        type(link, R.id.login_pwd, "wrong1");
        click(link, R.id.about_button);
        // A wrong password first brings the server's error toast; the right one then links.
        waitFor("the server's answer", () -> "账号或密码错误".equals(toast()));
        type(link, R.id.login_pwd, PASSWORD);
        click(link, R.id.about_button);
        waitFor("the linked profile", () -> DataSupport.findFirst(UserDatasBean.class) != null);
        assertEquals(phone, DataSupport.findFirst(UserDatasBean.class).getAccount());
        waitFor("the screen to close after the avatar", link::isFinishing);
        // The link screen finishes after the avatar is fetched, so the file exists again.
        assertTrue(avatar.exists());
        assertEquals("standin-weixin", Hosts.server().received("/v1/users/signup").get(Hosts.server().received("/v1/users/signup").size() - 1).get("open_id"));
    }

    @Test
    public void switchesToAnotherAccount() throws Exception {
        signIn();
        Activity info = mine();
        click(info, R.id.change_user_id);
        // Switching accounts goes through login, then registers a second phone by the WeChat
        // route.
        String phone = register(newAccount(next(info), R.id.login_weixin));
        info = mine();
        // The mine page and the profile now show the second account.
        assertEquals("微信用户", text(main, R.id.mine_user_name));
        assertEquals(phone, text(info, R.id.real_phone));
        click(info, R.id.update_password);
        // The change-password screen opens with the signed-in phone filled in.
        assertEquals(phone, text(next(info), R.id.register_account));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        String phone = signIn();
        Activity info = mine();
        click(info, R.id.change_user_id);
        Activity login = next(info);
        click(login, R.id.login_forget_password);
        Activity forget = next(login);
        // The reset screen checks in turn for an empty phone, an empty code and a 3-digit code,
        // each with its own toast.
        click(forget, R.id.register_button);
        assertEquals(string(R.string.phone_number_not_null), toast());
        type(forget, R.id.register_account, phone);
        click(forget, R.id.register_button);
        assertEquals(string(R.string.verCode_not_null), toast());
        type(forget, R.id.pin_text, "123");
        click(forget, R.id.register_button);
        assertEquals(string(R.string.enter_right_verCode), toast());
        sendCode(forget, phone);
        String code = Hosts.server().lastVerifyCode(phone);
        // After a real code is sent, a different one is tried first so the server rejects it; the
        // real code then resets the password and closes the screen.
        type(forget, R.id.pin_text, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.pwd_text, "newpass1");
        click(forget, R.id.register_button);
        waitFor("the server's answer", () -> "验证码错误".equals(toast()));
        type(forget, R.id.pin_text, code);
        click(forget, R.id.register_button);
        waitFor("the password reset", forget::isFinishing);
        assertEquals(string(R.string.update_password_success), toast());
    }

    @Test
    public void changesANicknameAndThePassword() throws Exception {
        String phone = signIn();
        Activity info = mine();
        click(info, R.id.name_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming without typing a new name gives modify_fail.
        assertEquals(string(R.string.modify_fail), toast());
        click(info, R.id.name_layout);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("张工");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new nickname is polled on screen, then checked in the stored profile.
        waitFor("the new nickname", () -> "张工".equals(text(info, R.id.user_name)));
        assertEquals("张工", DataSupport.findFirst(UserDatasBean.class).getUser_name());

        click(info, R.id.update_password);
        Activity modify = next(info);
        assertEquals(phone, text(modify, R.id.register_account));
        sendCode(modify, phone);
        type(modify, R.id.pin_text, Hosts.server().lastVerifyCode(phone));
        type(modify, R.id.pwd_text, "newpass2");
        click(modify, R.id.register_button);
        waitFor("the password change", modify::isFinishing);
        assertEquals(string(R.string.update_password_success), toast());
    }

    @Test
    public void opensTheCameraAndChangesTheAvatarFromTheAlbum() throws Exception {
        signIn();
        // With no SD card mounted, the camera's photo goes into the app's own files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity info = mine();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(info, R.id.header_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        idle();
        // The camera is started for a result with the image-capture action, and with storage
        // unmounted its photo directory is made under the app's files.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(info).getNextStartedActivityForResult().intent.getAction());
        assertTrue(new File(info.getFilesDir(), "appdata/image/photo").isDirectory());
        // Storage is mounted again before the album is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        click(info, R.id.header_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.open_album).performClick();
        idle();
        // Writes a 200x200 red PNG to the cache; it is returned below as the album's pick.
        File picture = new File(info.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent album;
        // Earlier for-result starts, such as the camera's, are skipped until the chooser intent
        // sent by the album tap.
        do {
            album = shadowOf(info).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_CHOOSER.equals(album.getAction()));
        // The chooser result carries the PNG's file URI, and the profile screen then starts the
        // crop screen.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        Activity crop = next(info);
        click(crop, R.id.bt_ok);
        // Confirming the crop finishes that screen; its result is handed back to the profile
        // screen.
        assertTrue(crop.isFinishing());
        returnResult(crop, info);
        // The stored profile path gains a cropped_ file name once the upload is done.
        waitFor("the new profile", () -> DataSupport.findFirst(UserDatasBean.class).getProfile().contains("cropped_"));
        String key = Hosts.server().received("/").get(Hosts.server().received("/").size() - 1).get("key");
        assertTrue(DataSupport.findFirst(UserDatasBean.class).getProfile().endsWith(key));
    }
}
