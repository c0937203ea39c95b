/*
 * Lets the user type feedback and a reply address, then hands both to FeedbackMailer, which opens
 * an email app chooser for result. onCreate binds the views through initViews, fills the address
 * from settings or the account, and may fill the text from the launching intent. Clicks on the
 * bottom buttons either clear the text or pass network and emptiness checks before submitting.
 * onActivityResult closes the screen once the chooser returns.
 */
package com.velmetor.safes.feature.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.base.commons.CommonTitleActivity;
import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.AccountUtils;
import com.quaroza.baselib.utils.NetworkUtils;
import com.velmetor.safes.R;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

public class FeedbackActivity extends CommonTitleActivity implements View.OnClickListener {
    /**
     * Intent extra key; a non-empty string stored under it is placed in the feedback box when the
     * screen opens.
     */
    public static final String EXTRA_CONTENT = "ext_content";

    private EditText feedbackContent;
    private EditText emailContent;
    private BottomButtonLayout bottomButtons;

    /**
     * Reads the reply address at submit time, so any edits made to the email field before the
     * click are included.
     */
    private void submitFeedback(String content) {
        FeedbackMailer.sendFeedback(FeedbackActivity.this,
                emailContent.getText().toString(),
                content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code FeedbackMailer starts the chooser with. The success toast and
        // finish happen for any resultCode, so backing out of the chooser also closes this screen.
        if (requestCode == FeedbackMailer.REQUEST_CODE_EMAIL_APP) {
            Toast.makeText(getApplicationContext(), this.getString(R.string.success), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Submit path: the network is checked first, then the content. Text made only of spaces,
        // such as "   ", trims to length 0 and shows the empty-content toast, while valid text is
        // sent untrimmed.
        if (v.getId() == R.id.nav_button) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    if (feedbackContent.getText().toString().trim().length() > 0) {
                        submitFeedback(feedbackContent.getText().toString());
                    } else {
                        Toast.makeText(getApplicationContext(), this.getString(R.string.feedback_no_context), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), this.getString(R.string.feedback_forget_internet), Toast.LENGTH_SHORT).show();
                }
        }else if(v.getId()==R.id.pos_button){
            // The other button clears only the feedback text; the email field keeps its value.
            feedbackContent.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        // Must run before the extra is applied, because it binds feedbackContent; in the other
        // order the text would be set on a null field.
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            String extText = intent.getStringExtra(EXTRA_CONTENT);
            if (!TextUtils.isEmpty(extText)) {
                feedbackContent.setText(extText);
            }
        }
        // Keeps the keyboard hidden when the screen opens, even though the text fields could take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void initViews() {
        setupTitle(getString(R.string.feedback), new CommonTitleLayout.TitleActionListener() {

            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }
        });
        feedbackContent = findViewById(R.id.feedback_content);
        emailContent = findViewById(R.id.email_content);
        bottomButtons = findViewById(R.id.bottom_button_layout);
        bottomButtons.switchToMulti();
        bottomButtons.setMultiButtonText(
                getString(com.velmetor.safes.R.string.clear),
                getString(com.velmetor.safes.R.string.submit));
        // This activity is the listener, and onClick tells the buttons apart by view id.
        bottomButtons.setOnClickListener(this);
        // Prefers the address saved in settings and falls back to the account address only when
        // that one is null or empty.
        String lastUserEmail = AppPreferences.FeatureSettings.SecuritySettings.getUserEmail();
        if (TextUtils.isEmpty(lastUserEmail)) {
            lastUserEmail = AccountUtils.getUserEmail();
        }
        emailContent.setText(lastUserEmail);
    }
}
