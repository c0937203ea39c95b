/*
 * An image view that acts as a checkbox: setChecked always changes the flag and the select or
 * unselect drawable together, and the constructor starts it unchecked.
 */
package com.velmetor.safes.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velmetor.safes.R;

public class IVCheckBox extends AppCompatImageView {
    boolean isChecked;
    public IVCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Nothing here toggles the state on click, so callers flip it with setChecked(!isChecked()).
     */
    public void setChecked(boolean checked) {
        if (checked) {
            isChecked = true;
            setImageDrawable(getResources().getDrawable(R.drawable.ic_vault_select));
        } else {
            isChecked = false;
            setImageDrawable(getResources().getDrawable(R.drawable.ic_vault_unselect));
        }
    }
}
