/*
 * A card view that inflates its own layout and is then filled by initCardContent, which shows the
 * title, description, icon and bottom text, hides each one given as empty or null, and picks a
 * background from whether the id is in the forward set or the result set. setOnCardOnClickListener
 * hooks the root container, so a click marks the card clicked, passes the card id and the card
 * itself to the listener, and records an analytics event labelled with the id. initCardContent
 * should run before any click, because until it does mCardId stays 0, which is the decrypt result
 * id.
 */
package com.velmetor.safes.view;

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

import com.velmetor.safes.R;
import com.velmetor.utils.AnalyticsHelper;

import java.util.HashSet;

public class ResultPageCard extends LinearLayout{

	/**
	 * The only result-card id; ids 1 to 14 below are forward cards.
	 */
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
	public static final int CARD_ID_FORWARD_MAGIC_HAT = 12;	
	public static final int CARD_ID_FORWARD_RAINBOW_CLEAN = 13;
	public static final int CARD_ID_FORWARD_BOKN = 14;
	
	
	/**
	 * Types returned by getCardType; an id in neither set gives 0, which matches neither type.
	 */
	public static final int CARD_TYPE_RESULT = 1;
	public static final int CARD_TYPE_FORWARD = 2;
	
	
	private TextView mTitleTv;
	private TextView mDescTv;
	private TextView mBottomBtnTv;
	
	private RelativeLayout mRootContainer;
	private int mCardId;
	
	private Context mContext;
	
	private View mSelf;
	
	private ImageView mIconView;
	
	private RelativeLayout mBottomContainer;
	private RelativeLayout mTitleContainer;
	
	private int mCardType;
	
	/**
	 * Set on the first click and never reset by this class.
	 */
	private boolean mIsClicked = false;
	
	/**
	 * Static and public, so every card shares these sets and any change to them affects type
	 * lookups for all cards.
	 */
	public static HashSet<Integer> sForwardCards = new HashSet<Integer>(); 
	public static HashSet<Integer> sResultCards = new HashSet<Integer>(); 

	static{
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
		sForwardCards.add(CARD_ID_FORWARD_MAGIC_HAT);
		sForwardCards.add(CARD_ID_FORWARD_RAINBOW_CLEAN);
		sForwardCards.add(CARD_ID_FORWARD_BOKN);
		
		sResultCards.add(CARD_ID_RESULT_DECRYPT);
	}

	/**
	 * The forward set is checked first; for example id 3 gives CARD_TYPE_FORWARD, 0 gives
	 * CARD_TYPE_RESULT and 20 gives 0.
	 */
	private int getCardType(int cardId){
	   if(sForwardCards.contains(cardId)){
		   return CARD_TYPE_FORWARD;
	   }else if(sResultCards.contains(cardId)){
		   return CARD_TYPE_RESULT;
	   }
		
	   return 0;
	}

	public interface OnCardClickListener{
		public void onCardClick(int cardId, View v);
	}
	
	public ResultPageCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}
	
	public ResultPageCard(Context context) {
		super(context);
		
		initViews(context);
	}
		
	private void initViews(Context context) {
		mContext = context;
		
		mSelf = this;
		
		// Inflating into this makes the layout the card's children, which is why the findViewById
		// calls below succeed; both constructors run this before anything else.
		LayoutInflater.from(context).inflate(R.layout.result_page_card_layout, this);
		
		mRootContainer = this.findViewById(R.id.recommend_root_layout);
		
		mTitleTv = this.findViewById(R.id.reconmend_title);
		mDescTv = this.findViewById(R.id.recommend_content);
		mDescTv.setMaxLines(3);
		mDescTv.setEllipsize(TextUtils.TruncateAt.END);
		mBottomBtnTv = this.findViewById(R.id.bottom_text);
		
		mIconView = this.findViewById(R.id.reconmend_icon);
		
		mTitleContainer = this.findViewById(R.id.recommend_title_container);
		mBottomContainer = this.findViewById(R.id.bottom_layout);
	}
	
	/**
	 * Only meaningful after initCardContent has been called.
	 */
	public int getCardId(){
		return mCardId;
	}

	/**
	 * Parts hidden here are set GONE and nothing in this class makes them visible again, so a
	 * second call with text for a hidden part leaves it hidden.
	 */
	public void initCardContent(int cardId,
			  CharSequence title, 
			  CharSequence desc, 
			  Drawable icon, 
			  CharSequence bottomText) {
		mCardType = getCardType(cardId);
		mCardId = cardId;
		
		if(TextUtils.isEmpty(title)){
			mTitleTv.setVisibility(View.GONE);
		}else{
			mTitleTv.setText(title);
		}
		
		if(TextUtils.isEmpty(desc)){
			mDescTv.setVisibility(View.GONE);
		}else{
			mDescTv.setText(desc);
		}
		
		if(TextUtils.isEmpty(bottomText)){
			mBottomBtnTv.setVisibility(View.GONE);
		}else{
			mBottomBtnTv.setText(bottomText);
		}
		
		if(icon != null){
			mIconView.setImageDrawable(icon);
		}else{
			mIconView.setVisibility(View.GONE);
		}
		
		// A type of 0 skips both branches and keeps whatever background the layout declares.
		if(mCardType == CARD_TYPE_RESULT){
			mRootContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_corner_shadow_bg));
		}else if(mCardType == CARD_TYPE_FORWARD){
			mRootContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_rect_no_shadow_bg));
		}
	}
	
	public boolean isClicked(){
		return mIsClicked;
	}
	
	/**
	 * A null listener changes nothing, leaving any listener set earlier in place.
	 */
	public void setOnCardOnClickListener(final OnCardClickListener listener) {
		if(listener != null){
			mRootContainer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsClicked = true;
					// mSelf is the card, not the clicked root container v, so listeners receive
					// the whole card.
					listener.onCardClick(mCardId, mSelf);
					AnalyticsHelper.getInstance().recordEvent("feature", 
							  "result_card_click", 
							  String.valueOf(mCardId));
				}
			});
		}
	}
}
