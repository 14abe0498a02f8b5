/*
 * Shows the signed-in user's profile and lets the user edit it, switch account, log out or replace
 * the avatar. Display always reads the first locally stored UserDatasBean row, and every edit or
 * avatar change ends by writing that row and calling showUserInfo again. A text edit goes dialog,
 * then a PUT to the users endpoint, then a local column update. An avatar goes camera or album,
 * then ClipImageActivity, then a Qiniu upload with a freshly fetched token, then a "profile" field
 * update, then a download cached at headerPath. Request codes 1, 100, 101 and 102 tie each started
 * activity to its branch in onActivityResult.
 */
package evsaria.com.sensor.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.http.ResponseInfo;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import sensor.SensorManager;
import evsaria.com.sensor.ClipImageActivity;
import evsaria.com.sensor.SensorApplication;
import evsaria.com.sensor.LoginActivity;
import evsaria.com.sensor.MPermissionsActivity;
import evsaria.com.sensor.ModifyPasswordActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.UserBean;
import evsaria.com.sensor.bean.UserDatasBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.DisplayOptions;
import evsaria.com.sensor.util.StoragePaths;
import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.ClipViewLayout;

/**
 * 个人信息
 */
public class UserInforActivity extends MPermissionsActivity {
    private AutoRelativeLayout nameLayout, realNameLayout, belongFactoryLayout, industryLayout, belongPositionLayout,realPhoneLayout;
    private AutoRelativeLayout updatePasswordLayout, headerLayout;
    private AutoRelativeLayout changeUserIdLayout, logoutLayout;
    private RoundedImageView headerImage;
    private TextView userNameText, realNameText, industryText, positionText, factoryText,phoneText;
    private File tempFile;
    /**
     * Cached avatar file. Its existence decides whether showUserInfo decodes it or loads the
     * remote profile URL, so logout and account switch both delete it.
     */
    private String headerPath = Environment.getExternalStorageDirectory().getPath()+"/appdata/header.png";
    /**
     * URI handed to the camera app as its output target. It is built from tempFile in openCamera.
     */
    private Uri imageUri;
    private Dialog actionSheetDialog;
    private UploadManager uploadManager;
    /**
     * Copied from the saved user on each updateUserField call. If no user is saved, they keep
     * whatever the previous call left, which starts as null.
     */
    private String token, userId;
    /**
     * Passed to ClipImageActivity as the "type" extra. Nothing in this class assigns it, so it
     * stays at its default of 0.
     */
    private int imageType;
    /**
     * Holds the most recently built edit dialog. Each showEditDialog call replaces it.
     */
    private AlertDialog editDialog = null;

