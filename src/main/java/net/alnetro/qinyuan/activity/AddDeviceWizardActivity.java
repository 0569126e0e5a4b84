/*
 * Asks whether a new device is already on the network before it is added. Four buttons share one
 * AddDeviceClickListener. That listener can show one of two confirm dialogs or call
 * startOnboarding, which passes the DeviceQrInfo on to OnboardingActivity. The DeviceQrInfo comes
 * from the launching intent under the same "deviceInfoToAdd" key that startOnboarding writes.
 */
package net.alnetro.qinyuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.qinyuan.R;

public class AddDeviceWizardActivity extends BaseActivity {

	DeviceQrInfo deviceInfo;

	private Button connectedButton;

	private Button connectedExplainButton;

	private Button unconnectedButton;

	private Button unconnectedExplainButton;

	private Dialog notConnectedDialog;

	private Dialog connectedDialog;

	/**
	 * The extra key must match the one OnboardingActivity reads; the DeviceQrInfo is passed as a
	 * Serializable.
	 */
	protected final void startOnboarding(DeviceQrInfo deviceQrInfo) {
		Intent intent = new Intent(this, OnboardingActivity.class);
		intent.putExtra("deviceInfoToAdd", deviceQrInfo);
		startAnimatedActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_wizard);
		initViews();
		setTitleText(R.string.add_device);

		// This is null if the launching intent carried no "deviceInfoToAdd" extra; nothing here
		// checks for that.
		deviceInfo = (DeviceQrInfo) getIntent().getSerializableExtra(
				"deviceInfoToAdd");
		connectedButton = (Button) findViewById(R.id.device_connected_net);
		connectedExplainButton = (Button) findViewById(R.id.device_connected_net_explain);
		unconnectedButton = (Button) findViewById(R.id.device_unconnected_net);
		unconnectedExplainButton = (Button) findViewById(R.id.device_unconnected_net_explain);

		connectedButton.setOnClickListener(clickListener);
		connectedExplainButton.setOnClickListener(clickListener);
		unconnectedButton.setOnClickListener(clickListener);
		unconnectedExplainButton.setOnClickListener(clickListener);

	}

	/**
	 * Each dialog field stays null until its show method first runs, so the null checks skip any
	 * dialog that was never built.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (notConnectedDialog != null) {
			notConnectedDialog.dismiss();
		}

		if (connectedDialog != null) {
			connectedDialog.dismiss();
		}

	}

	/**
	 * The dialog is built on the first call and reused after that. The isShowing check keeps
	 * repeated taps from calling show on a dialog that is already open. showNetworkConnectedDialog
	 * follows the same pattern.
	 */
	protected final void showNoNetworkDialog() {
		if (notConnectedDialog == null)
			notConnectedDialog = new ConfirmDialog(this,
					getString(R.string.device_not_connect_network),
					getString(R.string.device_not_connect_network_reason));
		if (!notConnectedDialog.isShowing())
			notConnectedDialog.show();
	}

	protected final void showNetworkConnectedDialog() {
		if (connectedDialog == null)
			connectedDialog = new ConfirmDialog(
					this,
					getString(R.string.deivce_network_connected),
					getString(R.string.deivce_network_connected_next));
		if (!connectedDialog.isShowing()) {
			connectedDialog.show();
		}

	}

	@Override
	public final void onRetryLoading() {
	}

	private View.OnClickListener clickListener = new AddDeviceClickListener(
			this);

}
