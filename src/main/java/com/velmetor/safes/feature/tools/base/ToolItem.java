package com.velmetor.safes.feature.tools.base;

import android.graphics.drawable.Drawable;

/**
 * One card of the tools screen: its id, texts, icon (a drawable, else a resource) and click
 * listener.
 */
public class ToolItem {
    public int id;
    public String title;
    public String desc;
    public Drawable icon;
    public int iconRes;
    public ToolClickListener listener;
}