    //修改个人信息
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids with no case fall through with no action, such as the phone row that initViews
            // also registers.
            switch (v.getId()) {
                case R.id.header_layout:
                    //头像
                    showPhotoDialog();
                    break;
                case R.id.change_user_id:
                    //切换用户 跳转到登陆页面
                    if (PrefManager.loadUser(UserInforActivity.this) != null) {
                        Intent intent1 = new Intent(UserInforActivity.this, LoginActivity.class);
                        startActivityForResult(intent1, 1);
                    } else {
                        ToastUtils.showToastRes(UserInforActivity.this, R.string.log_in_first, Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.logout_user:
                    showLogoutDialog();
                    break;
                case R.id.name_layout:
                    //昵称
                    showEditDialog(getResources().getString(R.string.modify_nickname), "user_name",0);
                    break;
                case R.id.real_name_layout:
                    //真实姓名
                    showEditDialog(getResources().getString(R.string.modify_real_name), "real_name",1);
                    break;
                case R.id.industry_layout:
                    //所属行业
                    showEditDialog(getResources().getString(R.string.modify_profession_type), "industry",2);
                    break;
                case R.id.belong_position_layout:
                    //职位
                    showEditDialog(getResources().getString(R.string.modify_job_type), "position",3);
                    break;
                case R.id.belong_factory_layout:
                    //所属工厂/单位
                    showEditDialog(getResources().getString(R.string.modify_factory), "factory",4);
                    break;
                case R.id.update_password:
                    //修改密码
                    Intent intent2 = new Intent(UserInforActivity.this, ModifyPasswordActivity.class);
                    startActivity(intent2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views must be bound in initViews before showUserInfo writes into
        // them, and the upload manager exists before any avatar can be chosen. initTempFile runs
        // last to recover the camera file after recreation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initToolbar();
        initUploadManager();
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA}, 1);//权限申请
        initViews();
        showUserInfo();
        initTempFile(savedInstanceState);
    }

    /**
     * 显示用户资料
     */
    private void showUserInfo() {
        // findFirst returns null when the table is empty, for example after logout. In that case
        // every field and the avatar are cleared instead of keeping stale values.
        UserDatasBean bean = DataSupport.findFirst(UserDatasBean.class);
        if(bean!=null){
            userNameText.setText(bean.getUser_name());//昵称
            realNameText.setText(bean.getReal_name());//姓名
            industryText.setText(bean.getIndustry());//行业
            positionText.setText(bean.getPosition());//职位
            factoryText.setText(bean.getFactory());//工厂
            phoneText.setText(bean.getAccount());
            // The local file takes priority over the stored URL. After a successful avatar upload,
            // downloadHeader writes this file, so later displays skip the network.
            if(new File(headerPath).exists()){
                Bitmap bitmap = BitmapFactory.decodeFile(headerPath);
                headerImage.setImageBitmap(bitmap);
            }else{
                // With no cached file, the image loader fetches the stored profile URL using the
                // shared loading options. The file is not written here; only downloadHeader
                // creates it.
                ImageLoader.getInstance().displayImage(bean.getProfile(),headerImage, DisplayOptions.loadingOptions);
            }
        }else{
            userNameText.setText("");//昵称
            realNameText.setText("");//姓名
            industryText.setText("");//行业
            positionText.setText("");//职位
            factoryText.setText("");//工厂
            phoneText.setText("");
            headerImage.setImageBitmap(null);
        }
    }

    /**
     * Fetches the avatar at the given URL as a Bitmap. On success it saves the image to the cache
     * and redisplays, and on failure it shows the exception message as a toast.
     */
    private void downloadHeader(String header){
        com.zhy.http.okhttp.OkHttpUtils.get()
                .url(header)
                .build()
                .execute(new com.zhy.http.okhttp.callback.BitmapCallback(){
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("sds","error"+e.getMessage());
                        ToastUtils.showToast(UserInforActivity.this,e.getMessage(),Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onResponse(Bitmap response, int id) {
                        // saveBitmap is given the directory, not the file. It appends
                        // "/header.png", which yields exactly headerPath.
                        saveBitmap(response, Environment.getExternalStorageDirectory().getPath()+"/appdata");
                        // Because the file now exists, this call takes the decodeFile branch and
                        // shows the freshly saved image.
                        showUserInfo();
                    }
                });
    }

    /**
     * 保存图片
     * @param bitmap
     * @param bName
     */
    public void saveBitmap(Bitmap bitmap, String bName) {

        // bName is a directory. mkdir creates only its last level, so the parent must already
        // exist for the write below to succeed.
        File file = new File(bName);
        if (!file.exists()) {
            file.mkdir();
        }

        try {
            // The image is compressed as JPEG at quality 100 into a file named header.png.
            // BitmapFactory detects the format from the content, so showUserInfo can still decode
            // it.
            FileOutputStream out = new FileOutputStream(bName + "/header.png");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e("UserInforActivity", "save image error : " + e.toString());
        }
    }

    private void initViews() {
        nameLayout = (AutoRelativeLayout) findViewById(R.id.name_layout);
        nameLayout.setOnClickListener(clickListener);
        realNameLayout = (AutoRelativeLayout) findViewById(R.id.real_name_layout);
        realNameLayout.setOnClickListener(clickListener);
        realPhoneLayout = (AutoRelativeLayout) findViewById(R.id.real_phone_layout);
        realPhoneLayout.setOnClickListener(clickListener);
        industryLayout = (AutoRelativeLayout) findViewById(R.id.industry_layout);
        industryLayout.setOnClickListener(clickListener);
        belongPositionLayout = (AutoRelativeLayout) findViewById(R.id.belong_position_layout);
        belongPositionLayout.setOnClickListener(clickListener);
        belongFactoryLayout = (AutoRelativeLayout) findViewById(R.id.belong_factory_layout);
        belongFactoryLayout.setOnClickListener(clickListener);
        updatePasswordLayout = (AutoRelativeLayout) findViewById(R.id.update_password);
        updatePasswordLayout.setOnClickListener(clickListener);
        changeUserIdLayout = (AutoRelativeLayout) findViewById(R.id.change_user_id);
        changeUserIdLayout.setOnClickListener(clickListener);
        logoutLayout = (AutoRelativeLayout) findViewById(R.id.logout_user);
        logoutLayout.setOnClickListener(clickListener);
        headerLayout = (AutoRelativeLayout) findViewById(R.id.header_layout);
        headerLayout.setOnClickListener(clickListener);
        headerImage = (RoundedImageView) findViewById(R.id.header_image);
        userNameText = (TextView) findViewById(R.id.user_name);
        realNameText = (TextView) findViewById(R.id.real_name);
        industryText = (TextView) findViewById(R.id.belong_industry);
        positionText = (TextView) findViewById(R.id.belong_position);
        factoryText = (TextView) findViewById(R.id.belong_factory);
        phoneText=(TextView) findViewById(R.id.real_phone);
    }

    //显示退出登录对话框
    private void showLogoutDialog() {
        // The dialog is shown first and its window content replaced afterwards, so the custom
        // mydialog layout takes the place of the built-in alert layout. The findViewById lookups
        // must come after that replacement.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // Not cancelable, so back presses and outside taps are ignored and only the two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(R.layout.mydialog);
        final TextView title = (TextView) dialog.getWindow().findViewById(R.id.dialog_title_id);
        title.setText(R.string.dialog_title_tips);
        final TextView content = (TextView) dialog.getWindow().findViewById(R.id.dialog_message_id);
        content.setText(R.string.dialog_message_logout);
        dialog.getWindow().findViewById(R.id.button_back_mydialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.button_sure_mydialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the saved user, disconnects all sensors, deletes every stored
                // profile row and removes the cached avatar, then closes the screen. The next user
                // therefore starts with no leftover data or picture.
                PrefManager.clearUser(UserInforActivity.this);//清除保存的用户对象
                SensorManager.getInstance().disconnectAll();
                DataSupport.deleteAll(UserDatasBean.class);
                new File(headerPath).delete();

                dialog.dismiss();
                finish();
            }
        });
    }

