/*
 * Receives a SkinInfo, either as selected or as requested for download.
 */
package net.alnetro.qinyuan.listener;

import net.alnetro.qinyuan.bean.SkinInfo;

public interface SkinSelectListener {

    void onSkinSelected(SkinInfo skin);

    void onSkinDownload(SkinInfo skin);
}
