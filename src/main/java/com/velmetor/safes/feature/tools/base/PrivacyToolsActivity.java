/*
 * Screen that lists the privacy tools as a vertical stack of PrivacyToolCard views. onCreate sets
 * the layout and back-button title, finds the card container, then calls buildToolItems. That
 * method fills toolItems in display order and ends by calling addCardsToContainer, which creates
 * one card per item. Each item's listener opens its screen or the app market and records an
 * analytics event.
 */
package com.velmetor.safes.feature.tools.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.base.commons.CommonTitleActivity;
import com.base.google.config.RemoteConfigDefaults;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.MarketUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.broswer.ui.BrowserManagerActivity;
import com.velmetor.safes.feature.tools.broswer.ui.PrivateBrowserActivity;
import com.velmetor.safes.feature.tools.clipboard.ClipboardCleanActivity;
import com.velmetor.safes.feature.tools.notepad.PrivateNotesActivity;
import com.velmetor.utils.AnalyticsHelper;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import browserhistory.BrowserInfo;

import java.util.ArrayList;

/**
 * 隐私空间中的其他功能及集合
 *
 * 每个功能项均封装为 {@link ToolItem}
 *
 */
public class PrivacyToolsActivity extends CommonTitleActivity {

    /**
     * Filled only by buildToolItems; the list order, not the item ids, decides card order.
     */
    private ArrayList<ToolItem> toolItems = new ArrayList<>();

    private LinearLayout cardContainer;

    /**
     * 准备本地所有的 ToolItem, 然后添加到 View
     */
    private void buildToolItems() {
        // One variable is reused for each item; every branch assigns a fresh ToolItem before
        // setting fields, so earlier items are not overwritten.
        ToolItem item;

        // 记事本
        item = new ToolItem();
        item.id = 1;
        item.title = getString(R.string.feature_notes_title);
        item.desc = getString(R.string.feature_notes_desc);
        item.iconRes = R.drawable.ic_tool_note;
        item.listener = new ToolClickListener() {
            @Override
            public void onToolClicked() {
                Intent intent = new Intent(PrivacyToolsActivity.this, PrivateNotesActivity.class);
                PrivacyToolsActivity.this.startActivity(intent);
                AnalyticsHelper.getInstance().recordEvent("feature", "tool_enter", "notes");
            }
        };
        toolItems.add(item);

        // fast charger 推荐（开关打开且未安装时推荐）
        if (RemoteConfigDefaults.GuideConfig.isFastChargerGuideEnabled()
                && AppPackageUtils.isMarketInstalled(this) && !AppPackageUtils.isPackageInstalled(PrivacyToolsActivity.this, "com.velmetor.fastcharger.pro")) {
            item = new ToolItem();
            item.id = 5;
            item.title = getString(R.string.feature_tool_recommend_install_fast_charger);
            item.desc = getString(R.string.feature_tool_fast_charger_app_name);
            item.iconRes = R.drawable.ic_download_new;
            item.listener = new ToolClickListener() {
                @Override
                public void onToolClicked() {
                    // Opens the market listing for the package with a referrer query string
                    // appended.
                    MarketUtils.openMarket(PrivacyToolsActivity.this,
                            "com.velmetor.fastcharger.pro",
                            "&referrer=utm_medium%3Dreferral%26utm_source%3Dpm%26utm_campaign%3Dapps");
                    AnalyticsHelper.getInstance().recordEvent("feature", "tool_enter", "fast_charger");
                }
            };
            toolItems.add(item);
        }

        // 剪贴板
        item = new ToolItem();
        item.id = 2;
        item.title = getString(R.string.feature_clipboard_title);
        item.desc = getString(R.string.feature_clipboard_desc);
        item.iconRes = R.drawable.ic_tool_clipboard;
        item.listener = new ToolClickListener() {
            @Override
            public void onToolClicked() {
                Intent intent = new Intent(PrivacyToolsActivity.this, ClipboardCleanActivity.class);
                PrivacyToolsActivity.this.startActivity(intent);
                AnalyticsHelper.getInstance().recordEvent("feature", "tool_enter", "clipboard");
            }
        };
        toolItems.add(item);

        // 浏览器
        if (!TextUtils.isEmpty(BrowserInfo.detectBrowser())) {
            item = new ToolItem();
            item.id = 3;
            // Appends the detected browser's label in parentheses, e.g. the browser title followed
            // by "(Label)".
            item.title = getString(R.string.feature_browser_title) + "(" + AppPackageUtils.getAppLabel(BrowserInfo.detectBrowser()) + ")";
            item.desc = getString(R.string.feature_browser_desc);
            item.iconRes = R.drawable.ic_tool_browser;
            item.listener = new ToolClickListener() {
                @Override
                public void onToolClicked() {
                    Intent intent = new Intent(PrivacyToolsActivity.this, BrowserManagerActivity.class);
                    PrivacyToolsActivity.this.startActivity(intent);
                    AnalyticsHelper.getInstance().recordEvent("feature", "tool_enter", "browser");
                }
            };
            toolItems.add(item);
        } else {
            item = new ToolItem();
            item.id = 3;
            item.title = getString(R.string.feature_browser_private_webview);
            item.desc =getString(R.string.feature_browser_private_webview_notice_enter);
            item.iconRes = R.drawable.ic_tool_browser;
            item.listener = new ToolClickListener() {
                @Override
                public void onToolClicked() {
                    // 进入应用内浏览器
                    Intent intent = new Intent(PrivacyToolsActivity.this, PrivateBrowserActivity.class);
                    PrivacyToolsActivity.this.startActivity(intent);
                    AnalyticsHelper.getInstance().recordEvent("feature", "tool_enter", "browser");
                }
            };
            toolItems.add(item);
        }
        // 准备好所有 Card, 添加到 container
        addCardsToContainer();
    }

    /**
     * Needs cardContainer to be set already; one card is built and added for each item in list
     * order.
     */
    private void addCardsToContainer() {
        for (ToolItem item : toolItems) {
            PrivacyToolCard card = new PrivacyToolCard(this);
            card.initCardContent(item);
            cardContainer.addView(card);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_tools_layout);
        setupTitle(getString(R.string.other_tab), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                PrivacyToolsActivity.this.finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {

            }
        });

        // Must be found before buildToolItems runs, because addCardsToContainer adds views to it.
        cardContainer = (LinearLayout) findViewById(R.id.card_container);

        buildToolItems();
    }

}
