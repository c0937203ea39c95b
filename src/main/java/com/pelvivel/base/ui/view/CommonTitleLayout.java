/*
 * Title bar that inflates its own layout, fills its background with the primary colour and turns
 * taps on its back, menu and sort icons into TitleActionListener callbacks. Each icon gets a
 * string tag at setup, and onClick dispatches on that tag.
 */
package com.pelvivel.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

public class CommonTitleLayout extends RelativeLayout implements View.OnClickListener {

	public enum TitleAction {
		SELECT_ALL,
		SORT
	}

    private TextView mTitleTv;
    private ImageView mBackBtn;
    private TitleActionListener mListener;

    public CommonTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_common_title, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initView();
    }


    /**
     * The tags set here are the keys onClick switches on; renaming one means renaming the matching
     * case.
     */
    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.primary));
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mBackBtn.setTag("back_icon");
        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.menu_btn).setTag("menu_icon");
        findViewById(R.id.sort_btn).setOnClickListener(this);
        findViewById(R.id.sort_btn).setTag("sort_icon");
    }

    public void setTitle(CharSequence text) {
        mTitleTv.setText(text);
    }

    public View getMenuBtn(){
		return findViewById(R.id.menu_btn);
	}

    /**
     * 0 hides the icon with INVISIBLE, so the title keeps its place; any other value is used as a
     * drawable resource.
     */
    public void setMenuIcon(int resId) {
		if (resId == 0) {
			findViewById(R.id.menu_btn).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.menu_btn).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.menu_btn)).setImageResource(resId);
		}
    }

	public void setSortIcon(int resId) {
		if (resId == 0) {
			findViewById(R.id.sort_btn).setVisibility(View.INVISIBLE);
		} else {
			((ImageView) findViewById(R.id.sort_btn)).setImageResource(resId);
			findViewById(R.id.sort_btn).setVisibility(View.VISIBLE);
		}
	}

    /**
     * Takes a colour resource id, not a colour value.
     */
    public void setBgColor(int resId) {
        setBackgroundColor(getResources().getColor(resId));
    }

    public void setOnTitleClickListener(TitleActionListener l) {
		mListener = l;
    }

    /**
     * A view with no tag becomes "null" through String.valueOf and matches no case. With no
     * listener set, clicks are ignored. The menu icon reports SELECT_ALL.
     */
    @Override
    public void onClick(View v) {
        switch (String.valueOf(v.getTag())) {
            case "back_icon":
				if (mListener != null) {
					mListener.onBackClicked();
				}
                break;
            case "menu_icon":
				if (mListener != null) {
					mListener.onActionClicked(TitleAction.SELECT_ALL);
				}
                break;
			case "sort_icon":
				if (mListener != null) {
					mListener.onActionClicked(TitleAction.SORT);
				}
				break;
        }

    }

	public interface TitleActionListener {
		void onBackClicked();

		void onActionClicked(TitleAction action);
	}
}
