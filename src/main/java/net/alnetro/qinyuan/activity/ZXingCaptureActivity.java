/*
 * Extends the QR capture screen with a custom navigation bar and other setup paths. onCreate
 * inflates the navigate layout as the navigation view. It wires the back, pick-image,
 * Bluetooth-pair and Wi-Fi onboarding buttons to listeners that call back into this activity. A
 * picked image is decoded for a QR code in onActivityResult and passed to handleDecodeText. A
 * denied camera permission shows a single ConfirmDialog that is reused on later denials.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.alnetro.linkus.helper.BitmapDecoder;
import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.zxing.CaptureActivity;
import net.alnetro.linkus.zxing.QrCodeUtils;
import net.alnetro.qinyuan.R;

public class ZXingCaptureActivity extends CaptureActivity {

    public View backButton;
    public View funButton;
    public TextView titleText, funText;
    public ImageView funImage;
    private Button bluetoothButton;
    private Button wifiButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout customViews = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.navigate, null);
        super.setNavigationView(customViews);

        funButton = customViews.findViewById(R.id.fun_btn);
        titleText = (TextView) customViews.findViewById(R.id.title);
        funText = (TextView) customViews.findViewById(R.id.fun_tv);
        funImage = (ImageView) customViews.findViewById(R.id.fun_img);

        // Unlike the other bar views, the back button is found through the activity rather than
        // through customViews.
        backButton = this.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ZxingCloseListener(this));
        titleText.setText(R.string.scan_device);
        funText.setText(R.string.from_local_image);
        funText.setVisibility(View.VISIBLE);
        funButton.setOnClickListener(new ZxingPickImageListener(this));

        bluetoothButton = (Button) this.findViewById(R.id.bluetooth_button);
        bluetoothButton.setOnClickListener(new ZxingBluetoothPairListener(this));

        wifiButton = (Button) this.findViewById(R.id.wifi_button);
        wifiButton.setOnClickListener(new ZxingOnboardingListener(this));
    }

    private ConfirmDialog permissionDialog;

    @Override
    public final void onCameraPermissionDenied() {
        super.onCameraPermissionDenied();
        // The dialog is created on the first denial and reused afterwards. show is skipped while
        // it is already visible, so repeated denials never stack dialogs.
        if (this.permissionDialog == null) {
            this.permissionDialog = new ConfirmDialog(this,
                    this.getString(R.string.plz_grant_camera_permission),
                    this.getString(R.string.grant_camera_permission_tips),
                    this.getString(R.string.grant_permission), (byte) 0);
            this.permissionDialog.setPositiveListener(new ZxingPermissionDialogListener(this));
        }
        if (!this.permissionDialog.isShowing())
            this.permissionDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing on destroy keeps a showing dialog from outliving the activity.
        if (this.permissionDialog != null) {
            this.permissionDialog.dismiss();
        }
    }

    protected final void openBluetoothPair() {
        // Below Jelly Bean MR2 (API 18) the scanner only shows a toast and stays open instead of
        // starting pairing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Toast.makeText(getApplicationContext(), R.string.supoort_ble_only,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, BluetoothPairActivity.class));
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        // The scanner finishes after starting the next screen, with the slide animation set first.
        // The same order is used for onboarding.
        finish();
    }

    protected final void openOnboarding() {
        startActivity(new Intent(this, OnboardingActivity.class));
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    protected final void pickImage() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");
        // 16 is the request code that onActivityResult matches to decode the picked image.
        startActivityForResult(innerIntent, 16);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return here, before data is read.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 16:
                Uri uri = data.getData();
                String barcode = null;
                try {
                    // Any exception while decoding the bitmap or the QR code is printed and leaves
                    // barcode null.
                    barcode = QrCodeUtils.decodeQrCode(BitmapDecoder.decodeBitmap(this, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null barcode shows a read-failed toast, and nothing is handed on.
                if (barcode == null) {
                    Toast.makeText(this, R.string.read_qrcode_failed,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The decoded text is handed to the inherited handleDecodeText.
                handleDecodeText(barcode);
                break;
            // Other request codes are ignored.
            default:
                break;
        }
    }

}
