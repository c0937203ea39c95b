/*
 * Callback a tool card invokes when its background is tapped.
 */
package com.velmetor.safes.feature.tools.base;

/**
 * 工具条目点击事件反馈
 *
 * @see PrivacyToolsActivity
 */
public interface ToolClickListener {

    void onToolClicked();
}
