/*
 * Shows one settings row bound to a SettingItem: a title, an optional description and a switch
 * image whose state lives in item.status, where 0 hides the switch, 1 means on and 2 means off.
 * setContent must run first. It stores the item, wires the row click to onItemClick and wires the
 * switch click to a toggle that reports through onSwitchChanged. updateContent later edits that
 * same stored item and refreshes the views, so the toggle listener sees those changes.
 */
package com.velmetor.safes.feature.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetor.safes.R;
import com.velmetor.safes.view.ripple.RRelativeLayout;

import settings.SettingItemListener;
import settings.SettingItem;

public class SettingChildCard extends RRelativeLayout {

    private TextView mTvTitle;
    private TextView mTvDesc;
    private ImageView mCheckBox;
    private SettingItem mDataItem;

    public SettingChildCard(Context context) {
        super(context);
        init(context);
    }

    public SettingChildCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the row layout into this view and caches the three child views that the other
     * methods use.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_child_layout, this);
        mTvTitle = findViewById(R.id.title);
        mTvDesc = findViewById(R.id.desc);
        mCheckBox = findViewById(R.id.check_box);
    }

    public void setContent(final SettingItem item) {
        mDataItem = item;
        // An empty title leaves the layout's text as it is; an empty description hides that line
        // instead.
        if (!TextUtils.isEmpty(item.title)) {
            mTvTitle.setText(item.title);
        }
        if (!TextUtils.isEmpty(item.desc)) {
            mTvDesc.setText(item.desc);
        } else {
            mTvDesc.setVisibility(View.GONE);
        }
        // Row taps go to onItemClick when a listener is set; with a null listener the tap does
        // nothing.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingItemListener callback = item.listener;
                if (callback != null) {
                    callback.onItemClick();
                }

            }
        });
        mCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1 means the switch is on, 2 means it is off.
                switch (item.status) {
                    case 1:
                        item.status = 2;
                        mCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.lock_switch_off));
                        SettingItemListener callback = item.listener;
                        if (callback != null) {
                            callback.onSwitchChanged(false);
                        }
                        break;
                    case 2:
                        item.status = 1;
                        mCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.lock_switch_on));
                        callback = item.listener;
                        if (callback != null) {
                            callback.onSwitchChanged(true);
                        }
                        break;
                }
            }
        });
        // Only statuses 1 and 2 make the switch visible here; status 0 keeps whatever visibility
        // the inflated layout gives it.
        switch (item.status) {
            case 1:
                mCheckBox.setVisibility(VISIBLE);
                mCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.lock_switch_on));
                break;
            case 2:
                mCheckBox.setVisibility(VISIBLE);
                mCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.lock_switch_off));
                break;
        }
        // Highlighting only sets a light yellow background, and nothing in this class clears it.
        if (item.highlighted) {
            setBackgroundColor(getResources().getColor(R.color.light_yellow));
        }
    }

    /**
     * Needs setContent first, because it writes into mDataItem. An empty title or description
     * keeps the previous value, and a non-empty description also shows a line that setContent hid.
     * The status is stored even when it is not 0, 1 or 2, but then the switch is left unchanged.
     */
    public void updateContent(String title, String desc, int status) {
        if (!TextUtils.isEmpty(title)) {
            mDataItem.title = title;
            mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            mDataItem.desc = desc;
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(desc);
        }
        mDataItem.status = status;
        // 0 hides the switch.
        switch (mDataItem.status) {
            case 0:
                mCheckBox.setVisibility(GONE);
                break;
            case 1:
                mCheckBox.setVisibility(VISIBLE);
                mCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.lock_switch_on));
                break;
            case 2:
                mCheckBox.setVisibility(VISIBLE);
                mCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.lock_switch_off));
                break;
        }
    }

    @Override
    public boolean getIfCircle() {
        return false;
    }
}
