/*
 * A Runnable that asks SkinManager to update one row's views from its SkinInfo, so the update can
 * be posted to run later.
 */
package net.alnetro.qinyuan.download;

import net.alnetro.qinyuan.bean.SkinInfo;

/**
 * 点击后,相应操作改变后需要改变状态的任务
 */
final class SkinActionTask implements Runnable
{
	final SkinManager manager;// SkinManager的实例
	private final SkinViewHolder holder;//  满足相关view的一个集合
	private final SkinInfo skinInfo;//  皮肤相关信息
	
	SkinActionTask(SkinManager manager, SkinViewHolder holder, SkinInfo skinInfo)
	{
		this.manager = manager;
		this.holder = holder;
		this.skinInfo = skinInfo;
	}
	
	@Override
	public final void run()
	{
		manager.updateViewState(holder, skinInfo);
	}
}
