package net.alnetro.qinyuan.listener;

public interface MenuItemListener {

    void onMenuItemClick(int id);

}
