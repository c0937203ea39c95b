/*
 * Card view that inflates tool_card_layout into itself and shows one ToolItem's icon, title and
 * description. initCardContent binds the text and icon and installs a click handler on the
 * background layout. That handler forwards taps to the item's ToolClickListener.
 */
package com.velmetor.safes.feature.tools.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetor.safes.R;

/**
 * 每个功能项展示使用的 Card，基于 RelativeLayout
 *
 * @see PrivacyToolsActivity
 */
public class PrivacyToolCard extends RelativeLayout{

    private View mBgLayout;
    private ImageView mIcon;
    private TextView mTitleTv;
    private TextView mDescTv;

    private Context mContext;
    private int mCardId;
    /**
     * Read at click time rather than captured, so a null listener makes taps do nothing.
     */
    private ToolClickListener mCallback;

    public PrivacyToolCard(Context context) {
        super(context);
        initViews(context);
    }

    public PrivacyToolCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Runs from both constructors so the child views exist before initCardContent is called.
     */
    private void initViews(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.tool_card_layout, this);
        mBgLayout = findViewById(R.id.recommend_root_layout);
        mIcon = (ImageView) findViewById(R.id.tool_icon);
        mTitleTv = (TextView) findViewById(R.id.tool_title);
        mDescTv = (TextView) findViewById(R.id.tool_desc);
        // 最多三行描述
        mDescTv.setMaxLines(3);
        mDescTv.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 根据 ToolItem 为每个 Card 初始化文案和点击事件监听器
     *
     * @param item 数据包装
     */
    public void initCardContent(ToolItem item) {
        // A null item leaves the card with whatever the inflated layout shows and no click
        // handler.
        if (item == null) {
            return;
        }
        mCardId = item.id;
        mTitleTv.setText(item.title);
        mDescTv.setText(item.desc);
        Drawable icon = item.icon;
        // A ready Drawable wins over a resource id; an iconRes of 0 means no icon, so the layout's
        // default image stays.
        if (icon != null) {
            mIcon.setImageDrawable(icon);
        } else if (item.iconRes != 0) {
            mIcon.setImageDrawable(mContext.getResources().getDrawable(item.iconRes));
        }
        // 点击事件监听
        mCallback = item.listener;
        // The listener goes on the inner background layout, not on the card itself, so only taps
        // on that layout trigger the tool.
        mBgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback!=null) {
                    mCallback.onToolClicked();
                }
            }
        });
    }
}
