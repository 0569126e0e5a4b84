/*
 * Lets the user pick the XMPP server and the HTTP base address. It shows the values stored in
 * default SharedPreferences, then on OK builds new ones from the radio groups and text fields. It
 * persists both, hands them to ManagerFactory and exits the app, so the next launch starts against
 * the new environment. The fields server and httpEnv carry the pending choice between onCreate,
 * the radio listeners and onClick.
 */
package net.alnetro.qinyuan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.remote.AppVersionApi;
import net.alnetro.qinyuan.settings.AppConstants;

public class SwitchEnvironmentActivity extends BaseActivity implements
		View.OnClickListener {
	
	private TextView currentEnvText;
	private RadioGroup envRadioGroup;
	private RadioButton radio148;
	private Button okButton;
	private EditText envEdit;
	private RadioGroup httpRadioGroup;
	private RadioButton alnetroRadio;
	private TextView httpCurrentEnvText;
	private EditText httpEnvEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_environment);
		// Runs after setContentView because the base title bar it configures lives in this layout.
		initViews();

		SharedPreferences sh = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Defaults come from AppConstants.xmppServer and the current AppVersionApi.baseUrl, so a
		// fresh install shows the built-in hosts.
		savedServer = sh.getString(AppConstants.xmppServerKeyName,
				AppConstants.xmppServer);
		server = savedServer;
		httpEnv = sh.getString(AppConstants.httpServerKeyName,
				AppVersionApi.baseUrl);
		currentEnvText = (TextView) findViewById(R.id.tv_current_env);
		envRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		alnetroRadio = (RadioButton) findViewById(R.id.radio_alnetro);
		radio148 = (RadioButton) findViewById(R.id.radio_148);
		okButton = (Button) findViewById(R.id.btn_OK);
		envEdit = (EditText) findViewById(R.id.et_env);
		
		httpCurrentEnvText = (TextView) findViewById(R.id.http_current_env);
		httpRadioGroup = (RadioGroup) findViewById(R.id.http_radio_group);
		httpEnvEdit = (EditText) findViewById(R.id.et_http_env);
		
		okButton.setOnClickListener(this);

		envRadioGroup
				.setOnCheckedChangeListener(new XmppHostRadioListener(this));
		
		httpRadioGroup
				.setOnCheckedChangeListener(new HttpHostRadioListener(this));

		currentEnvText.setText(savedServer);
		httpCurrentEnvText.setText(httpEnv);
	}

	/**
	 * server and httpEnv start as the values loaded in onCreate.
	 */
	String server, httpEnv;
	/**
	 * Last persisted XMPP host. It is displayed at start and overwritten with the new choice on
	 * OK.
	 */
	private String savedServer;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_OK:
			SharedPreferences sharedPreferences = null;
			// The radio choice sets server first, so a typed host below takes precedence. With
			// nothing checked and an empty field, server keeps the value loaded in onCreate.
			switch (envRadioGroup.getCheckedRadioButtonId()) {
			case R.id.radio_alnetro:
				server = "xmpp1.cloudlink.example";
				break;
			case R.id.radio_148:
				server = "xmpp2.cloudlink.example";
				break;
			default:
				break;
			}
			if ((envEdit.getText()!=null)&&(!envEdit.getText().toString().equals("")))
			{
				server=envEdit.getText().toString();
			}
			// An empty HTTP field keeps httpEnv as loaded or as set by the HTTP radio listener.
			if (!TextUtils.isEmpty(httpEnvEdit.getText()))
			{
				httpEnv = httpEnvEdit.getText().toString();
			}
			savedServer = server;
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putString(AppConstants.xmppServerKeyName, savedServer);
			editor.putString(AppConstants.httpServerKeyName, httpEnv);
			
			// commit writes synchronously, so the values are on disk before exitApp.
			// SplashActivity reads the HTTP key on the next start.
			editor.commit();
			// Applies the pair to the SDK before the app exits.
			ManagerFactory.setEnvironment(server, httpEnv);

			LinkusApplication.getInstance().exitApp();
			break;

		default:
			break;
		}

	}

	@Override
	public final void initViews() {
		super.initViews();
		super.hideFunButton();
		super.setTitleText("切换server环境");
	}

	@Override
	public final void onRetryLoading() {

	}
}
