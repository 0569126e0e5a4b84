/*
 * Collects a registration made of a mobile number, a six-digit SMS code and a password typed
 * twice. Click handling lives in listener classes built with this activity. validateForm checks
 * the fields in a fixed order, shows a toast for the first failure and returns false. Each field
 * that passes is written into registerInfo, the password only in encoded form.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.alnetro.linkus.helper.InputValidator;
import net.alnetro.linkus.helper.security.PasswordEncoder;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.RegisterInfo;
import net.alnetro.qinyuan.settings.SmsCodeCountDownTimer;

public class RegisterActivity extends BaseActivity {

    EditText mobileEdit;
    EditText passwordEdit;
    EditText rePasswordEdit;
    private EditText smsCodeEdit;
    private Button registerBtn;
    Button getCodeBtn;

    private TextView cannotReceiveCodeText;
    private CheckBox showPassCheck;

    RegisterInfo registerInfo;

    SmsCodeCountDownTimer userManager;

    /**
     * Called from onCreate after setContentView; it sets the title and hides the function button.
     */
    @Override
    public final void initViews() {
        super.initViews();
        super.hideFunButton();
        super.setTitleText(R.string.register);
    }

    @Override
    public final void onRetryLoading() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();

        this.mobileEdit = (EditText) findViewById(R.id.mobilephone);
        this.passwordEdit = (EditText) findViewById(R.id.password);
        this.rePasswordEdit = (EditText) findViewById(R.id.repassword);
        this.registerBtn = (Button) findViewById(R.id.register_btn);
        this.getCodeBtn = (Button) this.findViewById(R.id.get_vicode_btn);
        this.smsCodeEdit = (EditText) findViewById(R.id.verification_code);
        this.cannotReceiveCodeText = (TextView) this.findViewById(R.id.can_not_rec_vicode);

        this.registerBtn.setOnClickListener(new RegisterClickListener(this));
        this.getCodeBtn.setOnClickListener(new SendSmsCodeClickListener(this));
        this.cannotReceiveCodeText.setOnClickListener(new ShowRegisterDialogClickListener(this));

        this.showPassCheck = (CheckBox) findViewById(R.id.show_pass);
        this.showPassCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        // A fresh RegisterInfo is made on each onCreate, and validateForm fills it in place.
        this.registerInfo = new RegisterInfo();
    }

    /**
     * 验证手机号码
     * @return
     */
    protected final boolean validateMobile() {
        // An empty input and a bad format get separate toasts; only a number accepted by
        // InputValidator.isMobilePhone returns true.
        String mobileStr = this.mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobileStr)) {
            this.showToastResource(R.string.plz_input_mobile);
        } else if (!InputValidator.isMobilePhone(mobileStr)) {
            this.showToastResource(R.string.wrong_format_mobile);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 验证整个表单
     * @return
     */
    protected final boolean validateForm() {
        // The order is mobile, SMS code, password, then confirmation. Later fields are not checked
        // once one fails, so registerInfo can be left partly filled when false is returned.
        if (validateMobile()) {
            // 获取手机号码字符串
            try {
                this.registerInfo.mobile = this.mobileEdit.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 获取验证码
            this.registerInfo.smscode = this.smsCodeEdit.getText().toString().trim();
            // The code was trimmed just above, so " 123456 " is stored and checked as 123456;
            // isSixDigitCode then decides the format.
            if (TextUtils.isEmpty(this.registerInfo.smscode)) {
                this.showToastResource(R.string.plz_input_smscode);
            } else if (!InputValidator.isSixDigitCode(this.registerInfo.smscode)) {
                this.showToastResource(R.string.wrong_format_smscode);
            } else {
                // 获取密码
                String pwd = this.passwordEdit.getText().toString();

                if (TextUtils.isEmpty(pwd)) {
                    this.showToastResource(R.string.plz_input_password);
                } else if (!InputValidator.isValidPassword(pwd)) {
                    this.showToastResource(R.string.wrong_format_password);
                } else {
                    try {
                        // Only the encoded password is kept; the plain text stays local to this
                        // method.
                        this.registerInfo.password = PasswordEncoder.encode(pwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String repwd = this.rePasswordEdit.getText().toString();
                    // The confirmation is compared with the plain password, before encoding, and
                    // must match exactly, including case and spaces.
                    if (repwd == null || !repwd.equals(pwd)) {
                        this.showToastResource(R.string.two_passwords_not_match);
                    } else {
                        try {
                            // re_password gets the same encoded value as password, not a second
                            // encoding of the confirmation.
                            this.registerInfo.re_password = this.registerInfo.password;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
