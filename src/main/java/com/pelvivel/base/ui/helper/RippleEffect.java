/*
 * Draws a press background and a circular ripple for a host view, from the touch events the view
 * forwards to handleTouchEvent, and paints them with drawRipple on the view's canvas. A press
 * posts a tap runnable that fades the background in and then slowly grows the ripple from the
 * touch point toward the centre. Release, cancel or leaving the bounds calls finishRipple, which
 * speeds the ripple to full size and fades it out. Animator updates go through a ThrottledUpdater
 * that invalidates the view. A static idle flag lets only one instance take a new press until the
 * last one ends or its click fires, and setSize supplies the bounds and target radius the
 * animations use.
 */
package com.pelvivel.base.ui.helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

public class RippleEffect {
	/**
	 * Each animator field holds the latest animator of its kind so later steps can cancel it or
	 * read its progress; each stays null until first created.
	 */
	ValueAnimator mCenterXAnimator;
	ValueAnimator mCenterYAnimator;
	ValueAnimator mRadiusAnimator;
	ValueAnimator mRippleFadeAnimator;
	ValueAnimator mBackgroundFadeAnimator;

	private float mWidth;
	private float mHeight;
	private float mMaxRadius;
	public float mBaseRadius;
	private ThrottledUpdater mThrottle;
	private boolean mReleased;
	private RectF mBounds = new RectF();

	private View mView;

	/**
	 * Alphas are 0–255 paint values; the ripple fades from max to min and the background rises
	 * from min to max.
	 */
	private int mRippleMaxAlpha = 0xFF;

	private int mRippleMinAlpha = 0;

	private int mBackgroundMinAlpha = 70;

	private int mBackgroundMaxAlpha = 0xFF;

	private int mPressColor = 0xFFE9EDF2;

	private int mRippleColor = 0xFFD9E0E7;

	/**
	 * Current ripple centre and radius read by drawRipple; expandRipple moves the centre toward
	 * the middle and the radius toward mMaxRadius.
	 */
	float touchX;
	float touchY;
	float radius;
	private Paint mBackgroundPaint;
	private Paint mRipplePaint;
	private boolean mIsCircle = true;
	/**
	 * True from ACTION_DOWN until mTapRunnable runs or is removed, so a second press or an early
	 * release knows a runnable is still posted.
	 */
	private boolean mTapPending = false;
	private boolean mPressed = false;

	/**
	 * Durations in milliseconds: mFadeOutDelay is the slow expansion while held, mEnterDuration
	 * the fast expansion after release, mFadeDuration the ripple fade and click delay,
	 * mExitDuration the fade when nothing was still animating.
	 */
	private long mFadeOutDelay = 1200;
	private long mExitDuration = 500;
	private long mEnterDuration = 250;
	private long mFadeDuration = 150;
	private boolean mSkipClickDelay = false;
	private boolean mAlwaysRestart = true;
	private View.OnClickListener mClickListener;
	private static final int MSG_CLICK = 0;
	// Shared by all instances so that only one ripple reacts to touches at a time
	private static boolean sIdle = true;

	/**
	 * Runs on the main looper; the delayed MSG_CLICK clears the shared idle flag and only then
	 * calls the click listener, so no other ripple can start in between.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_CLICK) {
				sIdle = true;
				if (mClickListener != null) {
					mClickListener.onClick(mView);
				}

			}
		}
	};

	public RippleEffect(View parent, boolean isCircle) {
		mView = parent;
		mIsCircle = isCircle;
		initPaints();
	}

	/**
	 * Runs after the tap timeout of a held press, or directly on a quick ACTION_UP, to start the
	 * 140 ms background fade-in.
	 */
	Runnable mTapRunnable = new Runnable() {
		@Override
		public void run() {
			mTapPending = false;
			fadeInBackground(140);
		}
	};

