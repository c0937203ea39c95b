package com.base.commons;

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
        CommonTitleLayout titleLayout = (CommonTitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(title);
        if (listener != null) {
            titleLayout.setOnTitleClickListener(listener);
        }
    }
}
