/*
 * Single-field text editor. The "edit_content" extra becomes the title, or the generic edit title
 * when it is empty, and "edit_data" fills the field with the cursor at its end. The finish button
 * passes the title to EditTextConfirmListener.
 */
package net.alnetro.qinyuan.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import net.alnetro.qinyuan.R;

/**
 * 文本编辑类
 */
public class EditTextActivity extends BaseActivity {

    EditText editText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edittext);
        editText = (EditText) findViewById(R.id.edittext);
        String star = getIntent().getStringExtra("edit_content");
        String edit_data = getIntent().getStringExtra("edit_data");
        initViews();
        setFunText(R.string.finish);
        if (edit_data != null){
            editText.setText(edit_data);
            editText.setSelection(edit_data.length());
        }
        setTitleText(star);

        if (TextUtils.isEmpty(star)){
            setTitleText(R.string.edit);
        }

        // Input is capped at 16 characters only when the title equals the nickname label.
        if (getString(R.string.nickname).equals(star)){
            InputFilter[] filters = {new InputFilter.LengthFilter(16)};
            editText.setFilters(filters);
        }
        funButton.setOnClickListener(new EditTextConfirmListener(this, star));
    }

    @Override
    public final void onRetryLoading() {
    }
}
