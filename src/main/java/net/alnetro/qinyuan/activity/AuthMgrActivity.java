/*
 * Lists the users a device is shared with. It loads them with an AuthedUserLoadTask, which runs
 * when the screen opens and again on the refresh button. A list row opens EditAuthorizeActivity
 * with request code 31, and the invite button opens AuthInviteActivity. The edit result updates
 * that user's level in the adapter, or removes the user when the result is RESULT_CANCELED.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.adapter.AuthedUserAdapter;

public class AuthMgrActivity extends AuthBaseActivity {

	private TextView tipsText;

	private Button authorizeButton;

	ListView listView;

	AuthedUserAdapter adapter;

	/**
	 * Request code 31 is the one onActivityResult checks for.
	 */
	static void openEditAuthorize(AuthMgrActivity activity, AuthedUser user) {
		Intent intent = new Intent(activity, EditAuthorizeActivity.class);
		intent.putExtra("device_lid", activity.deviceLid);
		intent.putExtra("authed_user", user);
		activity.startAnimatedActivityForResult(intent, 31);
	}

	static void openAuthInvite(AuthMgrActivity activity) {
		Intent intent = new Intent(activity, AuthInviteActivity.class);
		intent.putExtra("device_lid", activity.deviceLid);
		activity.startAnimatedActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_mgr);
		initViews();
		setTitleText(R.string.authorize_mgr);

		setFunImage(R.drawable.ic_refresh);
		super.funButton.setOnClickListener(new AuthMgrRefreshListener(this));

		tipsText = (TextView) findViewById(R.id.authorize_tips);
		tipsText.setText(String.format(getString(R.string.authorize_tips),
				rosterItem.displayName));
		authorizeButton = (Button) findViewById(R.id.authorize_btn);
		authorizeButton
				.setOnClickListener(new AuthMgrInviteListener(this));

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AuthMgrItemClickListener(this));

		new AuthedUserLoadTask(this, this).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 31: 修改授权的请求码
		if (requestCode == 31 
				&& adapter != null && data != null) {
			AuthedUser au = (AuthedUser) data.getSerializableExtra("authed_user");
			
			List<AuthedUser> authedUsers = adapter.getAuthedUsers();
			int modifyIndex = -1;
			// A match is found by uid. If several rows share a uid, each one gets the new level,
			// but only the last index is kept for removal.
			for (int i = 0; i < authedUsers.size(); i++) {
				if (au.uid.equals(authedUsers.get(i).uid)) {
					authedUsers.get(i).auth = au.auth;
					modifyIndex = i;
				}
			}
			
			// A canceled result that still names a listed user removes that user. If user B is at
			// index 2 and the result is RESULT_CANCELED, index 2 is removed before the list
			// refreshes.
			if (resultCode == RESULT_CANCELED && modifyIndex != -1) {
				authedUsers.remove(modifyIndex);
			}
			
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onRetryLoading() {
	}

}
