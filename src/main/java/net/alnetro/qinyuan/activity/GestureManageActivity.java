/*
 * Settings screen for gesture unlocking. A switch turns the gesture on or off, and the rows for
 * changing it, recovering it and showing its path appear only while one is set. startUnlockGesture
 * opens UnlockGesturePasswordActivity under request 33, and the switch can be disabled while such
 * a request is open. onActivityResult enables the switch again, then applies a successful result
 * (32 enables, 33 disables) or flips the switch back.
 */
package net.alnetro.qinyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import net.alnetro.linkus.helper.view.GestureStore;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.settings.SettingsStore;

/**
 * 手势码设置Activity
 * 启动手势设置功能界面的{@link GestureManageActivity#onCreate(Bundle)}
 * 启动手势设置的中的{@link GestureManageActivity#onActivityResult(int, int, Intent)}
 */
public class GestureManageActivity extends BaseActivity {

    ToggleButton gestureSwitch;
    private ToggleButton showPathSwitch;
    private View modifyPasswordLayout;
    private View forgotPasswordLayout;
    private View showPathLayout;

    private View.OnClickListener clickListener = new GestureClickListener(this);

    /** 禁用手势开关 */
    static void disableSwitch(GestureManageActivity activity) {
        activity.setSwitchEnabled(false);
    }

    /** 以指定action启动手势解锁界面 */
    static void startUnlockGesture(GestureManageActivity activity, String action) {
        Intent intent = new Intent(activity, UnlockGesturePasswordActivity.class);
        intent.setAction(action);
        activity.startAnimatedActivityForResult(intent, 33);
    }

    /** 设置开关标签的可点击可不可点击 */
    private void setSwitchEnabled(boolean isEnble){
        gestureSwitch.setEnabled(isEnble);
    }

    @Override
    public final void onRetryLoading() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Enabled again for every result, unknown request codes included, before the result is
        // applied.
        setSwitchEnabled(true);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                //设置手势
                case 32:
                    enableGesture();
                    break;
                //取消手势
                case 33:
                    disableGesture();
                    break;
            }
        }
        else {
            // A failed or cancelled request puts the switch back to its state before the tap:
            // unchecked after a failed set (32), checked after a failed removal (33).
            switch (requestCode){
                //设置手势
                case 32:
                    gestureSwitch.setChecked(false);
                    break;
                //取消手势
                case 33:
                    gestureSwitch.setChecked(true);
                    break;
            }
        }


    }

    /** 开启手势绘制 */
    private void enableGesture(){
        gestureSwitch.setChecked(true);
        modifyPasswordLayout.setVisibility(View.VISIBLE);
        forgotPasswordLayout.setVisibility(View.VISIBLE);
        showPathLayout.setVisibility(View.VISIBLE);
    }

    /** 关闭手势绘制 */
    private void disableGesture(){
        // Besides hiding the dependent rows, this deletes the stored gesture.
        gestureSwitch.setChecked(false);
        modifyPasswordLayout.setVisibility(View.GONE);
        forgotPasswordLayout.setVisibility(View.GONE);
        showPathLayout.setVisibility(View.GONE);
        GestureStore.clearGesture();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_manage);
        super.initViews();
        setTitleText(R.string.gesture_based_unlocking);

        //查询所有的手势绘制的ToggleButton 跟设置隐藏样式的ToggleButton
        gestureSwitch = (ToggleButton) findViewById(R.id.gesture_based_unlocking_tbtn);
        showPathSwitch = (ToggleButton) findViewById(R.id.show_gesture_path_tbtn);

        modifyPasswordLayout = findViewById(R.id.modify_gesture_password_layout);
        forgotPasswordLayout = findViewById(R.id.fogot_gesture_password_layout);
        showPathLayout = findViewById(R.id.show_gesture_path_layout);

        modifyPasswordLayout.setOnClickListener(clickListener);
        forgotPasswordLayout.setOnClickListener(clickListener);
        gestureSwitch.setOnClickListener(clickListener);
        // The starting state follows whether a gesture is stored; when none is, disableGesture
        // still runs and clears the store again.
        if (GestureStore.isGestureSet())
            enableGesture();
        else
            disableGesture();

        // Checked when stealth mode is off.
        showPathSwitch.setChecked(!SettingsStore.getInstance().isInStealthMode());
        showPathSwitch.setOnCheckedChangeListener(new GestureCheckedListener(this));
    }

    @Override
    protected final void cancelConfirmDialog() {
        // Replaces the base behaviour fully, since the base cancelConfirmDialog is not called;
        // logout runs before the gesture is cleared.
        logoutAndGoLogin();
        GestureStore.clearGesture();
    }
}
