/*
 * Groups setting rows under a title. addItem builds a SettingChildCard for each item, appends it
 * to the container and remembers it by item.id, so updateItem can refresh that row later.
 */
package com.velmetor.safes.feature.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetor.safes.R;

import java.util.HashMap;

import settings.SettingItem;

public class SettingGroupLayout extends RelativeLayout {
    private TextView mTitle;
    private ViewGroup mContainer;
    /**
     * Keyed by item.id. Adding a second item with the same id replaces the entry, so updates then
     * reach only the newer card while both cards stay on screen.
     */
    private HashMap<Integer, SettingChildCard> mChildCache = new HashMap<>();

    /**
     * Only the XML-inflation constructor exists, so this view is built from a layout.
     */
    public SettingGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_group_layout, this);
        mTitle = findViewById(R.id.title);
        mContainer = findViewById(R.id.setting_item_container);
    }

    public void addItem(SettingItem item) {
        SettingChildCard childCard = new SettingChildCard(getContext());
        childCard.setContent(item);
        mChildCache.put(item.id, childCard);
        mContainer.addView(childCard);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Does nothing for an id that was never added.
     */
    public void updateItem(int id, String title, String desc, int status) {
        if (mChildCache.containsKey(id)) {
            mChildCache.get(id).updateContent(title, desc, status);
        }
    }
}