	/**
	 * Raises the background alpha from 70 to 255; when it ends and the press is still held, the
	 * ripple starts its slow expansion over mFadeOutDelay. Cancelling this animator also reaches
	 * onAnimationEnd, so mReleased must already be true before finishRipple cancels it, or the
	 * ripple would restart.
	 */
	private void fadeInBackground(long duration) {
		mBackgroundFadeAnimator = ValueAnimator.ofInt(mBackgroundMinAlpha,
				mBackgroundMaxAlpha).setDuration(duration);
		mBackgroundFadeAnimator.setInterpolator(new LinearInterpolator());
		mBackgroundFadeAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				mBackgroundPaint.setAlpha(value);
				mThrottle.requestUpdate(false);
			}
		});
		mBackgroundFadeAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				if (!mReleased) {
					expandRipple(mFadeOutDelay);
				}
				mThrottle.requestUpdate(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mBackgroundFadeAnimator.start();
	}

	/**
	 * Starts three parallel linear animators from the current centre and radius, so a restart
	 * continues from where the last one was cancelled; only the radius animator requests redraws,
	 * and the throttle drops those closer than 15 ms apart.
	 */
	private void expandRipple(long duration) {
		mRipplePaint.setAlpha(mRippleMaxAlpha);
		mCenterXAnimator = ValueAnimator.ofFloat(touchX, mWidth / 2)
				.setDuration(duration);
		mCenterXAnimator.setInterpolator(new LinearInterpolator());
		mCenterXAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				touchX = (Float) animation.getAnimatedValue();
			}
		});
		mCenterXAnimator.start();
		mCenterYAnimator = ValueAnimator.ofFloat(touchY, mHeight / 2)
				.setDuration(duration);
		mCenterYAnimator.setInterpolator(new LinearInterpolator());
		mCenterYAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				touchY = (Float) animation.getAnimatedValue();
			}
		});
		mCenterYAnimator.start();
		mRadiusAnimator = ValueAnimator.ofFloat(radius, mMaxRadius).setDuration(
				duration);
		mRadiusAnimator.setInterpolator(new LinearInterpolator());
		mRadiusAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				radius = (Float) animation.getAnimatedValue();
				mThrottle.requestUpdate(false);
			}
		});
		mRadiusAnimator.start();
	}

	/**
	 * Empty hook called by setSize with the base radius; a subclass can override it.
	 */
	protected void onRadiusChanged(float radius) {

	}

	/**
	 * Two paths: if neither the expansion nor the background fade is running, the background is
	 * cleared and the ripple fades over mExitDuration at once; otherwise everything is stopped and
	 * the rest of the enter duration is computed. clickDelay is true only for ACTION_UP, where the
	 * shared idle flag stays false until MSG_CLICK is handled.
	 */
	private void finishRipple(boolean clickDelay) {
		boolean fadeInCanceled;
		mPressed = false;
		if (!clickDelay) {
			sIdle = true;
		}
		if (mCenterXAnimator != null && mCenterXAnimator.isRunning()) {
			fadeInCanceled = true;

		} else if (mBackgroundFadeAnimator != null
				&& mBackgroundFadeAnimator.isRunning()) {
			fadeInCanceled = true;
		} else {
			fadeInCanceled = false;

			if (mRippleFadeAnimator != null) {
				mRippleFadeAnimator.cancel();
			}
			if (mBackgroundFadeAnimator != null) {
				mBackgroundFadeAnimator.cancel();
			}
			if (mBackgroundPaint != null) {
				mBackgroundPaint.setAlpha(0);
				mThrottle.requestUpdate(false);
			}
			fadeOutRipple(mExitDuration, 0, clickDelay);
			return;
		}
		// Example: mEnterDuration 250 with the radius animator at fraction 0.4 gives startFraction
		// 0.6, so the ripple finishes growing in 150 ms and the fade starts after that same 150 ms
		// delay.
		float startFraction = 1f;
		fadeInCanceled = mCenterXAnimator != null && mCenterXAnimator.isRunning();
		if (mRippleFadeAnimator != null) {
			mRippleFadeAnimator.cancel();
		}
		if (mBackgroundFadeAnimator != null) {
			mBackgroundFadeAnimator.cancel();
		}
		if (mCenterXAnimator != null) {
			mCenterXAnimator.cancel();
		}
		if (mCenterYAnimator != null) {
			mCenterYAnimator.cancel();
		}
		if (mRadiusAnimator != null) {
			if (mRadiusAnimator.isRunning()) {
				startFraction = 1.0f - mRadiusAnimator.getAnimatedFraction();
			}
			mRadiusAnimator.cancel();
		}
		if (mRipplePaint != null) {
			mRipplePaint.setAlpha(mRippleMaxAlpha);
		}
		// mAlwaysRestart is true by default, so the ripple re-expands; when false, the expansion
		// is skipped only for a non-click release while the centre animator had stopped.
		if (clickDelay || fadeInCanceled || mAlwaysRestart) {
			expandRipple((long) (mEnterDuration * startFraction));
		}
		fadeOutRipple(mFadeDuration, (long) (mEnterDuration * startFraction),
				clickDelay);
	}

	/**
	 * The fade starts after delay; its start clears the background and, for a click, replaces any
	 * queued MSG_CLICK with one sent after mFadeDuration, or at once after disableClickDelay.
	 */
	private void fadeOutRipple(long duration, long delay, final boolean clickDelay) {

		mRippleFadeAnimator = ValueAnimator.ofInt(mRippleMaxAlpha,
				mRippleMinAlpha).setDuration(duration);
		mRippleFadeAnimator.setInterpolator(new LinearInterpolator());
		mRippleFadeAnimator.setStartDelay(delay);
		mRippleFadeAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				mRipplePaint.setAlpha(value);
				mThrottle.requestUpdate(false);
			}
		});
		mRippleFadeAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (mBackgroundFadeAnimator != null) {
					mBackgroundFadeAnimator.cancel();
				}
				mBackgroundPaint.setAlpha(0);
				mThrottle.requestUpdate(false);
				if (clickDelay) {
					mHandler.removeMessages(MSG_CLICK);
					mHandler.sendEmptyMessageDelayed(MSG_CLICK,
							mSkipClickDelay ? 0 : mFadeDuration);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mThrottle.requestUpdate(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mRippleFadeAnimator.start();
	}

	/**
	 * Both paints start transparent, so drawRipple draws nothing until an animation raises an
	 * alpha.
	 */
	private void initPaints() {
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(mPressColor);
		mBackgroundPaint.setAntiAlias(true);
		mBackgroundPaint.setAlpha(0);
		mRipplePaint = new Paint();
		mRipplePaint.setColor(mRippleColor);
		mRipplePaint.setAntiAlias(true);
		mRipplePaint.setAlpha(0);
		mThrottle = new ThrottledUpdater() {
			@Override
			protected void onUpdate() {
				super.onUpdate();
				mView.invalidate();
			}
		};
	}

	private void cancelPendingTap() {
		mView.removeCallbacks(mTapRunnable);
	}

	private void resetRipple() {
		// A new press stops what is left of the last release, which would else overwrite the new
		// ripple's alpha, centre and radius.
		if (mRippleFadeAnimator != null) {
			mRippleFadeAnimator.cancel();
		}
		if (mCenterXAnimator != null) {
			mCenterXAnimator.cancel();
		}
		if (mCenterYAnimator != null) {
			mCenterYAnimator.cancel();
		}
		if (mRadiusAnimator != null) {
			mRadiusAnimator.cancel();
		}
		// Clearing mReleased lets the MOVE, CANCEL or UP case of the new press call finishRipple
		// once.
		mReleased = false;
		radius = 0;
		if (mBackgroundPaint != null) {
			mBackgroundPaint.setAlpha(0);
		}
		if (mRipplePaint != null) {
			mRipplePaint.setAlpha(0);
		}
	}

	/**
	 * alpha is a 0–1 fraction scaled to 0–255, e.g. 0.5 gives 127; a negative alpha keeps the
	 * current maximum.
	 */
	public void setRippleStyle(final float alpha, final int color) {

		mRippleColor = color;
		if (mRipplePaint != null) {
			mRipplePaint.setColor(color);
			if (alpha >= 0) {
				mRippleMaxAlpha = (int) (255 * alpha);
			}
		}
	}

	public void setDurations(final long enterDuration,
			final long fadeOutDuration, final long fadeOutDelay,
			final long exitDuration) {
		mEnterDuration = enterDuration;
		mFadeDuration = fadeOutDuration;
		mFadeOutDelay = fadeOutDelay;
		mExitDuration = exitDuration;
	}

	public void setAlwaysRestart(boolean alwaysRestart) {
		mAlwaysRestart = alwaysRestart;
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	public void disableClickDelay() {
		mSkipClickDelay = true;
	}

	/**
	 * Events are ignored unless no ripple holds the shared idle flag or this instance owns the
	 * current press. Each release path sets mReleased before finishRipple, so a press finishes
	 * only once.
	 */
	public void handleTouchEvent(MotionEvent event) {
		if (sIdle || mPressed) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPressed = true;
					sIdle = false;
					resetRipple();
					touchX = event.getX();
					touchY = event.getY();
					if (mTapPending) {
						cancelPendingTap();
					}
					mTapPending = true;
					// The background only starts fading in once the touch has lasted the system
					// tap timeout.
					mView.postDelayed(mTapRunnable, ViewConfiguration.getTapTimeout());
					break;
				case MotionEvent.ACTION_MOVE:
					if (!mReleased) {
						// Leaving the bounds finishes without a click, and the idle flag is
						// restored at once.
						if (!mBounds.contains(event.getX(), event.getY())) {
							cancelPendingTap();
							mReleased = true;
							finishRipple(false);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (mTapPending) {
						cancelPendingTap();
					}
					if (!mReleased) {
						mReleased = true;
						finishRipple(false);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!mReleased) {
						if (mTapPending) {
							cancelPendingTap();
							// A quick tap has not shown the background yet, so the runnable runs
							// now to start the fade-in before finishing.
							mTapRunnable.run();
						}
						mReleased = true;
						finishRipple(true);
					}
					break;
				default:
					break;
			}
		}
	}

	public void drawRipple(Canvas canvas) {
		// The press background fills the bounds under the ripple. Nothing is drawn while an alpha
		// is 0, which is the state after every reset.
		if (mBackgroundPaint != null && mBackgroundPaint.getAlpha() != 0) {
			canvas.drawRect(mBounds, mBackgroundPaint);
		}
		if (mRipplePaint != null && mRipplePaint.getAlpha() != 0) {
			// The circle is drawn at the animated centre, which drifts from the touch point to the
			// middle while it grows.
			canvas.drawCircle(touchX, touchY, radius, mRipplePaint);
		}
	}

	public void setSize(float width, float height) {
		mWidth = width;
		mHeight = height;
		// Example: 100 by 44 gives 44 / 2.2 = 20 for a circle, otherwise 100 / 1.8 ≈ 55.6;
		// mBaseRadius uses the same formula.
		mMaxRadius = mIsCircle ? Math.min(width, height) / 2.2f : Math.max(width, height) / 1.8f;
		mBaseRadius = mIsCircle ? Math.min(mHeight, mWidth) / 2.2f : Math.max(mHeight, mWidth) / 1.8f;
		onRadiusChanged(mBaseRadius);
		mBounds.set(0, 0, mWidth, mHeight);
		mView.invalidate();
	}
}
