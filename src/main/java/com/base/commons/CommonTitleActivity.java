package com.base.commons;

import android.view.View;

import com.pelvivel.base.ui.view.CommonTitleLayout;
import com.velmetor.safes.R;

/**
 * A screen with a CommonTitleLayout (id title_layout) at the top of its content view.
 */
public class CommonTitleActivity extends BaseActivity {

    /**
     * Sets the title text, and the listener of its buttons when one is given.
     */
    protected void setupTitle(String title, CommonTitleLayout.TitleActionListener listener) {
        getTitleLayout().setTitle(title);
        if (listener != null) {
            getTitleLayout().setOnTitleClickListener(listener);
        }
    }

    private CommonTitleLayout getTitleLayout() {
        return findViewById(R.id.title_layout);
    }

    /**
     * Shows the title's action button with this icon; its clicks reach the listener's
     * onActionClicked.
     */
    protected void setActionIcon(int resId) {
        getTitleLayout().setMenuIcon(resId);
    }

    protected View getActionView() {
        return getTitleLayout().getMenuBtn();
    }

    /**
     * Same as setupTitle.
     */
    protected void configActionBar(String title, CommonTitleLayout.TitleActionListener listener) {
        setupTitle(title, listener);
    }

    protected void configActionBar(String title) {
        setupTitle(title, null);
    }

    /**
     * Same as setActionIcon; 0 hides the icon.
     */
    protected void initHomeActionbar(int resId) {
        setActionIcon(resId);
    }

    protected View getMenuAnchor() {
        return getActionView();
    }
}
