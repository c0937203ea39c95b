/*
 * A full-screen transparent alert dialog with one text field for a custom notification title that
 * must contain '#'. Button texts and listeners may be set before showIn; they are stored and
 * applied once showIn inflates the layout, and setters called later also update the live views.
 * The right button validates the text, saves it to preferences with the first '#' replaced by "0",
 * and then dismisses the dialog before the caller's listener runs.
 */
package com.velmetor.safes.feature.tools.notification;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.base.preference.AppPreferences;
import com.velmetor.safes.R;
import com.velmetor.safes.monitor.NuoApplication;
import com.velmetor.utils.AnalyticsHelper;

public class EditDialog extends AlertDialog {

    private TextView leftButton;
    private TextView rightButton;
    private CharSequence title;
    private EditText editText;
    private View.OnClickListener rightListener;
    private CharSequence rightText;
    private CharSequence leftText;
    private View.OnClickListener leftListener;

    protected EditDialog(Context context) {
        super(context, R.style.Transparent_Fullscreen);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Everything behind the dialog is dimmed to half strength.
        lp.dimAmount = 0.5f;

        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(lp);
    }
    
    /**
     * Before showIn this only stores text and listener. After showIn it also rewires the view, so
     * the new handler only dismisses and calls the listener.
     */
    public void setLeftButton(CharSequence text, final View.OnClickListener listener) {
		if (leftButton != null) {
			leftButton.setText(text);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onClick(v);
				}
			});
		}

		leftText = text;
		leftListener = listener;
	}

	@Override
    public void dismiss() {
        // Exceptions from the framework dismiss are ignored, so a late or repeated dismiss does
        // not crash.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

	/**
	 * Called after showIn, this swaps the validating right-button handler for one that only
	 * dismisses and calls the listener.
	 */
	public void setRightButton(CharSequence text, final View.OnClickListener listener) {
		if (rightButton != null) {
			rightButton.setText(text);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onClick(v);
				}
			});
		}
		
		rightText = text;
		rightListener = listener;
	}

	public void showIn(Activity activity) {
		// A finishing activity gets no dialog at all.
		if (activity.isFinishing()) {
			return;
		}
		
		// The layout is set only after show, so the views exist from here on; setters called
		// earlier have only stored their values, which the code below applies.
		show();
		
		// Not cancelable, yet onBackPressed below still dismisses the dialog.
		setCancelable(false);
		setContentView(R.layout.edit_dialog_layout);
		leftButton = (TextView) findViewById(R.id.left_button);
		rightButton = (TextView) findViewById(R.id.right_button);
		editText = (EditText) findViewById(R.id.edit_text);

		if (title != null) {
			editText.setText(title);
		}

		if (rightText != null) {
			rightButton.setText(rightText);
		}

		if (rightListener != null) {
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    if (editText != null && editText.getText() != null) {
                        String str = editText.getText().toString();
                        // Empty text or text without '#' is rejected: a toast is shown, the tips
                        // label turns red, and the return keeps the dialog open and skips the
                        // caller's listener.
                        if (TextUtils.isEmpty(str) || !str.contains("#")) {
                            Toast.makeText(NuoApplication.getAppContext(), getContext().getString(R.string.notification_switch_setting_custom_title_faild_toast), Toast.LENGTH_LONG).show();
                            TextView tips = (TextView)findViewById(R.id.tips);
                            tips.setTextColor(getContext().getResources().getColor(R.color.heavy_red));
                            return;
                        } else {
                            // Only the first '#' is replaced, so "A#B#" is saved as "A0B#".
                            AppPreferences.FeatureSettings.NotificationSettings.setCustomTitle(str.replaceFirst("#", "0"));
                            AnalyticsHelper.getInstance().recordEvent("feature", "notification_protect", "save_custom_title");
                            Toast.makeText(NuoApplication.getAppContext(), getContext().getString(R.string.success), Toast.LENGTH_LONG).show();
                            dismiss();
                        }
                    }
					// Runs after a successful save, and also when editText is null.
					rightListener.onClick(v);
				}
			});
		}
		
		if (leftText != null) {
			leftButton.setText(leftText);
		}
		
		if (leftListener != null) {
		    leftButton.setOnClickListener(new View.OnClickListener() {
		        
		        @Override
		        public void onClick(View v) {
		            // The dialog is dismissed before the caller's listener runs.
		            dismiss();
		            leftListener.onClick(v);
		        }
		    });
		}
	}

    @Override
    public void onBackPressed() {
        // The back key closes the dialog even though setCancelable(false) was called.
        dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (editText != null) {
            editText.setText(title);
        }
        this.title = title;
    }

    @Override
    public void show() {
        // A failed show is logged, and showIn still goes on to set the content view.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