    private void initUploadManager(){
        // Qiniu settings: files larger than 512 KB are uploaded in 256 KB chunks, for example a
        // 1.2 MB photo goes in five chunks. Connects time out after 10 seconds and responses after
        // 60. The upload zone comes from the application class.
        com.qiniu.android.storage.Configuration config=new com.qiniu.android.storage.Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .zone(SensorApplication.uploadZone())
                .build();//配置
        uploadManager=new UploadManager(config);
    }

    /**
     * 编辑信息
     * @param hintText
     */
    private void showEditDialog( String hintText,final String editobject,final int number) {
        // Builds a one-line input dialog per tap. editobject names the field sent to the server
        // and stored locally.
        LayoutInflater editInflater = LayoutInflater.from(this);
        View textEntryView = editInflater.inflate(R.layout.rename_linear_layout, null);
        final EditText editText = (EditText) textEntryView.findViewById(R.id.editText);
        InputValidator.limitElevenChars(editText);
        editDialog = new AlertDialog.Builder(this)
                .setView(textEntryView)
                .setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks run in order. Text with special characters is rejected first,
                        // empty text second, and only the remainder is sent. The positive button
                        // closes the dialog in every case, so a rejected entry has to be retyped.
                        if(InputValidator.containsSpecialChars(editText.getText().toString())){
                            ToastUtils.showToastRes(UserInforActivity.this, R.string.password_limit, Toast.LENGTH_SHORT);
                        } else if (!TextUtils.isEmpty(editText.getText().toString())) {
                            updateUserField(editobject,editText.getText().toString());
                        } else {
                            ToastUtils.showToastRes(UserInforActivity.this, R.string.modify_fail, Toast.LENGTH_SHORT);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        // The window attributes are changed before show() so the dialog appears full width and as
        // tall as its content, centred horizontally.
        Window dialogWindow = editDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // was 100 px, too small for the field and buttons
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        editDialog.show();
        editText.setHint(hintText);
        editText.setTextSize(16);
        // getButton returns null until the dialog has been shown, which is why the button colours
        // are set after show().
        editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1cb6f8"));
        editDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1cb6f8"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //返回到mine
    @Override
    protected void onStop() {
        super.onStop();
        // Sets result code 1 each time the activity stops. The toolbar's back button does the same
        // before finishing.
        setResult(1);
    }

    /**
     * 修改用户字段
     * @param field
     * @param value
     */
    private void updateUserField(final String field,final String value){
        // The token and id come from the saved user. The id becomes the last path segment of the
        // PUT URL, and the token travels in the form body.
        UserBean bean;
        bean=PrefManager.loadUser(this);
        if(bean!=null){
            token=bean.getToken();
            userId=bean.getID();
        }
        Log.e("xiugai","field:::"+field+"::values::"+value);
        // The form carries a fixed type, the token, the field name and the new value. For example,
        // renaming to "Li" sends field=user_name and value=Li.
        FormBody body=new FormBody.Builder()
                .add("type","modifyuserinfo")
                .add("token",token)
                .add("field",field)
                .add("value",value)
                .build();
        com.zhy.http.okhttp.OkHttpUtils.put()
                .url("https://api.service.example/v1/users/"+userId)
                .requestBody(body)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(UserInforActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("xiugai", "chenggong:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Success is judged only by "code" being 0. optInt returns 0 when the
                            // key is absent or not a number, so such replies also take this
                            // branch.
                            if (object.optInt("code") == 0) {//修改成功
                                ToastUtils.showToastRes(UserInforActivity.this, R.string.modify_success, Toast.LENGTH_SHORT);
                                if(field.equals("user_name")){
                                    Log.e("database","user_name");
                                    ContentValues values = new ContentValues();
                                    values.put("user_name",value);
                                    // updateAll writes the column on every UserDatasBean row.
                                    // showUserInfo reads only the first row, and it is called
                                    // again so the new value appears.
                                    DataSupport.updateAll(UserDatasBean.class,values);
                                    showUserInfo();
                                }else if(field.equals("real_name")){
                                    ContentValues values = new ContentValues();
                                    values.put("real_name",value);
                                    DataSupport.updateAll(UserDatasBean.class,values);
                                    showUserInfo();
                                }else if(field.equals("industry")){
                                    ContentValues values = new ContentValues();
                                    values.put("industry",value);
                                    DataSupport.updateAll(UserDatasBean.class,values);
                                    showUserInfo();
                                }else if(field.equals("position")){
                                    ContentValues values = new ContentValues();
                                    values.put("position",value);
                                    DataSupport.updateAll(UserDatasBean.class,values);
                                    showUserInfo();
                                }else if(field.equals("factory")){
                                    ContentValues values = new ContentValues();
                                    values.put("factory",value);
                                    DataSupport.updateAll(UserDatasBean.class,values);
                                    showUserInfo();
                                }else if(field.equals("profile")){
                                    ContentValues values = new ContentValues();
                                    values.put("profile","https://oss.service.example/"+value);
                                    DataSupport.updateAll(UserDatasBean.class,values);
                                    // showUserInfo is not called directly here. downloadHeader
                                    // calls it once the new image is cached; otherwise the old
                                    // cached file would still win.
                                    downloadHeader("https://oss.service.example/"+value);
                                }

                            } else {
                                // On any non-zero code, the server's msg text is shown as is and
                                // nothing is stored locally.
                                ToastUtils.showToast(UserInforActivity.this, object.optString("msg"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            // An unparsable reply is only printed, and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });

    }

    //拍照或者选择打开相册
    protected void showPhotoDialog() {
        // The action sheet is built once and reused on later taps. It sits at the bottom of the
        // screen at full width, and each choice dismisses it after starting its action.
        if (actionSheetDialog == null) {
            actionSheetDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            actionSheetDialog.setContentView(R.layout.choose_picture_item);
            Window dialogWindow = actionSheetDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            actionSheetDialog.findViewById(R.id.open_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                    actionSheetDialog.dismiss();
                }
            });
            actionSheetDialog.findViewById(R.id.open_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbum();
                    actionSheetDialog.dismiss();
                }
            });
            actionSheetDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetDialog.dismiss();
                }
            });
        }
        actionSheetDialog.show();
    }

