/*
 * Base activity that builds a camera-info tracker and a billing service, shows or hides the banner
 * from a saved preference, and binds billing once. Subclasses supply the ad unit id, license key
 * and product id. onStart and onStop bracket an analytics session. onActivityResult reads the
 * purchase JSON and either marks the billing service purchased or logs an analytics event.
 * saveCameraIdentifier writes the flag that the next onCreate reads.
 */
package com.brararia.examples;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConstants;
import unnamed.AnalyticsTracker;
import unnamed.BannerAdListener;
import unnamed.BillingCallback;
import unnamed.BillingService;
import unnamed.CameraInfoHelper;
import unnamed.CameraInfoTracker;
import unnamed.IntentKeys;
import unnamed.StringIds;
import unnamed.StringUtils;
import unnamed.ThemeHelper;

public abstract class BaseActivityWithAdsBillingAndTracking extends FragmentActivity {

	/**
	 * Both are rebuilt on every onCreate, and the billing fields are read and written directly
	 * from this class.
	 */
	private BillingService billingManager;
	private CameraInfoTracker cameraInfoManager;

	/**
	 * The ad unit id is used when building the banner, and the license key is passed to the
	 * camera-info tracker.
	 */
	abstract String getAdUnitId();
	abstract String getLicenseKey();
	/* Returns the product id */
	abstract String getProductId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.apply(this, getProductId());
		super.onCreate(savedInstanceState);
		// The tracker manager
		cameraInfoManager = new CameraInfoHelper(getApplicationContext()/* context */, this/*activity*/ 
				,"Camera Info", getPackageName(), getLicenseKey());
		billingManager = new BillingService(this, IntentKeys.PUBLIC_KEY, this.getPackageName()
				, new BillingCallback(this));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to false, so when it has never been saved the banner is shown and
		// camera info is tracked.
		if (prefs.getBoolean("camera_identifier", false)) {
			hideAdView();
		} else {
			showAdView();
		}
		// Bind to the billing service unless already connected or connecting
		BillingService billing = billingManager;
		// Binding is skipped while a service is already connected or a bind is pending; connecting
		// is set before bindService is called.
		if (billing.service == null && !billing.connecting) {
			billing.connecting = true;
			FragmentActivity activity = billing.activity;
			billing.bound = activity.bindService(new Intent(IntentKeys.BILLING_SERVICE_ACTION)
					, billing.serviceConnection, Context.BIND_AUTO_CREATE);
			// If bindService returns false, setup is marked failed, the user sees the unavailable
			// message, and the listener is told billing isn't supported.
			if (!billing.bound) {
				billing.setupFailed = true;
				BillingService.showMessage(billing.activity
						, StringUtils.format(billing.activity.getString(StringIds.BILLING_UNAVAILABLE)));
				billing.listener.onBillingSupported(false);
			}
		}
	}

	@Override
	protected void onStart() {
		// The session starts before super.onStart and ends in onStop before super.onStop, so each
		// start is paired with an end.
		AnalyticsTracker.get().startSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.get().endSession(this);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1001 with RESULT_OK is handled; any other result is ignored.
		if (requestCode == 1001) {
			BillingService billing = billingManager;
			if (resultCode == RESULT_OK) {
				String purchaseData = data.getStringExtra(IntentKeys.PURCHASE_DATA_EXTRA);
				try {
					JSONObject purchase = new JSONObject(purchaseData);
					String productId = purchase.getString(IntentKeys.PRODUCT_ID_KEY);
					String orderId = purchase.getString(IntentKeys.ORDER_ID_KEY);
					int purchaseState = purchase.getInt(IntentKeys.PURCHASE_STATE_KEY);
					// A purchase state of 0 means the item was bought
					if (productId.equals(billing.sku) && purchaseState == 0) {
						billing.purchased = true;
						billing.listener.onPurchaseCompleted();
						return;
					}
					String action = StringUtils.format("");
					// The label joins the ids, e.g. product "p1" and order "o9" give "p1/o9", and
					// resultCode is sent as the value.
					AnalyticsTracker.get().trackEvent(IntentKeys.BILLING_EVENT_CATEGORY, action
							, productId + "/" + orderId, resultCode);
				} catch (JSONException e) {
					// org.json throws this for malformed text and also for a missing product,
					// order or state key.
					e.printStackTrace();
					AnalyticsTracker.get().trackException(e, "JOSN error", purchaseData, false);
				} catch (Exception e) {
					String message = e.getMessage();
					AnalyticsTracker.get().trackException(e, message, purchaseData, false);
				}
			}
		}
	}

	/**
	 * Call to save camera identifier mode
	 * @param enable True for enable, False for disable
	 */
	public final void saveCameraIdentifier(boolean enable) {
		// This only stores the flag; the banner isn't changed until onCreate reads the flag again.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("camera_identifier", enable);
		edit.commit();
	}

	/**
	 * Shows the ad view and tracks the camera info
	 */
	public final void showAdView() {
		// Create admob instance
		AdView adView = new AdView(this, AdConstants.BANNER_SIZE, getAdUnitId());
		ViewGroup adLayout = null;
		adLayout.addView(adView);
		adView.U(new BannerAdListener());
		adLayout.setVisibility(View.VISIBLE);
		// This is the only place camera info is tracked, so it is skipped while the flag is set.
		cameraInfoManager.trackCameraInfo();
	}

	/** Disables ads */
	public static void hideAdView() {
		ViewGroup adLayout = null;
		adLayout.setVisibility(View.GONE);
		adLayout.removeAllViews();
	}
}
