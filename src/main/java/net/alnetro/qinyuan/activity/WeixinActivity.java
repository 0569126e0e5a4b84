/*
 * Shows a device's WeChat QR code and lets the user save it to the gallery. onCreate reads the
 * device id from the device_lid extra, looks up stored device info and roster data, and renders
 * the stored weixin_qr_code. When no code is stored, it shows a warning image and starts
 * WeixinQrTask instead. showQrCode builds the bitmap once and then reuses qrBitmap. saveQrCode,
 * reached through WeixinClickListener on the save button, stores a snapshot of the QR layout in
 * the media store.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.zxing.QrCodeUtils;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.bean.DeviceType;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.settings.SettingsStore;

public class WeixinActivity extends BaseActivity {
	public Bitmap qrBitmap;

	String deviceLid;

	private TextView typeText;

	private TextView lidText;

	private ImageView qrImageView = null;
	
	private View qrLayout;
	
	DeviceInfoDB deviceInfo = null;

	protected String qrCode = null;
	
	static LinkusLogger logger = LinkusLogger.getLogger(VCardActivity.class.getSimpleName());

	@Override
	public final void onRetryLoading() {
	}

	public final void showQrCode() {
		if (this.qrCode != null) {
			// qrBitmap is built at most once, so later calls reuse it even if qrCode has changed.
			if (qrBitmap == null) {
				// The bitmap is square, sized from the user_jid_pr_width dimension, with the
				// WeChat icon decoded as its logo.
				int qrCodeSize = getResources().getDimensionPixelOffset(R.dimen.user_jid_pr_width);
				Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wechat);
				qrBitmap = QrCodeUtils.createQrCode(qrCode, qrCodeSize, qrCodeSize, logo);
			}
			// If no bitmap was produced, the image view keeps its current picture.
			if (qrBitmap != null)
				qrImageView.setImageBitmap(qrBitmap);
		}
	}
	
	public final void saveQrCode(){
		if(qrLayout!=null){
			qrLayout.buildDrawingCache();
			Bitmap bitmap = qrLayout.getDrawingCache();
			// The drawing cache of the QR layout is inserted with the device id as the image
			// title.
			MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, this.deviceLid, "");
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File("/sdcard/image.jpg");
			Uri uri = Uri.fromFile(file);
	        intent.setData(uri);
	        sendBroadcast(intent);
			this.showToastResource(R.string.winxin_qrcode_saved);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin);
		this.deviceLid = getIntent().getStringExtra("device_lid");
		this.initViews();
		this.setTitleText(R.string.weixin_assistent);
		this.setFunText(R.string.save);
		if (this.funButton != null)
			this.funButton.setOnClickListener(new WeixinClickListener(this));
		this.typeText = (TextView) this.findViewById(R.id.weixin_item_type);
		this.lidText = (TextView) this.findViewById(R.id.weixin_item_lid);
		this.qrImageView = (ImageView) this.findViewById(R.id.weixin_qr_code);
		this.qrLayout = this.findViewById(R.id.qr_layout);
		this.lidText.setText(this.deviceLid);
		if (this.qrImageView != null) {
			// Device info is looked up only when the QR image view exists; without that view
			// nothing is loaded.
			this.deviceInfo = DaoFactory.getDeviceInfoDao().findByJid(this.deviceLid);
			if (this.deviceInfo != null) {
				this.qrCode = this.deviceInfo.weixin_qr_code;
				RosterItemDB rosterItemDB = DaoFactory.getRosterDao().findByUser(this.deviceLid);
				// The type label is set only when a device type with a non-empty name is found.
				DeviceType type = SettingsStore.getInstance().getDeviceType(rosterItemDB.devicetype);
				if ((type != null) && !TextUtils.isEmpty(type.device_type_name))
					this.typeText.setText(type.device_type_name);
			}
			// A missing device record also leaves qrCode null, so the fetch task runs in that case
			// too.
			if (this.qrCode == null) {
				this.qrImageView.setImageResource(R.drawable.ic_warn);
				new WeixinQrTask(this).start();
			} else {
				this.showQrCode();
			}
		}
	}
}
