/*
 * Dispatches a click on a skin row's action view to SkinManager, choosing the action from the
 * view's tag: download, pause, continue or cancel.
 */
package net.alnetro.qinyuan.download;

import android.view.View;

import net.alnetro.qinyuan.bean.SkinInfo;

/**
 * 点击事件监听类
 */
final class SkinActionListener implements View.OnClickListener
{
	final SkinManager manager;// SkinManager的实例
	private final SkinInfo skinInfo;// 皮肤相关信息
	private final SkinViewHolder holder;
	
	SkinActionListener(SkinManager manager, SkinInfo skinInfo, SkinViewHolder holder)
	{
		this.manager = manager;
		this.skinInfo = skinInfo;
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The tag is compared as a String. A null tag or any other tag does nothing, and only
		// "cancel" passes the view holder along, to deleteSkin.
		if ("download".equals(v.getTag()))
			manager.startSkinDownload(skinInfo);// 下载
		else if ("pause".equals(v.getTag()))
			manager.pauseSkinDownload(skinInfo);// 暂停
		else if ("continue".equals(v.getTag()))
			manager.resumeSkinDownload(skinInfo);// 继续
		else if ("cancel".equals(v.getTag()))
			manager.deleteSkin(holder, skinInfo);// 取消
	}
}
