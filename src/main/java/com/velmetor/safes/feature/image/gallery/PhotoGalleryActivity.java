/*
 * Shows a full-screen photo pager. onCreate reads the start position, encryption flag and media
 * list, and closes at once if the list is missing or empty. It then builds a PhotoPagerAdapter
 * whose listener refreshes the title and checkbox on each settled page and toggles the title bar
 * on tap. Checkbox clicks write into the MediaItem at the current page. Users who are neither VIP
 * nor in trial also get a banner and an interstitial load, and an ad slot is preloaded for every
 * user.
 */
package com.velmetor.safes.feature.image.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.base.commons.BaseActivity;
import com.base.preference.AppPreferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quaroza.baselib.utils.IntentStash;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.safes.R;
import com.velmetor.safes.data.MediaItem;
import com.velmetor.safes.data.ScopedFile;
import com.velmetor.safes.view.IVCheckBox;
import com.velmetor.utils.AnalyticsHelper;

import java.util.ArrayList;

import vip.VipChecker;
import appcontext.AppContextHolder;

/**
 * Full-screen pager over a media list handed in through IntentStash. It keeps the per-item selected
 * flag in sync with the checkbox.
 */
public class PhotoGalleryActivity extends BaseActivity {
	
	/**
	 * Intent extra naming the page to open first; it defaults to 0.
	 */
	public static final String KEY_CURRENT_POSITION = "current_position";
	/**
	 * Intent extra; when true, the adapter treats items as ScopedFile and loads them through
	 * StorageCryptUtil.
	 */
	public static final String KEY_IS_ENCRYPTED = "is_encrypted";
	private ArrayList<MediaItem> photos;

	private PhotoDetailViewPager viewPager;
	private PhotoPagerAdapter adapter;
	private TextView titleText;
	private IVCheckBox checkBox;
	private boolean encrypted;

	/**
	 * Counts onPageSelected callbacks; every 20th one calls showInterstitialAd.
	 */
	private int clickCount;

	/**
	 * Set when a load succeeds, and cleared on load failure or after the ad is dismissed.
	 */
	private InterstitialAd interstitialAd;

	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(AppContextHolder.getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
				adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(@NonNull InterstitialAd ad) {
						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdShowedFullScreenContent() {
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								interstitialAd = null;
							}

							@Override
							public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

							}
						});

						// Loading finishes asynchronously, so the activity may already be
						// finishing; the ad is shown right away only if it is not.
						if (!isFinishing() && interstitialAd != null) {
							interstitialAd.show(PhotoGalleryActivity.this);
						}

					}
				});
	}

	public void showInterstitialAd() {
	}

	public void onClick_Back(View sender) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_photo_gallery);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

		clickCount = 0;

		Intent intent = getIntent();

		int position = intent.getIntExtra(KEY_CURRENT_POSITION, 0);
		encrypted = intent.getBooleanExtra(KEY_IS_ENCRYPTED, false);
		// The list is fetched by key from IntentStash rather than from extras, and the unchecked
		// cast expects the sender to have stored an ArrayList of MediaItem.
		photos = (ArrayList<MediaItem>) IntentStash.getInstance().get("data_list", intent);
		if (photos == null || photos.size() <= 0) {
			finish();
			return;
		}
		
		viewPager = findViewById(R.id.photo_viewpager);
		adapter = new PhotoPagerAdapter(this, photos, viewPager, new PhotoPagerAdapter.OnPhotoPageListener() {
			@Override
			public void onPageSelected(int position) {
				MediaItem item = photos.get(position);
				if (item != null) {
					checkBox.setChecked(item.selected);
					if (item instanceof ScopedFile) {
						// ScopedFile entries show their original name instead of name.
						titleText.setText(((ScopedFile) item).getOriginalName());
					} else {
						titleText.setText(item.name);
					}
					AnalyticsHelper.getInstance().recordEvent("feature", "photoviewer", "slide");
				}

				// Because callbacks can repeat for one page, this counts settled callbacks rather
				// than distinct pages; the 20th, 40th and so on reach showInterstitialAd.
				++clickCount;
				if (clickCount % 20 == 0) {
					showInterstitialAd();
				}
			}

			@Override
			public void onPageTapped(int position) {
				// A tap on any page toggles the title bar between visible and gone.
				if (findViewById(R.id.title_layout).getVisibility() == View.VISIBLE) {
					findViewById(R.id.title_layout).setVisibility(View.GONE);
				} else {
					findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
				}
				AnalyticsHelper.getInstance().recordEvent("feature", "photoviewer", "tap");
			}
		}, encrypted);

		// These are assigned after the adapter is built, and its listener reads them only in later
		// callbacks.
		titleText = findViewById(R.id.title_text);
		checkBox = findViewById(R.id.cb_image);
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click handler flips the checkbox state itself and reads it back before
				// storing it.
				checkBox.setChecked(!checkBox.isChecked());
				
				boolean isChecked = checkBox.isChecked();
				
				int itemPosition = viewPager.getCurrentItem();
				
				// The adapter copies the list but shares its MediaItem objects, so this change is
				// also seen by whoever holds the stashed list.
				photos.get(itemPosition).selected = isChecked;
			}
		});
		
		// The initial title uses item.name; onPageSelected later switches ScopedFile items to
		// their original name.
		MediaItem item = photos.get(position);
		if (item != null) {
			titleText.setText(item.name);
			checkBox.setChecked(item.selected);
		}
		
		viewPager.setAdapter(adapter);
		// Passing false jumps straight to the page without a scroll animation.
		viewPager.setCurrentItem(position, false);

		if (!VipChecker.isVip() && !AppPreferences.FeatureSettings.VipTrial.isInTrial()) {
			loadInterstitialAd();
			((AdView)findViewById(R.id.adView)).loadAd(
					new AdRequest.Builder().build());
		}

		// Preloads the pool slot that the adapter's ad page later loads from.
		AdLoaderPool.getInstance().preloadAd(AdLoaderPool.POSITION_4);
	}

	@Override
	protected void onDestroy() {
		((AdView) findViewById(R.id.adView)).destroy();
		super.onDestroy();
	}
}
