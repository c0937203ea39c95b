/*
 * Shows one screen in two modes, chosen by the type extra. TYPE_SET lets the user enter a security
 * question, an answer and an email. TYPE_VERIFY shows the stored question and asks for its answer.
 * onCreate reads the mode before initViews shows or hides the inputs for it. ButtonClickListener
 * then saves input to, or checks it against, the same FeatureSettings.SecuritySettings store. The
 * answer is never stored as typed: saving and checking both trim it and hash it with
 * FileCryptUtils.md5, so only hashes are compared. A correct answer in verify mode leads on to
 * SetNewPinActivity.
 */
package com.velmetor.safes.feature.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.base.commons.BaseActivity;
import com.base.preference.AppPreferences.FeatureSettings;
import com.quaroza.baselib.utils.AccountUtils;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.FileCryptUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.pin.activity.SetNewPinActivity;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

public class SecurityQAActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "type";

    public static final int TYPE_SET = 1;

    public static final int TYPE_VERIFY = 2;

    private CommonTitleLayout titleLayout;

    private EditText questionEdit;

    private EditText answerEdit;

    private EditText emailEdit;

    private BottomButtonLayout bottomButtons;

    private TextView userQuestionView;

    private TextView promptView;

    /**
     * Holds the mode read from the intent in onCreate. initViews and the OK handler both branch on
     * it.
     */
    private int pageType;

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        // Only TYPE_SET gets the set title. Every other type value falls through to the verify
        // title.
        if (pageType == TYPE_SET) {
            titleLayout.setTitle(getString(R.string.set_security_qa_title));
        } else {
            titleLayout.setTitle(getString(R.string.verify_security_question));
        }
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.TitleActionListener() {

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }

            @Override
            public void onBackClicked() {
                finish();
            }
        });
        bottomButtons = findViewById(R.id.bottom_button_layout);
        bottomButtons.switchToMulti();
        bottomButtons.setMultiButtonText(getString(R.string.cancel),
                getString(R.string.ok));
        // One listener serves both bottom buttons, and ButtonClickListener tells them apart by
        // view id.
        bottomButtons.setOnClickListener(new ButtonClickListener());
        answerEdit = findViewById(R.id.et_answer);
        questionEdit = findViewById(R.id.et_question);
        emailEdit = findViewById(R.id.email_content);
        userQuestionView = findViewById(R.id.user_question);
        promptView = findViewById(R.id.tv_prompt);
        if (pageType == TYPE_SET) {
            questionEdit.setVisibility(View.VISIBLE);
            userQuestionView.setVisibility(View.GONE);
            // load user email
            String userEmail = FeatureSettings.SecuritySettings.getUserEmail();
            if (TextUtils.isEmpty(userEmail)) {
                userEmail = AccountUtils.getUserEmail();
            }
            emailEdit.setText(userEmail);
            promptView.setText(getString(R.string.set_security_qa_desc));
        } else if (pageType == TYPE_VERIFY) {
            promptView.setText(getString(R.string.verify_security_question_notice));
            questionEdit.setVisibility(View.GONE);
            userQuestionView.setVisibility(View.VISIBLE);
            emailEdit.setVisibility(View.GONE);
            // Verify mode cannot work without a stored question, so the screen closes with a
            // toast. finish() does not end this method, but nothing else follows in initViews.
            if (TextUtils.isEmpty(FeatureSettings.SecuritySettings.getUserPsdQuestion())) {
                // quit the activity if no password question has been set up
                Toast.makeText(this,
                        getString(R.string.you_did_not_setup_question), Toast.LENGTH_SHORT)
                        .show();
                finish();
            } else {
                // show the user question
                String userQuestion = FeatureSettings.SecuritySettings.getUserPsdQuestion();
                userQuestionView.setText(userQuestion);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_qa_activity);
        // Keeps the keyboard hidden when the screen opens, even though the screen starts with text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A missing extra defaults to TYPE_SET. The mode must be read before initViews, which
        // branches on it.
        pageType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SET);
        initViews();
    }

    /**
     * nav_button saves or verifies, and pos_button finishes the activity. Other ids are ignored.
     */
    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_button: {
                    // The answer is read untrimmed here, and each branch trims it before hashing.
                    String answer = answerEdit.getText().toString();
                    if (pageType == TYPE_SET) {
                        String question = questionEdit.getText().toString();

                        // Question and answer are checked after trimming, so whitespace-only input
                        // is refused. The toast names the first missing field.
                        if (TextUtils.isEmpty(question.trim())) {
                            Toast.makeText(SecurityQAActivity.this,
                                    getString(R.string.input_password_question),
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(answer.trim())) {
                            Toast.makeText(SecurityQAActivity.this,
                                    getString(R.string.input_password_answer), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            FeatureSettings.SecuritySettings
                                    .setUserPsdQuestion(question.trim());
                            // Only the MD5 of the trimmed answer is stored. Verify mode hashes the
                            // entered answer the same way, so "blue " entered later matches "blue"
                            // saved here.
                            FeatureSettings.SecuritySettings
                                    .setUserPsdAnswer(FileCryptUtils.md5(answer.trim()));
                            // The email is saved exactly as typed, untrimmed, and it may be empty.
                            FeatureSettings.SecuritySettings.setUserEmail(emailEdit
                                    .getText().toString());
                            Logger.log("PINx", "Set up Secure QA success");
                            // The activity closes only when the user taps the dialog's button, not
                            // here.
                            showSuccessDialog();
                        }
                    } else {
                        String correctAnswer = FeatureSettings.SecuritySettings
                                .getUserPsdAnswer();
                        // Fails when either the entered answer or the stored hash is empty, so
                        // verification cannot succeed before an answer has been saved. The stored
                        // hash is also trimmed before the comparison.
                        if (!TextUtils.isEmpty(answer) && !TextUtils.isEmpty(correctAnswer)
                                && correctAnswer.trim().equals(FileCryptUtils.md5(answer.trim()))) {
                            Intent intent = new Intent(getApplicationContext(),
                                    SetNewPinActivity.class);
                            startActivity(intent);
                            Logger.log("PINx", "Verify Secure QA success");

                            // Finishing removes this screen, so going back from the new PIN screen
                            // does not return here.
                            finish();
                        } else {
                            Logger.log("PINx", "Verify Secure QA failed");
                            Toast.makeText(SecurityQAActivity.this,
                                    getString(R.string.the_answer_is_incorrect),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                }
                // Leaves the screen without saving or checking anything.
                case R.id.pos_button: {
                    finish();
                }
            }
        }

    }

    /**
     * The dialog's only button finishes the activity. If the activity is already finishing, the
     * dialog is not shown at all.
     */
    public void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SecurityQAActivity.this);
        builder.setTitle(getString(R.string.success));
        builder.setMessage(getString(R.string.password_question_notice));
        builder.setPositiveButton(getString(R.string.i_know),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        if (!isFinishing()) {

            builder.show();
        }
    }

}
