/*
 * On a long press in the skin list, opens a DeviceListPopup menu anchored to the pressed row, only
 * for installed skins; SkinItemMenuListener handles the choice with this row's position and view.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.view.popup.DeviceListPopup;

final class SkinItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SkinMgrListActivity activity;

    SkinItemLongClickListener(SkinMgrListActivity skinMgrListActivity) {
        this.activity = skinMgrListActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        SkinInfo skinInfo = (SkinInfo) this.activity.skinAdapter.getItem(position);
        if (skinInfo.isInstalled()) {
            new DeviceListPopup(this.activity.getApplicationContext(), new SkinItemMenuListener(this, position, view)).show(view);
        }
        // Returning true consumes the long press even when no menu opens, so no item click follows
        // it.
        return true;
    }
}
