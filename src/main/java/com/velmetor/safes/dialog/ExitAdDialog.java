/*
 * Shows an exit confirmation dialog that can also carry one promotion for a fixed package.
 * showExitDialog shows the dialog and sets its layout. It then binds the views, the message, the
 * buttons and the promotion area in that order, because each step looks up views in the layout
 * just set. shouldShowAd hides the promotion when that package is installed, the user is VIP or in
 * trial, or the first run was under 24 hours ago. Taps on the promotion open the package's market
 * page. Confirming exit sends the user home, finishes the activity and ends the process.
 */
package com.velmetor.safes.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.ActivityUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.MarketUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.view.NetImageView;
import vip.VipChecker;

import java.util.List;

public class ExitAdDialog extends Dialog {
    /**
     * Set only when the dialog is built from an Activity; when it is null, exitApp does nothing
     * and isAppInstalled's catch-all returns false.
     */
    private Activity activity;
    private TextView leftButton;
    private TextView rightButton;
    private TextView titleText; // 添加标题控件
    /**
     * Found by initViews and filled by setupMessage.
     */
    private TextView contentText; // 添加内容控件

    public ExitAdDialog(Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * 添加占位符视图
     */
    private void addPlaceholderView(LinearLayout adLayout) {
        // Used when the inflated ad view fails; the height is 100 dp converted to pixels, e.g. 100
        // × density 3.0 = 300 px, while padding and margins are raw pixels; any failure here hides
        // the ad layout entirely.
        try {
            // 创建一个简单的占位符视图
            TextView placeholderView = new TextView(activity);
            placeholderView.setText("Daily Free Book\nRecommendation");
            placeholderView.setGravity(android.view.Gravity.CENTER);
            placeholderView.setTextSize(16);
            placeholderView.setTextColor(0xFF666666);
            placeholderView.setPadding(20, 40, 20, 40);
            placeholderView.setBackgroundColor(0xFFF5F5F5);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (100 * activity.getResources().getDisplayMetrics().density)
            );
            params.setMargins(8, 8, 8, 8);
            placeholderView.setLayoutParams(params);
            
            adLayout.addView(placeholderView);
            LogUtil.debug("ExitAdDialog", "Placeholder view created");
        } catch (Exception e) {
            LogUtil.error("ExitAdDialog", "Error creating placeholder: " + e.getMessage());
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 创建简单的广告视图（使用布局文件）
     */
    private void addSimpleAdView(LinearLayout adLayout) {
        try {
            LogUtil.debug("ExitAdDialog", "Creating simple ad view");
            
            // 清除之前的内容
            adLayout.removeAllViews();
            
            // 设置布局可见
            adLayout.setVisibility(View.VISIBLE);
            
            // 使用布局文件创建广告视图
            View adView = LayoutInflater.from(activity).inflate(R.layout.exit_ad_content_layout, adLayout, false);
            
            // 设置布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Overrides the inflated params with full width and content height.
            adView.setLayoutParams(layoutParams);
            
            // 获取布局中的控件
            TextView titleText = adView.findViewById(R.id.titleTv);
            TextView descText = adView.findViewById(R.id.subtitleTv);
            Button actionButton = adView.findViewById(R.id.btn);
            NetImageView coverImageView = adView.findViewById(R.id.coverIv);
            
            // 设置文本内容
            if (titleText != null) {
                titleText.setText("Free Daily Books");
                LogUtil.debug("ExitAdDialog", "Title set");
            }
            
            if (descText != null) {
                descText.setText("What's New Today? Free Reads Just a Click Away. Discover amazing stories and content every day!");
                LogUtil.debug("ExitAdDialog", "Description set");
            }
            
            if (actionButton != null) {
                actionButton.setText("Read More");
                // The button gets its own listener here and setupAdClickListeners does not touch
                // it; both open the same market page.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.debug("ExitAdDialog", "Ad clicked! 跳转到GP");
                        // 跳转到Google Play市场
                        MarketUtils.openMarket(activity, "com.pelvivel.bokn", "pm-exit");
                    }
                });
                LogUtil.debug("ExitAdDialog", "Action button set with GP jump");
            }
            
            // 设置默认广告封面图
            if (coverImageView != null) {
                LogUtil.debug("ExitAdDialog", "设置默认广告封面图: resourceId=" + R.drawable.default_ads_cover);
                coverImageView.setDefaultImageResId(R.drawable.default_ads_cover);
                coverImageView.setImageResource(R.drawable.default_ads_cover);
                LogUtil.debug("ExitAdDialog", "Cover image set with default ad resource");
            }
            
            LogUtil.debug("ExitAdDialog", "小图标已移除，不再设置");
            
            // 将广告视图添加到布局
            adLayout.addView(adView);
            LogUtil.debug("ExitAdDialog", "Ad view added to layout");
            
            // 设置点击事件（所有广告内容都可点击）
            setupAdClickListeners(adView, titleText, descText, coverImageView, null);
            
        } catch (Exception e) {
            // setupAdClickListeners catches its own errors, so this fallback is reached only by
            // failures before addView; since the layout was cleared at the start, the placeholder
            // ends up alone.
            LogUtil.error("ExitAdDialog", "Error creating simple ad view: " + e.getMessage());
            e.printStackTrace();
            // 如果布局文件创建失败，显示占位符
            addPlaceholderView(adLayout);
        }
    }



    /**
     * Starts the home screen as a new task, logs, finishes the activity and then calls
     * System.exit(0), which ends the process at once, so nothing after this call runs.
     */
    private void exitApp() {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivitySafely(activity, intent);
            Logger.logEvent("Main", "Exit App Main");
            activity.finish();
            System.exit(0);
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the content view; an id missing
     * from the layout leaves its field null, and setupButtons and setupMessage use those fields
     * without checks.
     */
    private void initViews() {
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
        // 标题控件保持为null，不再使用title
        titleText = null;
        contentText = findViewById(R.id.dialog_content);
        
        // 显示按钮布局
        LinearLayout buttonLayout = findViewById(R.id.dialog_button_layout);
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        LogUtil.debug("ExitAdDialog", "Views initialized without title");
    }

    /**
     * 检查应用是否已安装
     * @param packageName 包名
     * @return true表示已安装，false表示未安装
     */
    private boolean isAppInstalled(String packageName) {
        // Installed is decided solely by whether getPackageInfo succeeds; NameNotFoundException,
        // SecurityException and any other exception all return false, which leaves the ad eligible
        // to show.
        try {
            LogUtil.debug("ExitAdDialog", "检查应用安装状态: " + packageName);
            PackageManager packageManager = activity.getPackageManager();
            LogUtil.debug("ExitAdDialog", "PackageManager获取成功");
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            LogUtil.debug("ExitAdDialog", "应用已安装: " + packageName + ", 版本: " + packageInfo.versionName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.debug("ExitAdDialog", "应用未安装 (NameNotFoundException): " + packageName);
            LogUtil.debug("ExitAdDialog", "完整异常信息: " + e.toString());
            LogUtil.debug("ExitAdDialog", "异常堆栈: " + Log.getStackTraceString(e));
            return false;
        } catch (SecurityException e) {
            LogUtil.error("ExitAdDialog", "权限异常 (SecurityException): " + packageName);
            LogUtil.error("ExitAdDialog", "权限异常详情: " + e.toString());
            return false;
        } catch (Exception e) {
            LogUtil.error("ExitAdDialog", "其他异常: " + packageName);
            LogUtil.error("ExitAdDialog", "异常类型: " + e.getClass().getSimpleName());
            LogUtil.error("ExitAdDialog", "异常信息: " + e.getMessage());
            LogUtil.error("ExitAdDialog", "完整异常: " + e.toString());
            return false;
        }
    }

    /**
     * 搜索包含关键词的应用，用于调试
     */
    private void searchInstalledApps(String keyword) {
        // Only writes log lines and changes no state; matching is a case-insensitive substring
        // test on package names, so bokn matches a name containing BOKN.
        try {
            PackageManager packageManager = activity.getPackageManager();
            List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            
            LogUtil.debug("ExitAdDialog", "搜索包含关键词 '" + keyword + "' 的应用:");
            boolean found = false;
            
            for (ApplicationInfo app : applications) {
                if (app.packageName.toLowerCase().contains(keyword.toLowerCase())) {
                    String appName = packageManager.getApplicationLabel(app).toString();
                    LogUtil.debug("ExitAdDialog", "找到匹配应用: " + app.packageName + " (" + appName + ")");
                    found = true;
                }
            }
            
            if (!found) {
                LogUtil.debug("ExitAdDialog", "未找到包含 '" + keyword + "' 的应用");
            }
        } catch (Exception e) {
            LogUtil.error("ExitAdDialog", "列出应用时发生异常: " + e.getMessage());
        }
    }

    /**
     * 设置广告点击监听器
     */
    private void setupAdClickListeners(View view, TextView titleText, TextView descText, NetImageView coverImageView, NetImageView iconImageView) {
        // One shared listener opens the same market page as the action button; each non-null
        // widget gets it, and the root view gets it too as a catch-all.
        try {
            LogUtil.debug("ExitAdDialog", "设置广告点击监听器（模拟结果页面逻辑）");
            
            // 创建统一的点击监听器
            View.OnClickListener adClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug("ExitAdDialog", "广告被点击，跳转到GP: " + v.getClass().getSimpleName());
                    
                    // 跳转到Google Play市场
                    MarketUtils.openMarket(activity, "com.pelvivel.bokn", "pm-exit");
                }
            };
            
            // 为各个组件设置点击监听器
            if (titleText != null) {
                titleText.setOnClickListener(adClickListener);
                LogUtil.debug("ExitAdDialog", "标题添加点击监听器");
            }
            
            if (descText != null) {
                descText.setOnClickListener(adClickListener);
                LogUtil.debug("ExitAdDialog", "描述添加点击监听器");
            }
            
            if (coverImageView != null) {
                coverImageView.setOnClickListener(adClickListener);
                LogUtil.debug("ExitAdDialog", "封面图添加点击监听器");
            }
            
            LogUtil.debug("ExitAdDialog", "小图标已移除，跳过图标点击监听器设置");
            
            // 为整个广告视图也添加点击监听器（作为备用）
            if (view != null) {
                view.setOnClickListener(adClickListener);
                LogUtil.debug("ExitAdDialog", "整个广告视图添加点击监听器");
            }
            
        } catch (Exception e) {
            LogUtil.error("ExitAdDialog", "Error setting up ad click listeners: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置广告显示
     */
    private void setupAds() {
        LogUtil.debug("ExitAdDialog", "setupAds() called");
        
        // 检查是否应该显示广告
        boolean shouldShowAd = shouldShowAd();
        
        // The ad_layout id must exist and its parent must be a FrameLayout, since getParent is
        // called on it directly and the result is cast.
        LinearLayout adLayout = findViewById(R.id.ad_layout);
        FrameLayout adContainer = (FrameLayout) adLayout.getParent();
        LogUtil.debug("ExitAdDialog", "Ad layout found: " + (adLayout != null) + ", container: " + (adContainer != null));
        
        // 获取弹性空间控件
        View spacerView = findViewById(R.id.spacer_view);
        
        // The parent container is toggled along with adLayout, so hiding it hides its divider too;
        // the spacer is hidden on both branches.
        if (shouldShowAd) {
            LogUtil.debug("ExitAdDialog", "显示退出广告");
            
            // 显示广告容器
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
            
            // 设置广告布局可见
            adLayout.setVisibility(View.VISIBLE);
            
            // 弹性空间保持隐藏，让广告内容自然填充
            if (spacerView != null) {
                spacerView.setVisibility(View.GONE);
            }
            
            // 添加简单的广告视图
            addSimpleAdView(adLayout);
        } else {
            LogUtil.debug("ExitAdDialog", "不显示退出广告，隐藏整个广告容器");
            
            // 隐藏整个广告容器，避免显示灰色分割线
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
                LogUtil.debug("ExitAdDialog", "广告容器已隐藏，避免显示灰色分割线");
            }
            
            // 隐藏广告布局
            adLayout.setVisibility(View.GONE);
            
            // 隐藏弹性空间，确保按钮固定在底部
            if (spacerView != null) {
                spacerView.setVisibility(View.GONE);
                LogUtil.debug("ExitAdDialog", "弹性空间已隐藏，按钮保持在底部");
            }
        }
    }

    private void setupButtons() {
        // Cancel only dismisses; OK dismisses first and then exits the app.
        leftButton.setText(R.string.cancel);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rightButton.setText(R.string.ok);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                exitApp();
            }
        });
    }

    private void setupMessage() {
        // Needs contentText from initViews, which must have run before this.
        contentText.setText(R.string.sure_exit);
    }

    /**
     * 检查是否应该显示广告
     */
    private boolean shouldShowAd() {
        // Checks run in a fixed order and the first one that matches returns false: target
        // installed, VIP, trial, then first-run age; only when all of them pass is the ad shown.
        LogUtil.debug("ExitAdDialog", "开始检查目标应用是否已安装: " + "com.pelvivel.bokn");
        // 列出设备上所有匹配的包名
        searchInstalledApps("ttec");
        searchInstalledApps("bokn");
        // 检查目标应用是否已安装
        boolean isTargetAppInstalled = isAppInstalled("com.pelvivel.bokn");
        LogUtil.debug("ExitAdDialog", "目标应用安装状态: " + isTargetAppInstalled);
        if (isTargetAppInstalled) {
            LogUtil.debug("ExitAdDialog", "目标应用已安装，不显示广告: " + "com.pelvivel.bokn");
            return false;
        }
        LogUtil.debug("ExitAdDialog", "目标应用未安装，继续检查其他条件");
        
        // 检查VIP状态和24小时试用期
        boolean isVip = VipChecker.isVip();
        boolean isTrailing = AppPreferences.FeatureSettings.VipTrial.isInTrial();
        LogUtil.debug("ExitAdDialog", "VIP status: isVip=" + isVip + ", isTrailing=" + isTrailing);
        
        if (isVip) {
            LogUtil.debug("ExitAdDialog", "用户是VIP，不显示广告");
            return false;
        }
        
        if (isTrailing) {
            LogUtil.debug("ExitAdDialog", "用户处于24小时VIP试用期内，不显示广告");
            return false;
        }
        
        // 检查是否是新用户（24小时内）
        long firstTime = AppPreferences.FeatureSettings.AppRuntimeInfo.getFirstTime();
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - firstTime;
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int before it is widened to long.
        long twentyFourHours = 24 * 60 * 60 * 1000; // 24小时毫秒数
        LogUtil.debug("ExitAdDialog", "First time: " + firstTime + ", Current time: " + currentTime + ", Diff: " + timeDiff + "ms");
        // Example: a first run 10 hours ago gives a diff of 36,000,000 ms, below the limit, so no
        // ad, and the log shows (86,400,000 − 36,000,000) / 3,600,000 = 14 hours left, with
        // integer division dropping any fraction; a firstTime ahead of the clock gives a negative
        // diff and also blocks the ad.
        if (timeDiff < twentyFourHours) {
            LogUtil.debug("ExitAdDialog", "新用户24小时内，不显示广告。剩余时间: " + (twentyFourHours - timeDiff) / (60 * 60 * 1000) + "小时");
            return false;
        }
        
        LogUtil.debug("ExitAdDialog", "满足显示广告条件");
        return true;
    }

    /**
     * Returns without showing when the host activity is finishing; show() runs before
     * setContentView, so the setup below acts on a dialog already on screen, and each step depends
     * on the views of this layout.
     */
    public void showExitDialog() {
        LogUtil.debug("ExitAdDialog", "showDialog() called");
        if (activity != null && activity.isFinishing()) {
            LogUtil.debug("ExitAdDialog", "Activity is finishing, not showing dialog");
            return;
        }
        super.show();
        
        // 使用自定义布局，设置为内容视图
        setContentView(R.layout.exit_ad_dialog_layout);
        LogUtil.debug("ExitAdDialog", "Dialog content view set with optimized layout");
        
        initViews();
        setupMessage();
        setupButtons();
        setupAds();
        LogUtil.debug("ExitAdDialog", "Dialog setup complete");
        
    }
}
