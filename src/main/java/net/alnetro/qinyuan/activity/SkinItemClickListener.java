/*
 * On a tap in the skin list, records the tapped SkinInfo as the activity's currentSkin and opens
 * its detail.
 */
package net.alnetro.qinyuan.activity;

import android.view.View;
import android.widget.AdapterView;

import net.alnetro.qinyuan.bean.SkinInfo;

final class SkinItemClickListener implements AdapterView.OnItemClickListener {
    final SkinMgrListActivity activity;

    SkinItemClickListener(SkinMgrListActivity skinMgrListActivity) {
        this.activity = skinMgrListActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is looked up by position in the current skinAdapter, so the adapter must
        // already be set.
        this.activity.currentSkin = (SkinInfo) this.activity.skinAdapter.getItem(position);
        this.activity.openSkinDetail(this.activity.currentSkin);
    }
}
