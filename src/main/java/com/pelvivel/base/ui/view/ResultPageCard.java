/*
 * Card view for a result page: it inflates a layout with title, description, icon and bottom
 * button, fills them from initCardContent, and reports taps on its root container together with
 * the card id. Card ids are sorted into result and forward types by two static sets, and the type
 * picks the card background.
 */
package com.pelvivel.base.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;

import res.R;

public class ResultPageCard extends LinearLayout {

    public static final int CARD_TYPE_RESULT = 1;
    public static final int CARD_TYPE_FORWARD = 2;

    /**
     * Filled once by the static block; getCardType checks the forward set first, so an id in both
     * sets counts as forward.
     */
    public static HashSet<Integer> sResultCards = new HashSet<>();
    public static HashSet<Integer> sForwardCards = new HashSet<>();

    public static final int CARD_ID_RESULT_DECRYPT = 0;
    public static final int CARD_ID_FORWARD_IMAGE = 1;
    public static final int CARD_ID_FORWARD_VIDEO = 2;
    public static final int CARD_ID_FORWARD_SEARCH_CLEAN = 3;
    public static final int CARD_ID_FORWARD_URL_CLEAN = 4;
    public static final int CARD_ID_FORWARD_NOTES = 5;
    public static final int CARD_ID_FORWARD_CLIPBOARD = 6;
    public static final int CARD_ID_FORWARD_APPLOCK = 7;
    public static final int CARD_ID_FORWARD_PBROWSER = 8;
    public static final int CARD_ID_FORWARD_SUPPORT_US = 9;
    public static final int CARD_ID_FORWARD_RATE = 10;
    public static final int CARD_ID_FORWARD_NOTIFCATION_PROTECT = 11;
    public static final int CARD_ID_FORWARD_CHARGER = 12;
    public static final int CARD_ID_FORWARD_RAINBOW_CLEAN = 13;

    static {
        sForwardCards.add(CARD_ID_FORWARD_IMAGE);
        sForwardCards.add(CARD_ID_FORWARD_VIDEO);
        sForwardCards.add(CARD_ID_FORWARD_SEARCH_CLEAN);
        sForwardCards.add(CARD_ID_FORWARD_URL_CLEAN);
        sForwardCards.add(CARD_ID_FORWARD_NOTES);
        sForwardCards.add(CARD_ID_FORWARD_CLIPBOARD);
        sForwardCards.add(CARD_ID_FORWARD_APPLOCK);
        sForwardCards.add(CARD_ID_FORWARD_PBROWSER);
        sForwardCards.add(CARD_ID_FORWARD_SUPPORT_US);
        sForwardCards.add(CARD_ID_FORWARD_RATE);
        sForwardCards.add(CARD_ID_FORWARD_NOTIFCATION_PROTECT);
        sForwardCards.add(CARD_ID_FORWARD_CHARGER);
        sForwardCards.add(CARD_ID_FORWARD_RAINBOW_CLEAN);

        sResultCards.add(CARD_ID_RESULT_DECRYPT);
    }

    private View mSelf;
    private Context mContext;
    private RelativeLayout mRootContainer;
    private TextView mTitleTv;
    private TextView mDescTv;
    private TextView mBottomBtnTv;
    private ImageView mIconView;
    private RelativeLayout mTitleContainer;
    private RelativeLayout mBottomContainer;
    private int mCardType;
    private int mCardId;
    private boolean mIsClicked = false;

    public ResultPageCard(Context context) {
        super(context);
        initViews(context);
    }

    public ResultPageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Returns CARD_TYPE_FORWARD, CARD_TYPE_RESULT, or 0 for an id in neither set.
     */
    private int getCardType(int id) {
        if (sForwardCards.contains(id)) {
            return CARD_TYPE_FORWARD;
        } else if (sResultCards.contains(id)) {
            return CARD_TYPE_RESULT;
        } else {
            return 0;
        }
    }

    private void initViews(Context context) {
        mContext = context;
        // mSelf lets the click listener pass this card, since this inside the anonymous listener
        // names the listener.
        mSelf = this;
        LayoutInflater.from(context).inflate(R.layout.layout_result_page_card, this);
        mRootContainer = (RelativeLayout)findViewById(R.id.card_root_container);
        mTitleTv = (TextView)findViewById(R.id.card_title_tv);
        mDescTv = (TextView)findViewById(R.id.card_desc_tv);
        // Long descriptions are cut to three lines ending in an ellipsis.
        mDescTv.setMaxLines(3);
        mDescTv.setEllipsize(TextUtils.TruncateAt.END);
        mBottomBtnTv = (TextView)findViewById(R.id.card_bottom_btn_tv);
        mIconView = (ImageView)findViewById(R.id.card_icon);
        mTitleContainer= (RelativeLayout)findViewById(R.id.card_title_container);
        mBottomContainer = (RelativeLayout)findViewById(R.id.card_bottom_container);

    }

    /**
     * Call after construction, before the card is shown. Each empty or null text and a null icon
     * hides its view with GONE; this method never makes a view visible again, so a later call with
     * fuller content leaves those views hidden.
     */
    public void initCardContent(int cardId, CharSequence title, CharSequence desc, Drawable icon, CharSequence bottomBtnText) {

        mCardType = getCardType(cardId);
        mCardId = cardId;

        if (TextUtils.isEmpty(title)) {
            mTitleTv.setVisibility(GONE);
        } else {
            mTitleTv.setText(title);
        }

        if (TextUtils.isEmpty(desc)) {
            mDescTv.setVisibility(GONE);
        } else {
            mDescTv.setText(desc);
        }

        if (TextUtils.isEmpty(bottomBtnText)) {
            mBottomBtnTv.setVisibility(GONE);
        } else {
            mBottomBtnTv.setText(bottomBtnText);
        }

        if (icon != null) {
            mIconView.setImageDrawable(icon);
        } else {
            mIconView.setVisibility(GONE);
        }


        // Example: id 3 is in the forward set and gets forward_card_bg, id 0 gets result_card_bg,
        // and an id of type 0 keeps the layout's own background.
        if (mCardType == CARD_TYPE_RESULT) {
            mRootContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_card_bg));
        } else if (mCardType == CARD_TYPE_FORWARD) {
            mRootContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.forward_card_bg));
        }
    }

    public int getCardId() {
        return mCardId;
    }

    public interface OnCardClickListener {
        void onCardClick(int cardId, View cardSelf);
    }

    /**
     * Becomes true on the first tap once a listener is set; nothing resets it.
     */
    public boolean isClicked() {
        return mIsClicked;
    }

    /**
     * Taps are taken on the root container, not on the card itself. A null listener leaves any
     * earlier one attached. The callback gets the id from the last initCardContent call, or 0 if
     * it was never called.
     */
    public void setOnCardOnClickListener(final OnCardClickListener listener) {
        if (listener != null) {
            mRootContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsClicked = true;
                    listener.onCardClick(mCardId, mSelf);
                }
            });
        }
    }

}
