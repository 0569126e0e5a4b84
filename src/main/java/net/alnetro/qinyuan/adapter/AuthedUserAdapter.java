/*
 * Lists authorized users, one row each with uid, mobile number and access level. Rows come from
 * the list given to the constructor, which getAuthedUsers hands back.
 */
package net.alnetro.qinyuan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.alnetro.linkus.helper.view.BaseListAdapter;
import net.alnetro.linkus.helper.view.ViewHolder;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.qinyuan.R;

/**
 * 授权用户列表适配器
 * 
 */
public final class AuthedUserAdapter extends BaseListAdapter<AuthedUser>
{

	public AuthedUserAdapter(Context context, List<AuthedUser> authedUserList)
	{
		super(context, authedUserList);
	}

	/**
	 * The list the adapter shows, kept by reference.
	 */
	public final List<AuthedUser> getAuthedUsers()
	{
		return items;
	}

	@Override
	public final View getItemView(int position, View convertView)
	{
		// Inflate only when no recycled view is given.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_authed_user, null);
		}
		AuthedUser authedUser = getItem(position);
		TextView authedUid = (TextView) ViewHolder.get(convertView, R.id.authed_uid);
		// The uid is shown after the literal label "UID: ".
		authedUid.setText("UID: " + authedUser.uid);
		TextView authedMobile = (TextView) ViewHolder.get(convertView, R.id.authed_mobile);
		authedMobile.setText(authedUser.mobile);
		TextView authedAuth = (TextView) ViewHolder.get(convertView, R.id.authed_auth);
		// Example: auth 2 shows auth_write; 1, 0 or any other number shows auth_read.
		if (authedUser.auth == 2)
		{
			authedAuth.setText(R.string.auth_write);
		}
		else
		{
			authedAuth.setText(R.string.auth_read);
		}
		return convertView;
	}
}
