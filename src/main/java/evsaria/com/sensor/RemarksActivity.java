/*
 * Shows and collects remarks (text, images, voice clips and videos) for one measurement,
 * identified by the measureId intent extra. On start it reads saved DsdMessage rows for that
 * measurement from the local database; when there are none, it asks the server for past remarks
 * and downloads each media file before listing it. New remarks are appended to the shared messages
 * list behind the MessageAdapter and then sent. Text goes straight to postRemark, while a media
 * file first gets an upload token, is uploaded to Qiniu and has its returned key posted as the
 * remark content. Every listed message is saved in onStop, and leaving returns result 1 when the
 * list is not empty.
 */
package evsaria.com.sensor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.adapter.MessageAdapter;
import evsaria.com.sensor.bean.DsdMessage;
import evsaria.com.sensor.bean.RemarkBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ImageStorage;
import evsaria.com.sensor.util.SdCardUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.AudioPlayer;

public class RemarksActivity extends MPermissionsActivity {

    public static String cameraPath = Environment.getExternalStorageDirectory().getPath() + "/AppName/camera/";

    private Uri photoUri;
    private File photoFile;
    public static Bitmap thumbnail = null;
    private UploadManager uploadManager;

    // 上传的录音文件位置
    private String currentFilePath = null;
    private MediaRecorder recorder = null;
    private AudioRecord audioRecord = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Backing list of the MessageAdapter; every add method appends here and then notifies the
     * adapter, and onStop saves each entry to the database.
     */
    List<DsdMessage> messages = new ArrayList<>();
    /**
     * Rows read from the database for the current measureId; loadMessages copies them into
     * messages.
     */
    private List<DsdMessage> loadedMessages = new ArrayList<>();
    /**
     * Accumulates the data entries of the server's remark list; fetchRemarks dispatches each entry
     * by its type field.
     */
    private List<RemarkBean.DataBean> remarkData = new ArrayList<>();

    private EditText inputText;
    private Button sendButton;
    private Button moreButton;
    private LinearLayout moreLayout;
    private Button textTypeButton;
    private Button recordTypeButton;
    private Button pressRecordButton;
    private ImageView pictureButton;
    private ImageView videoButton;
    private ImageView cameraButton;
    private View talkView;
    private TextView recordingHint;
    private ImageView micImage;
    private AnimationDrawable micAnimation;
    private ListView remarkList;

    /**
     * Wall-clock milliseconds at ACTION_DOWN and ACTION_UP on the record button; their difference
     * decides whether a clip is kept or discarded.
     */
    long pressStartTime;
    long pressEndTime;
    // 用户id
    private String uid;
    /**
     * Copied into every new DsdMessage alongside measureId.
     */
    private String measureName;
    /**
     * Read from the "measureId" intent extra; used as the database filter in loadMessages and as
     * the mid parameter in server calls.
     */
    private String measureId;
    private Gson gson = new Gson();

    private MessageAdapter remarkAdapter;
    private AudioPlayer audioPlayer = new AudioPlayer();
    /**
     * Set from the "videoUrl" extra returned by the video recorder screen and used as the local
     * path of the new video message.
     */
    public static String lastVideoUrl = "";

