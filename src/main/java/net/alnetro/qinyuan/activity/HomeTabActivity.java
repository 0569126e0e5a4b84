/*
 * Hosts three tabs in a TabHost, for the device list, a discover web page and settings, each
 * backed by an activity intent. A RadioGroup drives switching: each checked button id is mapped to
 * the tag its tab was registered under.
 */
package net.alnetro.qinyuan.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import net.alnetro.qinyuan.R;

public class HomeTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;
	private RadioGroup tabGroup;

	// tabs
	private RadioButton deviceTab;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// The tags here must match those passed to newTabSpec in onCreate. Unknown ids fall
		// through and leave the current tab unchanged.
		switch (checkId) {
		case R.id.tab_item_device:
			tabHost.setCurrentTabByTag("tab_item_device");
			break;
		case R.id.tab_item_discover:
			tabHost.setCurrentTabByTag("tab_item_discover");
			break;
		case R.id.tab_item_me:
			tabHost.setCurrentTabByTag("tab_item_me");
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_tab);

		tabHost = getTabHost();
		Intent intent;
		TabHost.TabSpec tabSpec;

		// tab for device list
		intent = new Intent(this, HomeActivity.class);
		tabSpec = tabHost.newTabSpec("tab_item_device").setIndicator("tab_item_device").setContent(intent);
		tabHost.addTab(tabSpec);

		// tab for discover page
		intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("webview_url", "http://www.vendor.example/");
		intent.putExtra("activityTitle", getString(R.string.discover));

		tabSpec = tabHost.newTabSpec("tab_item_discover").setIndicator("tab_item_discover").setContent(intent);
		tabHost.addTab(tabSpec);

		// tab for more user settings
		intent = new Intent(this, SettingActivity.class);
		tabSpec = tabHost.newTabSpec("tab_item_me").setIndicator("tab_item_me").setContent(intent);
		tabHost.addTab(tabSpec);

		tabGroup = (RadioGroup) findViewById(R.id.home_tab);
		// The listener is set before the device button is checked, so setChecked below fires
		// onCheckedChanged and selects the device tab.
		tabGroup.setOnCheckedChangeListener(this);

		deviceTab = (RadioButton) findViewById(R.id.tab_item_device);
		deviceTab.setChecked(true);

	}

}