    /**
     * 打开相册获取图片
     */
    private void openAlbum() {
        // The album is blocked only when both storage permissions are missing; having either one
        // lets it proceed. Instead of asking again, the user is pointed to system settings.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog(getResources().getString(R.string.save_permission));
            return;
        }
        // Request code 101 routes the picked image's URI to startCrop in onActivityResult.
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getResources().getString(R.string.select_picture)), 101);
    }


    /**
     * 打开相机获取图片
     */
    private void openCamera() {
        // The camera needs all three permissions; any missing one blocks it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog(getResources().getString(R.string.video_save_permission));
            return;
        }
        Intent cameraIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "evsaria.com.sensor.fileprovider", tempFile);
        } else {
            imageUri = Uri.fromFile(tempFile);
        }
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full-size photo into tempFile instead of
        // returning a thumbnail. Case 100 in onActivityResult reads it from there.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 100);

    }

    /**
     * 提醒用户前往设置中心开启所需权限
     *
     * @param name
     */
    private void showPermissionDialog(String name) {
        // The message names the missing permission. Confirming opens this app's system settings
        // page, and cancelling does nothing.
        new AlertDialog.Builder(this)
                .setTitle(R.string.tips_message)
                .setMessage("当前应用缺少-" + name + "，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .show();

    }

    /**
     * 打开应用权限设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI selects this app's details screen in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void initTempFile(Bundle savedInstanceState) {
        // If the activity is recreated while the camera is open, the saved file is reused so the
        // photo the camera writes can still be found. Otherwise a new file named after the current
        // milliseconds is created in the photo directory.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(StoragePaths.getPhotoDir(), System.currentTimeMillis() + ".jpg");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with initTempFile. Without it, a recreated activity would look for the photo in a
        // new, empty file.
        outState.putSerializable("tempFile", tempFile);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                // Case 1 comes back from the login screen and runs whatever resultCode it returns.
                // Deleting the cache makes showUserInfo fall back to the current profile URL.
                new File(headerPath).delete();
                showUserInfo();
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    // The photo is read straight from tempFile, because the camera returns no data
                    // Intent content when EXTRA_OUTPUT is set.
                    startCrop(Uri.fromFile(tempFile));
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    startCrop(data.getData());
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    // Case 102 is the cropped result. It is resolved to a file path, uploaded in
                    // the background and previewed at once, before the upload completes.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = ClipViewLayout.getRealFilePathFromUri(this, uri);
                    Log.e("header","dfdfdfheader::::"+path);
                    // The local path goes in the parameter named key and "image" in the one named
                    // path; uploadImageToQiniu treats the first as the file to send.
                    fetchTokenAndUpload(path,"image");
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (imageType == 1) {
                        headerImage.setImageBitmap(bitmap);
                    }else {
                        headerImage.setImageBitmap(bitmap);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void startCrop(Uri uri) {
        // A null source, for example an album result without data, is ignored, so no crop screen
        // opens.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(UserInforActivity.this, ClipImageActivity.class);
        // The source image is passed as the Intent data, and the crop screen's result arrives
        // under request code 102.
        intent.putExtra("type", imageType);
        intent.setData(uri);
        startActivityForResult(intent, 102);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.user_information_toolbar);
        // The title is cleared so only the layout's own views show in the toolbar, and the
        // navigation icon acts as back with result code 1.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });
    }

    /**
     * 图片上传到七牛云
     */

    private void fetchTokenAndUpload(final String key, final String path){

        // A fresh upload token is fetched before every upload. A reply whose code is not 0, or
        // that fails to parse, ends the chain with a failure notice.
        com.zhy.http.okhttp.OkHttpUtils.get()
                .url("https://api.service.example/v1/qiniu/qiniutoken")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(UserInforActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("code") == 0) {
                                JSONObject object1 = object.optJSONObject("data");
                                // A missing data object makes optJSONObject return null. The
                                // token, the local file path and the "image" label are passed on
                                // in that order.
                                uploadImageToQiniu(object1.optString("token"),key,path);
                            } else {
                                ToastUtils.showToastRes(UserInforActivity.this, R.string.modify_fail, Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToastRes(UserInforActivity.this, R.string.modify_fail, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Sends the file at the given local path to Qiniu under a key derived from that path. On
     * success, the key the service reports is saved as the profile field.
     */
    private void uploadImageToQiniu(String token,String key,String path){
        Log.e("success","shangchuan:"+key);
        // The object key is "android" joined to the local path, so /storage/x/crop.jpg becomes
        // android/storage/x/crop.jpg.
        String header="android"+key;
        // In UploadManager.put, the first argument is the local file path, the second the object
        // key and the third the upload token. The null last argument means default upload options.
        uploadManager.put(key, header, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only a successful upload starts the profile update. Failures are only logged,
                // while the local preview set in onActivityResult stays on screen.
                if(info.isOK()){
                    Log.e("success","response::"+response.optString("key"));
                    //修改个人信息字段中profile
                    String profile=response.optString("key");
                    // The key the service reports, rather than the locally built one, goes to
                    // updateUserField. Its profile branch then builds the full URL and downloads
                    // the new avatar.
                    updateUserField("profile",response.optString("key"));
                }else{
                    Log.e("success","failure"+info);
                }
            }
        },null);
    }
}