    /**
     * Folder that downloaded videos are written to.
     */
    private static final String videoDir =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);
        requestPermission(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA}, 1);
        initToolbar();
        initUploader();
        readMeasureId();
        initViews();
        loadMessages();
    }

    // 加载数据库中的留言数据
    private void loadMessages() {
        loadedMessages = DataSupport.where(" measureId = ?", measureId).find(DsdMessage.class);
        if (loadedMessages.size() > 0) {
            for (int i = 0; i < loadedMessages.size(); i++) {
                Log.e("remar", "size::"+loadedMessages.get(i).getContent());
                messages.add(loadedMessages.get(i));
                // The adapter is notified after each row is added.
                remarkAdapter.notifyDataSetChanged();
            }
        }else {
            // 查询服务器上次的留言数据
            fetchRemarks();
        }

    }

    // 从服务器上加载留言数据
    private void fetchRemarks() {
        OkHttpUtils.post().url("https://api.sensorcloud.example/v1/remarks/index")
                .addParams("uid", uid)
                .addParams("mid", measureId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("RemarksActivity", "Init post marks is on error !");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            // Only a response whose code field is 0 is parsed; any other code, or
                            // a network error, leaves the list unchanged.
                            if (code == 0) {
                                RemarkBean remarkBean = gson.fromJson(response, RemarkBean.class);
                                remarkData.addAll(remarkBean.getData());
                                // Text entries are added at once, but image, audio and video
                                // entries are added only when their download callback fires, so
                                // media can appear after text entries from the same response.
                                for (int i = 0; i < remarkData.size(); i++) {
                                    if (remarkData.get(i).getType().equals("image")) {
                                        downloadImage(remarkData.get(i).getContent(), remarkData.get(i).getCreated_at());
                                    }else if (remarkData.get(i).getType().equals("audio")) {
                                        downloadAudio(remarkData.get(i).getContent(), remarkData.get(i).getCreated_at());
                                    }else if (remarkData.get(i).getType().equals("video")) {

                                        downloadVideo(remarkData.get(i).getContent(), remarkData.get(i).getCreated_at());
                                    }else if (remarkData.get(i).getType().equals("text")) {
                                        DsdMessage dsdMessage = new DsdMessage();
                                        dsdMessage.setType("text");
                                        dsdMessage.setMeasureName(measureName);
                                        dsdMessage.setMeasureId(measureId);
                                        dsdMessage.setContent(remarkData.get(i).getContent());
                                        // The server's created_at string becomes epoch seconds,
                                        // the same format currentTimestamp gives for new messages.
                                        dsdMessage.setTime(formatToTimestamp(remarkData.get(i).getCreated_at()));
                                        messages.add(dsdMessage);
                                        remarkAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void downloadImage(String url, final String createdAt) {
        final String fileName = UUID.randomUUID().toString() + ".png";
        // Once the file is written, onResponse receives it and its absolute path becomes the
        // message content; a failure only shows a network-error toast.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getPath() + "/remarkapp/remark/", fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToastRes(RemarksActivity.this, R.string.network_error_text, 0);
            }

            @Override
            public void onResponse(File response, int id) {
                addImageMessage(response.getAbsolutePath(), createdAt);
            }
        });

    }

    /**
     * Same flow as downloadImage for audio; the file goes into the folder that also holds local
     * voice recordings.
     */
    private void downloadAudio(String url, final String createdAt) {

            //-----------------------------下载音频--------------------------------------------

            final String fileName = UUID.randomUUID().toString() + ".mp3";
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getPath() + "/MyVoiceForder/Record/", fileName) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.showToastRes(RemarksActivity.this, R.string.network_error_text, 0);
                }

                @Override
                public void onResponse(File response, int id) {
                    addAudioMessage(response.getAbsolutePath(), createdAt);
                }
            });
    }

    /**
     * Same flow as downloadImage for video, writing into videoDir.
     */
    private void downloadVideo(String url, final String createdAt){
        final String fileName = UUID.randomUUID().toString() + ".mp4";
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(videoDir, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToastRes(RemarksActivity.this, R.string.network_error_text, 0);
            }

            @Override
            public void onResponse(File response, int id) {
                addVideoMessage(response.getAbsolutePath(), createdAt);
            }
        });
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and returns the first ten digits of its epoch
     * milliseconds, which are its epoch seconds for any 13-digit value. For example, a parse
     * result of 1234567890123 ms yields "1234567890". If the text cannot be parsed, the exception
     * is printed and null is returned.
     */
    public String formatToTimestamp(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String timestamp = null;
        try {
            timestamp = String.valueOf(simpleDateFormat.parse(format).getTime()).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Adds a downloaded audio file as a message stamped with its server time. Unlike the image and
     * video variants, it also re-attaches the adapter to the list view.
     */
    private void addAudioMessage(String path, String createAt) {
        DsdMessage dsdMessage = new DsdMessage();
        dsdMessage.setType("audio");
        dsdMessage.setContent(path);
        dsdMessage.setTime(formatToTimestamp(createAt));
        dsdMessage.setMeasureId(measureId);
        dsdMessage.setMeasureName(measureName);
        messages.add(dsdMessage);
        remarkList.setAdapter(remarkAdapter);
        remarkAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a downloaded image as a message stamped with its server time; nothing is uploaded
     * because the file came from the server.
     */
    private void addImageMessage(String path, String createAt) {
        DsdMessage dsdMessage = new DsdMessage();
        dsdMessage.setType("image");
        dsdMessage.setMeasureId(measureId);
        dsdMessage.setMeasureName(measureName);
        dsdMessage.setTime(formatToTimestamp(createAt));
        dsdMessage.setContent(path);
        messages.add(dsdMessage);
        remarkAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a downloaded video as a message stamped with its server time, without uploading it.
     */
    private void addVideoMessage(String path, String createAt) {
        DsdMessage dsdMessage = new DsdMessage();
        dsdMessage.setType("video");
        dsdMessage.setMeasureId(measureId);
        dsdMessage.setMeasureName(measureName);
        dsdMessage.setTime(formatToTimestamp(createAt));
        dsdMessage.setContent(path);
        messages.add(dsdMessage);
        remarkAdapter.notifyDataSetChanged();

    }

    /**
     * A missing extra leaves measureId null; the database query and server parameters then use
     * null as well.
     */
    private void readMeasureId() {
        Intent intent = getIntent();
        measureId = intent.getStringExtra("measureId");
        Log.e("remark","measureId:"+measureId);
    }

    /**
     * Hides the default title and makes the back icon leave through finishWithResult, the same
     * path as the hardware back button.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.remark_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();

            }
        });

    }

    /**
     * Reports to the caller whether any message is listed: result 1 when the list holds at least
     * one message (loaded, downloaded or new), otherwise 0.
     */
    private void finishWithResult() {
        if (messages.size() > 0) {
            setResult(1);
            finish();
        } else {
            setResult(0);
            finish();
        }
    }

    /**
     * Binds the input controls to the shared clickListener, creates the adapter over messages and
     * reads the user id. If no user id is stored, it starts LoginActivity; this activity stays
     * open and keeps loading with a null uid.
     */
    private void initViews() {
        textTypeButton = (Button) findViewById(R.id.input_type_text);
        textTypeButton.setOnClickListener(clickListener);

        recordTypeButton = (Button) findViewById(R.id.input_type_record);
        recordTypeButton.setOnClickListener(clickListener);

        moreButton = (Button) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(clickListener);

        sendButton = (Button) findViewById(R.id.send_text);
        sendButton.setOnClickListener(clickListener);

        talkView = findViewById(R.id.view_talk);

        recordingHint = (TextView) findViewById(R.id.recording_hint);

        inputText = (EditText) findViewById(R.id.input_text);
        inputText.setOnClickListener(clickListener);
        // Toggles between the send and more buttons as text appears or disappears, and caps the
        // input length.
        inputText.addTextChangedListener(new InputTextWatcher());


        pressRecordButton = (Button) findViewById(R.id.press_record);
        // Press-and-hold recording is driven by touch events rather than clicks; see
        // PressRecordListener.
        pressRecordButton.setOnTouchListener(new PressRecordListener());


        pictureButton = (ImageView) findViewById(R.id.choose_piture);
        pictureButton.setOnClickListener(clickListener);

        videoButton = (ImageView) findViewById(R.id.choose_video);
        videoButton.setOnClickListener(clickListener);

        cameraButton = (ImageView) findViewById(R.id.choose_camera);
        cameraButton.setOnClickListener(clickListener);

        moreLayout = (LinearLayout) findViewById(R.id.record_layout);

        micImage = (ImageView) findViewById(R.id.mic_image);
        micAnimation = (AnimationDrawable) micImage.getBackground();
        // Loops the microphone animation until ACTION_UP stops it.
        micAnimation.setOneShot(false);

        remarkList = (ListView) findViewById(R.id.remark_list);

        remarkAdapter = new MessageAdapter(this, this, messages);
        remarkList.setAdapter(remarkAdapter);

        uid = PrefManager.getUserId(this);
        if (uid==null){
            startActivity(new Intent(this,LoginActivity.class));
        }
        // 点击语音消息时播放
        remarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (messages.get(position).getType().equals("audio")){
                        audioPlayer.play(RemarksActivity.this,messages.get(position).getContent());
                    }
                } catch (Exception e) {
                    Log.e("RemarksActivity","play faild");
                }
            }
        });


    }

    /**
     * One handler for all input buttons, dispatched on view id. Actions that touch the microphone,
     * camera or storage check the needed permissions first and show a settings prompt when any is
     * missing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.input_type_text:
                    showTextInput();
                    break;
                case R.id.input_text:
                    // Tapping the text field closes the attachment panel so it does not sit under
                    // the keyboard.
                    moreLayout.setVisibility(View.GONE);
                    break;
                case R.id.input_type_record:
                    if (ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                        showRecordInput();
                    }else {
                        showPermissionTip(getResources().getString(R.string.record_permission));
                    }
                    break;
                case R.id.send_text:
                    // The message is shown locally with the current time before the server request
                    // is sent, so it stays in the list even if posting fails.
                    String content = inputText.getText().toString();
                    DsdMessage dsdMessage = new DsdMessage();
                    dsdMessage.setType("text");
                    dsdMessage.setMeasureName(measureName);
                    dsdMessage.setMeasureId(measureId);
                    dsdMessage.setContent(content);
                    dsdMessage.setTime(currentTimestamp());
                    messages.add(dsdMessage);
                    remarkAdapter.notifyDataSetChanged();
                    postRemark(content, "text");
                    // Clearing the field fires InputTextWatcher, which swaps the send button back
                    // to the more button.
                    inputText.setText("");
                    break;
                case R.id.choose_piture:
                    if ( ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Reading a gallery image path needs storage read access, and compressing it
                    // before upload writes a new file.
                    pickImage();
                    }else {
                        showPermissionTip(getResources().getString(R.string.save_permission));
                    }

                    break;
                case R.id.choose_camera:
                    if (ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)

                        openCamera();
                    else {
                        showPermissionTip(getResources().getString(R.string.video_save_permission));
                    }


                    break;
                case R.id.btn_more:
                    // Opens the attachment panel and hides the keyboard so the panel is not
                    // covered.
                    moreLayout.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    if (!(inputText.getVisibility() == View.INVISIBLE)) {
                    }
                    break;

                case R.id.choose_video:

                    if (ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(RemarksActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(RemarksActivity.this, RecordVideosActivity.class);
                        // Request code 3; onActivityResult reads the recorded file path from the
                        // "videoUrl" extra.
                        startActivityForResult(intent, 3);
                    }else {
                        showPermissionTip(getResources().getString(R.string.video_permission));
                    }

                    break;


            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("remark","onStop");
        audioPlayer.stop();
        for (int i = 0;i<messages.size();i++){
            Log.d("RemarksActivity", "save result is : " + messages.get(i).save() +" .");

        }
    }

    /**
     * 添加录音消息并上传
     */
    private void sendVoice(String filePath) {
        Log.d("RemarksActivity", "sendVoice :"+filePath);
        DsdMessage dsdMessage = new DsdMessage();
        dsdMessage.setType("audio");
        dsdMessage.setContent(filePath);
        dsdMessage.setTime(currentTimestamp());
        dsdMessage.setMeasureId(measureId);
        dsdMessage.setMeasureName(measureName);
        messages.add(dsdMessage);
        uploadToQiniu(filePath, "audio");
        remarkList.setAdapter(remarkAdapter);
        remarkAdapter.notifyDataSetChanged();
    }

    @SuppressLint("StringFormatInvalid")
    private void showPermissionTip(String permission) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.tips_message))
                .setMessage(String.format(getResources().getString(R.string.tips_message_desc), permission))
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
     * Opens the system app-details screen for this package, addressed with a "package:" URI.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Watches the text field and keeps the send and more buttons mutually exclusive.
     */
    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is read from inputText rather than s; both hold the same content here.
            if (!TextUtils.isEmpty(inputText.getText().toString())) {
                sendButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                Log.e("count", "wordCount::" + count + ":::FDFD::" + s.length());
                // Input longer than 50 characters is cut back to its first 50 and the cursor moves
                // to the end. For example, pasting 60 characters keeps characters 0 to 49. The
                // setText call fires this watcher again with length 50, which passes this check.
                if (s.length() > 50) {
                    inputText.setText(s.toString().substring(0, 50));
                    inputText.setSelection(50);
                    ToastUtils.showToastRes(RemarksActivity.this, R.string.content_limit, 0);
                    return;
                }
            } else {
                sendButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Hides the soft keyboard only when the input method is active and some view holds focus with
     * a window token; if the manager is missing, inactive or nothing has focus, it only logs.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive() && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            Log.e("RemarksActivity", "hideKeyBoard fail");
        }
    }

    /**
     * 显示文字输入界面并隐藏其它
     */
    private void showTextInput() {
        moreButton.setVisibility(View.VISIBLE);
        recordTypeButton.setVisibility(View.VISIBLE);

        textTypeButton.setVisibility(View.GONE);
        inputText.setVisibility(View.VISIBLE);

        pressRecordButton.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to voice mode: the keyboard hides before the text field goes away, and the
     * hold-to-record button replaces it.
     */
    private void showRecordInput() {
        hideKeyboard();
        inputText.setVisibility(View.GONE);
        pressRecordButton.setVisibility(View.VISIBLE);

        textTypeButton.setVisibility(View.VISIBLE);
        recordTypeButton.setVisibility(View.GONE);

        moreLayout.setVisibility(View.GONE);

    }

    /**
     * 提交留言到服务器
     *
     * @param content 留言内容文字或路径
     * @param mode    类型
     */
    private void postRemark(String content, final String mode) {

        OkHttpUtils.post().url("https://api.sensorcloud.example/v1/remarks")
                .addParams("uid", uid)
                .addParams("mid", measureId)
                .addParams("type", mode)
                .addParams("content", content)
                .addParams("time", currentTimestamp())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("upservice", "error::" + e.getMessage());
                        ToastUtils.showToastRes(RemarksActivity.this, R.string.network_error_text, 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("upservice", "respose::" + response);
                    }
                });
    }

    /**
     * Epoch seconds as a string, for example 1234567890123 ms / 1000 = "1234567890", matching what
     * formatToTimestamp produces.
     */
    public String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Request code 2. Below API 19 it uses a generic content chooser filtered to images; from API
     * 19 on, it picks directly from the shared external image store.
     */
    public void pickImage() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            /**
             * 打开选择图片的界面
             */
        }
        startActivityForResult(intent, 2);
    }

    // 打开系统相机拍摄
    private void openCamera() {
        Intent intent = new Intent();
        photoFile = new ImageStorage().newIconFile();
        // From API 24 on, file URIs handed to other apps are rejected, so a FileProvider content
        // URI under this authority is used instead.
        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(this, "evsaria.com.sensor.fileprovider", photoFile);
            Log.e("imagepath", "imageUri7.0::" + photoUri);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 1; the result intent is not read because the photo is already in photoFile.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {

                if (data != null) {
                    moreLayout.setVisibility(View.GONE);
                    Uri uri = data.getData();
                    if (uri != null) {
                        handleGalleryResult(uri);

                    }

                }
            }
            if (requestCode == 1) {
                moreLayout.setVisibility(View.GONE);
                if (null != photoUri) {
                    Log.e("imagepath", "camera" + photoUri);
                    // Concatenating with an empty string turns the File into its path text.
                    addLocalImage("" + photoFile);
                }

            }
            if (requestCode == 3) {
                moreLayout.setVisibility(View.GONE);
                // Assumes the recorder screen returns data with a "videoUrl" extra on RESULT_OK.
                lastVideoUrl = data.getStringExtra("videoUrl");
                addLocalVideo(lastVideoUrl);
            }
        }

    }

    /**
     * Lists a locally recorded video with the current time, then uploads it through the
     * token-and-upload chain.
     */
    private void addLocalVideo(String path) {
        DsdMessage dsdMessage = new DsdMessage();
        dsdMessage.setType("video");
        dsdMessage.setMeasureId(measureId);
        dsdMessage.setMeasureName(measureName);
        dsdMessage.setTime(currentTimestamp());
        dsdMessage.setContent(path);
        messages.add(dsdMessage);
        remarkAdapter.notifyDataSetChanged();
        uploadToQiniu(path, "video");
    }

    /**
     * 将图像uri转为真实的文件路径并添加图片消息
     *
     * @param uri 选中图片的uri
     */
    private void handleGalleryResult(Uri uri) {
        String imagePath = null;
        ContentResolver resolver = this.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && dataColumn >= 0) {
                imagePath = cursor.getString(dataColumn);
            }
            cursor.close();
            // Treats the literal text "null" the same as a missing value.
            if (imagePath == null || imagePath.equals("null")) {
                ToastUtils.showToastRes(RemarksActivity.this, R.string.no_picture, 0);
                return;
            }
            addLocalImage(imagePath);
        } else {
            File file = new File(uri.getPath());
            if (file.exists())
                addLocalImage(file.getAbsolutePath());
            else
                ToastUtils.showToastRes(RemarksActivity.this, R.string.no_picture, 0);
        }
    }

    /**
     * The message shows the original image path, but only a Luban-compressed copy is uploaded.
     * Compression runs asynchronously, so the upload starts from onSuccess; a failed compression
     * shows the network-error toast and uploads nothing.
     */
    private void addLocalImage(String path) {
        Log.e("imagepath", "filepath::" + path);
        DsdMessage dsdMessage = new DsdMessage();
        dsdMessage.setType("image");
        dsdMessage.setMeasureId(measureId);
        dsdMessage.setMeasureName(measureName);
        dsdMessage.setTime(currentTimestamp());
        dsdMessage.setContent(path);
        messages.add(dsdMessage);
        remarkAdapter.notifyDataSetChanged();
        Luban.compress(this, new File(path)).putGear(3).launch(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File outFile) {
                Log.e("success", "sdjksss" + outFile.getAbsolutePath());
                uploadToQiniu(outFile.getAbsolutePath(), "image");
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastRes(RemarksActivity.this, R.string.network_error_text, 0);
            }
        });
    }

    /*
     *  初始化录音组件
     * */
    private void startVoiceRecord() {

        currentFilePath = Environment.getExternalStorageDirectory().getPath() + "/MyVoiceForder/Record/" + UUID.randomUUID().toString() + ".acc";
        // 检查sd卡是否可用
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.e("record", "SD Card is not mounted,It is  " + state + ".");
        }
        // 检测目录是否存在
        File directory = new File(currentFilePath).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e("record", "Path to file could not be created");
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs source, then output format, then output file and encoder, all before
        // prepare; changing this order makes the setters throw.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setOutputFile(currentFilePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("RemarksActivity", "startVoice error : " + e.toString());
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();
    }

    /**
     * 释放声音资源
     */
    private void stopVoiceRecord() {
        try {
            if (recorder != null) {
                Log.d("RemarksActivity", "stopVoice");
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            Log.e("RemarksActivity", "Stop Recorder Error : " + e.toString());
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * 取消录音，删除录音缓存文件
     */
    private void discardVoiceRecord() {
        Log.d("RemarksActivity", "deleteRecord: stopRecorder delete file");
        stopVoiceRecord();
        new File(currentFilePath).delete();
    }

    @Override
    public void onBackPressed() {

        finishWithResult();
    }

    /**
     * Implements hold-to-talk: pressing starts a recording, sliding above the button's top edge
     * (negative y) marks it for cancel, and releasing either sends or discards it.
     */
    class PressRecordListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    micAnimation.start();
                    // Without an SD card it returns false, so this gesture gets no further events
                    // and no recording starts.
                    if (!SdCardUtils.hasSdCard()) {
                        ToastUtils.showToastRes(RemarksActivity.this, R.string.sd_support, 0);
                        return false;
                    }
                    v.setPressed(true);
                    talkView.setVisibility(View.VISIBLE);
                    recordingHint.setText(R.string.cancel_send);
                    recordingHint.setBackgroundColor(0);
                    Log.d("RemarksActivity", "voiceRecoder.start()");
                    startVoiceRecord();
                    pressStartTime = System.currentTimeMillis();
                    // Returning true claims the gesture so that the MOVE and UP events reach this
                    // listener.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A negative y means the finger is above the button's top edge; the hint
                    // switches to release-to-cancel.
                    if (event.getY() < 0) {
                        recordingHint.setText(R.string.cancel_send_let_go);
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(R.string.cancel_send);
                        recordingHint.setBackgroundColor(0);
                        micAnimation.start();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (micAnimation.isRunning()) {
                        micAnimation.stop();
                    }
                    v.setPressed(false);
                    talkView.setVisibility(View.INVISIBLE);
                    pressEndTime = System.currentTimeMillis();
                    long time = pressEndTime - pressStartTime;
                    // A clip is discarded if the finger is released above the button or held under
                    // one second. For example, a press from 1000 ms to 1800 ms gives 800 < 1000
                    // and is deleted, while a 1500 ms hold released on the button is sent.
                    if (event.getY() < 0 || time < 1000) {
                        Log.d("RemarksActivity", "voiceRecoder.discard()");
                        discardVoiceRecord();
                    } else {
                        Log.d("RemarksActivity", "voiceRecoder.stop()");
                        stopVoiceRecord();
                        sendVoice(currentFilePath);
                    }
                    return true;
                default:
                    // Any other action, such as a cancel, hides the overlay and discards the
                    // recording.
                    talkView.setVisibility(View.INVISIBLE);
                    discardVoiceRecord();
                    return false;

            }

        }
    }

    // --------------------------------------------七牛云存储-------------------------------------------


    //初始化上传配置
    private void initUploader() {
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024).putThreshhold(512 * 1024)
                .connectTimeout(10).responseTimeout(60)
                .zone(SensorApplication.uploadZone()).build();
        uploadManager = new UploadManager(config);
    }

    /**
     * 获取七牛的token
     *
     * @param path 要上传的文件路径
     * @param type 要存储的文件类型
     */
    private void uploadToQiniu(final String path, final String type) {
        OkHttpUtils.get().url("https://api.sensorcloud.example/v1/qiniu/qiniutoken").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToastRes(RemarksActivity.this, R.string.network_error_text, 0);
                return;
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    if (code == 0) {
                        JSONObject dataObject = json.optJSONObject("data");
                        // optJSONObject returns null when "data" is absent, and this line then
                        // throws.
                        String token = dataObject.optString("token");
                        //上传文件
                        uploadFile(token, path, type);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //上传文件完整流程
    private void uploadFile(final String token, final String path, final String type) {
        //七牛key由文件路径生成
        String key = "android" + path;
        //七牛上传管理器
        uploadManager.put(path, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only a successful upload posts the remark, with the key echoed by the storage
                // service as content; a failed upload posts nothing and shows no message.
                if (info.isOK()) {
                    response.optString("key");
                    postRemark(response.optString("key"), type);
                }
            }
        }, null);
    }

}
