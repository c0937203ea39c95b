/*
 * A numeric PIN keypad built as a compound view. Digit buttons append to a private StringBuilder,
 * delete removes the last character, and a long press on delete clears everything; after each
 * click the EditText is rewritten from that buffer, so the buffer, not the field, holds the real
 * input. The focus and touch listeners hide the soft keyboard, so input comes only from the
 * on-screen buttons. The OK button hands the current buffer to the listener given to
 * setPinInputListener, and the caller resets it through clearInput.
 */
package com.velmetor.safes.feature.pin.views.number;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.velmetor.safes.R;
import com.velmetor.safes.feature.pin.activity.BasePinActivity;
import com.velmetor.safes.monitor.NuoApplication;

import pinview.PinView;

public class NumberPinView extends LinearLayout implements PinView {

    //输入字符
    private StringBuilder mInputString = new StringBuilder();

    /**
     * Display only: its text is overwritten from mInputString on every click, so anything typed
     * into it directly is lost on the next button press.
     */
    private EditText mEditInputPin;
    private ImageView mBtnDelete;
    private Button mBtnOk;

    private Button mBtnNum0;
    private Button mBtnNum1;
    private Button mBtnNum2;
    private Button mBtnNum3;
    private Button mBtnNum4;
    private Button mBtnNum5;
    private Button mBtnNum6;
    private Button mBtnNum7;
    private Button mBtnNum8;
    private Button mBtnNum9;

    /**
     * When the field gains focus, clears its hint and hides the system keyboard so the field acts
     * as a read-only display.
     */
    private View.OnFocusChangeListener focus_listener_noIM = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) v).setHint("");
                hideIM(v);
            }
        }
    };

    private BasePinActivity.PinInputListener mListener;

    /**
     * Does the same on ACTION_DOWN, before focus changes; returning false leaves the touch to the
     * EditText, which may then also fire the focus listener.
     */
    private OnTouchListener touch_listener_noIM = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((EditText) v).setHint("");
                hideIM(v);
            }
            return false;
        }
    };

    /**
     * Buffer and field are reset together; clearing only the field would bring the old digits back
     * on the next key press.
     */
    protected void clearEditInput() {
        mInputString.delete(0, mInputString.length());
        mEditInputPin.setText("");
    }

    @Override
    public void clearInput() {
        clearEditInput();
    }

    public NumberPinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Uses the application context for the service and does nothing while the view has no window
     * token, for example before it is attached.
     */
    private void hideIM(View v) {
        InputMethodManager imm = (InputMethodManager) NuoApplication.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = v.getWindowToken();
        if (windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * The layout must be inflated before any findViewById call. mOnclick and mDelOnLongClick are
     * assigned by field initializers, which run after super() and before this constructor calls
     * init, so they are already set here even though they appear later in the file.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.num_pin_layout, this);

        // 禁用软键盘的事件处理
        mEditInputPin = findViewById(R.id.password_show);
        mEditInputPin.setOnFocusChangeListener(focus_listener_noIM);
        mEditInputPin.setOnTouchListener(touch_listener_noIM);

        //控件初始化
        mBtnOk = findViewById(R.id.submit);

        mBtnNum0 = findViewById(R.id.num0);
        mBtnNum1 = findViewById(R.id.num01);
        mBtnNum2 = findViewById(R.id.num02);
        mBtnNum3 = findViewById(R.id.num03);
        mBtnNum4 = findViewById(R.id.num04);
        mBtnNum5 = findViewById(R.id.num05);
        mBtnNum6 = findViewById(R.id.num06);
        mBtnNum7 = findViewById(R.id.num07);
        mBtnNum8 = findViewById(R.id.num08);
        mBtnNum9 = findViewById(R.id.num09);

        mBtnDelete = findViewById(R.id.num_del);

        // One shared listener handles all keys and tells them apart by view id.
        mBtnNum0.setOnClickListener(mOnclick);
        mBtnNum1.setOnClickListener(mOnclick);
        mBtnNum2.setOnClickListener(mOnclick);
        mBtnNum3.setOnClickListener(mOnclick);
        mBtnNum4.setOnClickListener(mOnclick);
        mBtnNum5.setOnClickListener(mOnclick);
        mBtnNum6.setOnClickListener(mOnclick);
        mBtnNum7.setOnClickListener(mOnclick);
        mBtnNum8.setOnClickListener(mOnclick);
        mBtnNum9.setOnClickListener(mOnclick);
        mBtnDelete.setOnClickListener(mOnclick);

        mBtnOk.setOnClickListener(mOnclick);
        mBtnDelete.setOnLongClickListener(mDelOnLongClick);
    }

    //点击事件集合
    private View.OnClickListener mOnclick = new View.OnClickListener() {
        public void onClick(View v) {
            // Every case edits the buffer or submits it; the field refresh after the switch runs
            // in all cases.
            switch (v.getId()) {
                case R.id.submit:
                    // With no listener set, OK does nothing. Otherwise the buffer is passed as it
                    // is, even when it is empty, and it is not cleared here.
                    if (mListener != null)
                    mListener.onInputChanged(mInputString.toString());
                    break;
                case R.id.num0:
                    // append(int) adds the decimal digit as text, so pressing 1, 2, 3 gives "123".
                    mInputString.append(0);
                    break;
                case R.id.num01:
                    mInputString.append(1);
                    break;
                case R.id.num02:
                    mInputString.append(2);
                    break;
                case R.id.num03:
                    mInputString.append(3);
                    break;
                case R.id.num04:
                    mInputString.append(4);
                    break;
                case R.id.num05:
                    mInputString.append(5);
                    break;
                case R.id.num06:
                    mInputString.append(6);
                    break;
                case R.id.num07:
                    mInputString.append(7);
                    break;
                case R.id.num08:
                    mInputString.append(8);
                    break;
                case R.id.num09:
                    mInputString.append(9);
                    break;
                //删除事件
                case R.id.num_del:
                    // The length check makes delete on an empty buffer do nothing.
                    if (mInputString.length() > 0) {
                        mInputString.deleteCharAt(mInputString.length() - 1);
                    }
                    break;
                default:
                    break;
            }
            try{
                mEditInputPin.setText(mInputString.toString());
           }catch (Exception e){

            }

        }
    };

    //长按事件
    private View.OnLongClickListener mDelOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Clears the whole buffer. Returning false does not consume the event, so the normal
            // click also runs on release; it reaches the num_del case with an empty buffer and
            // changes nothing.
            mInputString.delete(0, mInputString.length());
            mEditInputPin.setText("");
            return false;
        }
    };

    @Override
    public void setPinInputListener(BasePinActivity.PinInputListener listener) {
        // Only one listener is kept; a later call replaces it, and null turns submit off.
        mListener = listener;
    }

}
