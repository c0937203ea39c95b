/*
 * Shows the current clipboard text and lets the user clear it. On create it reads the first item
 * of the primary clip. A clip with no text, or text that is blank after trimming, leaves the
 * empty-state view showing; otherwise the trimmed text and the clean button are shown. Cleaning
 * replaces the clip, bumps a counter and moves on to the result page.
 */
package com.velmetor.safes.feature.tools.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.base.commons.CommonTitleActivity;
import com.base.preference.AppPreferences;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

public class ClipboardCleanActivity extends CommonTitleActivity {

    private TextView contentView;

    private ClipboardManager clipboard;

    private BottomButtonLayout bottomButton;

    private final static String BLANK_TEXT = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_clean);

        setupTitle(getString(R.string.feature_clipboard_title), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }
        });

        contentView = (TextView) findViewById(R.id.clipboard_content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        bottomButton = (BottomButtonLayout) findViewById(R.id.layout_bottom_btn);
        bottomButton.setSingleButtonText(getString(R.string.feature_clipboard_clean));

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();

        // The empty state is the default, hidden only once non-blank text is found below.
        findViewById(R.id.no_clipboard_content).setVisibility(View.VISIBLE);

        if (clip != null) {
            // getText returns null for an item that carries no text, and TextUtils.isEmpty treats
            // null as empty, so such a clip counts as blank.
            CharSequence text = clip.getItemAt(0).getText();
            // Both checks are needed: the first guards the trim call against null, and the second
            // rejects whitespace-only text such as "  \n".
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim())) {
                contentView.setText(text.toString().trim());
                contentView.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_bottom_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.no_clipboard_content).setVisibility(View.GONE);
            }
        }

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the primary clip with a plain-text clip holding BLANK_TEXT, so a
                // later paste in any app gets that text instead of the old content.
                clipboard.setPrimaryClip(ClipData.newPlainText("text_label", BLANK_TEXT));
                contentView.setVisibility(View.GONE);
                ClipboardCleanActivity.this.findViewById(R.id.layout_bottom_btn).setVisibility(View.GONE);
                ClipboardCleanActivity.this.findViewById(R.id.no_clipboard_content).setVisibility(View.VISIBLE);
                AppPreferences.FeatureSettings.ClipboardStats.incrementCleanedClipboardCount();
                Intent intent = new Intent(ClipboardCleanActivity.this, NewResultPageActivity.class);
                intent.putExtra(NewResultPageActivity.EXTRA_COME_FROM, NewResultPageActivity.FROM_CLEANED);
                startActivity(intent);
                // The activity finishes right after starting the result page, so going back from
                // there does not return to this emptied view.
                finish();
            }
        });
    }
}
