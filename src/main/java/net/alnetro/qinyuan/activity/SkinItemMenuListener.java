/*
 * Acts on the choice made in a skin row's long-press menu, using the list position and row view
 * captured when the menu opened. The delete item cancels the skin's download through the adapter;
 * the function item makes the skin the default.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.download.SkinViewHolder;
import net.alnetro.qinyuan.listener.MenuItemListener;

final class SkinItemMenuListener implements MenuItemListener {
    final SkinItemLongClickListener parent;
    private final int position;
    private final View view;

    SkinItemMenuListener(SkinItemLongClickListener skinItemLongClickListener, int position, View view) {
        this.parent = skinItemLongClickListener;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void onMenuItemClick(int id) {
        switch (id) {
            case R.id.del_btn:
                // The row view's tag must hold its SkinViewHolder, and the skin is fetched again
                // by the saved position from the current adapter.
                this.parent.activity.skinAdapter.cancelDownload((SkinViewHolder) this.view.getTag(), (SkinInfo) this.parent.activity.skinAdapter.getItem(this.position));
                return;
            case R.id.fun_btn:
                this.parent.activity.setDefaultSkin((SkinInfo) this.parent.activity.skinAdapter.getItem(this.position));
                return;
            default:
                return;
        }
    }
}
