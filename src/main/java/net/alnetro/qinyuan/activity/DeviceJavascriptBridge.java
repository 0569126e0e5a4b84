/*
 * Methods exposed to the web page shown in DeviceDataActivity. They let its script log, read
 * config, keep key/value strings in preferences, place calls, send packets to the device, change
 * the title bar and exchange Bluetooth characteristic values. WebView invokes these methods off
 * the UI thread, so title changes are posted through runOnUiThread, while the rest call the
 * activity, preferences or SDK managers directly.
 */
package net.alnetro.qinyuan.activity;

import android.webkit.JavascriptInterface;

import net.alnetro.linkus.helper.AppUtils;
import net.alnetro.linkus.helper.PreferenceUtil;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.listener.JavascriptCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceJavascriptBridge implements JavascriptCallback {
	final DeviceDataActivity activity;

	DeviceJavascriptBridge(DeviceDataActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public final void log(String message) {
		// Script messages are logged at error level.
		DeviceDataActivity.logger.e(message);
	}

	@JavascriptInterface
	public final String getConfig() {
		return this.activity.buildJsConfig();
	}

	@JavascriptInterface
	public final void saveData(String key, String value) {
		// Values go to the application context's preferences, so loadData can return them after
		// the page reloads.
		PreferenceUtil.putString(activity.getApplicationContext(), key, value);
	}

	@JavascriptInterface
	public final String loadData(String key) {
		return PreferenceUtil.getString(activity.getApplicationContext(), key);
	}

	@JavascriptInterface
	public final void callNumber(String number, String callDirectly) {
		// Only the text "true", in any letter case, calls at once through callPhone; anything
		// else, including null, opens the dialer with the number.
		if (Boolean.parseBoolean(callDirectly)) {
			AppUtils.callPhone(activity, number);
		} else {
			AppUtils.dialPhone(activity, number);
		}
	}

	@JavascriptInterface
	public final void sendXmppPacket(String packetTypeText, String payload) {
		// Packets for an offline device are dropped with a log line, and the script receives no
		// signal.
		if (!this.activity.rosterItem.isOnline()) {
			DeviceDataActivity.logger.e("device invisible , sendXmppPacket intercept....");
			return;
		}
		try {
			// A non-numeric type throws NumberFormatException, which is caught and logged below,
			// and the packet is not sent.
			int packetType = Integer.parseInt(packetTypeText);
			new CwmprpcSendTask(this.activity, this.activity.rosterItem.LID,
					packetType, payload).start();
			return;
		} catch (Exception e) {
			DeviceDataActivity.logger.e(e);
		}
	}

	@JavascriptInterface
	public final void setTitle(String title) {
		activity.runOnUiThread(new SetTitleTask(this, title));
	}

	@JavascriptInterface
	public final void modifyTitleColor(String color) {
		activity.runOnUiThread(new ModifyTitleColorTask(this, color));
	}

	@JavascriptInterface
	public final void bLECommand(String json) {
		DeviceDataActivity.logger.e("bLECommand: " + json);
		try {
			// Missing sid, cid or value keys become empty strings through optString; only
			// malformed JSON is caught.
			JSONObject command = new JSONObject(json);
			ManagerFactory.getBlueToothDeviceManager()
					.writeCharacteristicValueBase64(
							activity.rosterItem.LID,
							command.optString("sid"), command.optString("cid"),
							command.optString("value"));
		} catch (JSONException e) {
			DeviceDataActivity.logger.e(e);
		}
	}

	@JavascriptInterface
	public final String bLERequestData(String json) {
		DeviceDataActivity.logger.e("bLERequestData: " + json);
		// Synchronous: the JSON request is passed through unchanged, and the manager's string is
		// returned to the script.
		String returnString = ManagerFactory.getBlueToothDeviceManager()
				.getCharacteristicValues(json);
		DeviceDataActivity.logger.e("bLEResponse : " + returnString);
		return returnString;
	}

	@JavascriptInterface
	public final void bLERequestDataAsync(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only starts a read for the given sid and cid; no value is returned here.
			ManagerFactory.getBlueToothDeviceManager()
					.readCharacteristicValue(
							activity.rosterItem.LID,
							jsonObject.optString("sid"), jsonObject.optString("cid"));
		} catch (JSONException e) {
			DeviceDataActivity.logger.e(e);
		}
	}

	@JavascriptInterface
	public final void bLESetLossDistance(String distance) {
	}

	@JavascriptInterface
	public final void openFtpExplorer(String host, String port,
			String userName, String password) {
	}
}
