/*
 * Collects feedback text, an optional email and an optional photo, and shows the device model, OS
 * release and app version. The photo comes from the camera (request 15), which writes to a
 * photoUri chosen beforehand, or from a content picker (request 16), whose result URI replaces
 * photoUri. showPhoto then decodes that URI into photoView. photoUri survives recreation through
 * the instance state. FeedbackClickListener handles the photo and submit taps.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.alnetro.linkus.helper.BitmapDecoder;
import net.alnetro.linkus.helper.FileUtils;
import net.alnetro.linkus.helper.Validator;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.view.popup.PhotoActionSheet;

/**
 * 向开发者反馈意见的Activity
 */
public class FeedbackActivity extends BaseActivity {

    static LinkusLogger logger = LinkusLogger
            .getLogger(FeedbackActivity.class.getSimpleName());

    //反馈信息EditText文本域
    EditText feedbackEdit;
    //反馈邮箱信息EditText文本域
    EditText emailEdit;

    //拍照text标签
    TextView photoText;
    //照片
    ImageView photoView;

    /**
     * Target of the camera shot or the picked image; null means no photo.
     */
    public Uri photoUri = null;

    private Button submitButton;
    private TextView clientInfoText;

    public PhotoActionSheet photoDialog;

    /**
     * Stays empty when the package lookup fails.
     */
    String versionName = "";

    private View.OnClickListener clickListener = new FeedbackClickListener(this);

    /** 显示图片
     */
    private void showPhoto() {
        // Does nothing without a URI; a decode failure keeps the previous image and shows an error
        // toast.
        if (photoUri != null) {
            try {
                photoView.setImageBitmap(BitmapDecoder.decodeBitmap(FeedbackActivity.this, photoUri));
                photoText.setText(R.string.change_photo);
            } catch (Exception e) {
                e.printStackTrace();
                showToastResource(R.string.photo_get_err);
            }
        }
    }

    /** 校验反馈内容与邮箱格式 */
    static Boolean checkInput(FeedbackActivity activity) {
        Boolean valid;
        // Feedback text is required. The email may be left empty, but once typed it must pass
        // Validator.isEmail. Example: text "hi" with email "" is valid, and with "abc" it is
        // invalid when isEmail rejects it. A toast names the first problem found.
        if (TextUtils.isEmpty(activity.feedbackEdit.getText().toString())) {
            activity.showToastResource(R.string.input_feedback);
            valid = false;
        } else {
            String email = activity.emailEdit.getText().toString();
            if (email != null && email.length() > 0 && !Validator.isEmail(email)) {
                activity.showToastResource(R.string.wrong_email_format);
                valid = false;
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /** 清除已选照片 */
    static void clearPhoto(FeedbackActivity activity) {
        // Puts back the add-photo placeholder; photoUri is cleared first, so it is null even if
        // the reset fails.
        activity.photoUri = null;
        try {
            activity.photoView.setImageResource(R.drawable.btn_photo_normal);
            activity.photoText.setText(R.string.add_photo);
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToastResource(R.string.photo_get_err);
        }
    }

    /** 选择照片 */
    public final void showPhotoChooser() {
        // The action sheet is built once and reused on later calls.
        if (photoDialog == null) {
            photoDialog = new PhotoActionSheet(this, new FeedbackPhotoListener(this), (byte) 0);
        }
        photoDialog.show();
    }

    protected final void capturePhoto() {
        // Needs mounted external storage. An empty MediaStore row is inserted to get a URI for the
        // camera to write to. If the insert returns null, a .jpg named by the current time in
        // milliseconds under the app photo directory is used. The URI is fixed before launch
        // because the request-15 result branch does not read the returned intent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

            ContentValues values = new ContentValues();
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (photoUri == null)
                photoUri = Uri.withAppendedPath(FileUtils.getPhotoDirUri(getApplicationContext()),
                        System.currentTimeMillis() + ".jpg");
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startAnimatedActivityForResult(cameraIntent, 15);
        } else {
            showToastResource(R.string.sdcard_noexist);
        }
    }

    /** 回调结果处理 */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results change the photo.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 16:
                photoUri = data.getData();
                showPhoto();
                break;
            case 15:
                showPhoto();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // A photo being taken when the screen was recreated comes back to the saved URI.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        initViews();
        setTitleText(R.string.feedback);
        feedbackEdit = (EditText) findViewById(R.id.edittext);
        emailEdit = (EditText) findViewById(R.id.your_email);
        photoText = (TextView) findViewById(R.id.photo_txt);
        photoView = (ImageView) findViewById(R.id.snapshot);
        photoView.setOnClickListener(clickListener);
        submitButton = (Button) findViewById(R.id.submit_feedback);
        submitButton.setOnClickListener(clickListener);
        clientInfoText = (TextView) findViewById(R.id.client_info_txt);
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // client_info is a format string that takes model, OS release and version name in that
        // order.
        String clientStr = String.format(getString(R.string.client_info), android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, versionName);
        clientInfoText.setText(clientStr);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending photo URI so a camera result that arrives after recreation can still
        // be shown.
        outState.putParcelable("photoUri", photoUri);
    }

    protected final void pickPhoto() {
        // Opens any app that can return an image; the result arrives under request 16.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 16);
    }

    @Override
    public final void onRetryLoading() {
    }
}
