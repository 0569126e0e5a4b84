/*
 * Lets the user switch one authorized user's access level between read-write (2) and read-only
 * (3). The AuthedUser comes in as the "authed_user" extra. authLevel starts from it and is then
 * set by updateAuthState, which row clicks reach through selectAuthState. The title button gets
 * SubmitAuthClickListener with this activity.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.sdk.bean.AuthedUser;
import net.alnetro.qinyuan.R;

/**
 * 编辑修改授权界面类
 */
public class EditAuthorizeActivity extends AuthBaseActivity {

    AuthedUser authedUser;

    /** 授权等级:2可读可写 3可读 */
    int authLevel;

    ConfirmDialog dialog = null;

    //空间分配
    private View readLayout;
    private View writeLayout;

    private Button cancelButton;

    private ImageView readImage;
    private ImageView writeImage;

    @Override
    public final void onRetryLoading() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_edit);
        //获取该用户的授权信息
        authedUser = (AuthedUser) getIntent().getSerializableExtra("authed_user");
        authLevel = authedUser.auth;
        initViews();
        setTitleText(authedUser.uid);//显示用户名
        setFunText(R.string.confirm);//显示提交按钮
        funButton.setOnClickListener(new SubmitAuthClickListener(this));
        //权限判断以及UI设置
        readLayout = findViewById(R.id.read_layout);
        writeLayout = findViewById(R.id.write_layout);
        readImage = (ImageView) findViewById(R.id.read_img);
        writeImage = (ImageView) findViewById(R.id.write_img);

        // Any stored level other than 2 is shown as read-only and sets authLevel to 3; for example
        // auth 1 ends as 3.
        if (authedUser.auth == 2) {
            updateAuthState(true);
        } else {
            updateAuthState(false);
        }
        //绑定监听
        readLayout.setOnClickListener(clickListener);
        writeLayout.setOnClickListener(clickListener);
        cancelButton = (Button) findViewById(R.id.cancel_authorize_btn);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Created with the instance, before onCreate, so it is ready when the rows and the cancel
     * button are wired.
     */
    private View.OnClickListener clickListener = new EditAuthorizeClickListener(this);

    /** 供监听器修改授权选项 */
    static void selectAuthState(EditAuthorizeActivity activity, boolean isReadWrite) {
        activity.updateAuthState(isReadWrite);
    }

    /** 修改授权选项
     * @param isReadWrite 是否可读可写权限
     */
    private void updateAuthState(boolean isReadWrite){
        // The two images form a single choice: exactly one is visible, and authLevel is kept in
        // step with it.
        if (isReadWrite){
            readImage.setVisibility(View.INVISIBLE);
            writeImage.setVisibility(View.VISIBLE);
            authLevel = 2;
        }
        else {
            readImage.setVisibility(View.VISIBLE);
            writeImage.setVisibility(View.INVISIBLE);
            authLevel = 3;
        }
    }
}
