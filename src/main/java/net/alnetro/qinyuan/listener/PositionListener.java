package net.alnetro.qinyuan.listener;

public interface PositionListener {

    void onIndexChanged(int position);

}
