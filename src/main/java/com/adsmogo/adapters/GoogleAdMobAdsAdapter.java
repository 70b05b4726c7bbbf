/*
 * Serves AdMob banners inside the ad layout. handle() builds an AdView from the ration's key,
 * attaches this adapter as its AdListener and loads a request targeted by the user's gender. Each
 * AdMob result callback detaches the listener and forwards the outcome through sendResult.
 * sendResult re-reads the layout and activity and reports to adsMogoCoreListener only while both
 * still exist and the activity is not finishing. finish() releases the view and drops the core
 * listener.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.Gender;
import com.adsmogo.util.Logger;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.UserProfile;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

/**
 * Adapter for Google AdMob Ads SDK API
 * 
 */
public class GoogleAdMobAdsAdapter extends AdsMogoAdapter implements AdListener {

  private Activity activity;
  private AdView adView;

  public GoogleAdMobAdsAdapter(AdsMogoLayout adsMogoLayout, SortableAd ration) {
    super(adsMogoLayout, ration);
  }

  /**
   * Re-fetches the layout and activity instead of trusting the field, and returns silently if
   * either is gone or the activity is finishing. The listener is not cleared here, so the
   * callbacks' listener detachment is what limits reports.
   */
  private void sendResult(boolean success, ViewGroup view) {

    AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
    if (adsMogoLayout == null) {
      return;
    }
    Activity activity = adsMogoLayout.activityReference.get();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    if (adsMogoCoreListener != null) {
      if (!success) {
        adsMogoCoreListener.requestAdFail(view);
      } else {
        adsMogoCoreListener.requestAdSuccessWithSize(view, 1, -2, -2);
      }
    }
  }

  /**
   * Returns the user's date of birth formatted as yyyyMMdd, or null if unknown.
   */
  protected String birthdayForAdsMogoTargeting() {
    // For example, a birthday of 5 March 1990 is formatted as "19900305"; with no stored birthday
    // the method returns null.
    Calendar birthday = UserProfile.getBirthday();
    String birthdayForAdMob = null;
    if (birthday != null) {
      SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
      birthdayForAdMob = formatter.format(birthday.getTime());
    }
    return birthdayForAdMob;
  }

  @Override
  public SortableAd click() {

    return this.getRation();
  }

  @Override
  public void finish() {

    adView.a();
    adsMogoCoreListener = null;
    Logger.debug(SdkConstants.sdkTag, "AdMob Finished");
  }

  /**
   * Returns the user's gender to use for AdMob gender targeting.
   */
  protected AdRequest.Gender genderForAdsMogoTargeting() {
    Gender gender = UserProfile.getGender();
    AdRequest.Gender genderForAdMob = null;
    // Only MALE and FEMALE are mapped; any other value leaves the result null, so the request
    // carries a null gender.
    switch (gender) {
      case MALE:
        genderForAdMob = AdRequest.Gender.MALE;
        break;
      case FEMALE:
        genderForAdMob = AdRequest.Gender.FEMALE;
        break;
      default:
        genderForAdMob = null;
        break;
    }
    return genderForAdMob;
  }

  @Override
  public void handle() {

    AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
    if (adsMogoLayout == null) {
      return;
    }
    activity = adsMogoLayout.activityReference.get();
    if (activity == null) {
      return;
    }
    try {
      // If construction throws, failure is reported and handle() returns before any listener is
      // set or load is started.
      adView = new AdView(activity, AdSize.b, getRation().key);

    } catch (Exception e) {
      Logger.error(SdkConstants.sdkTag, e.toString());
      sendResult(false, adView);
      return;
    }
    // The listener must be attached before loadAd so the result callbacks reach this adapter.
    adView.setAdListener(this);
    AdRequest req = requestForAdsMogoLayout(adsMogoLayout);
    adView.loadAd(req);
  }

  protected void log(String msg) {

    Logger.debug(SdkConstants.sdkTag, "GoogleAdapter " + msg);
  }

  @Override
  public void onDismissScreen(Ad ad) {

  }

  @Override
  public void onFailedToReceiveAd(Ad failedAd, AdRequest.ErrorCode errorCode) {

    Logger.debug(SdkConstants.sdkTag, "GoogleAdMob failure , code is " + errorCode);
    AdView ad = (AdView) failedAd;
    // Removing the listener first means this ad view sends no further callbacks to this adapter
    // after the first result.
    ad.setAdListener(null);
    // Uses the activity stored by handle(); a finishing screen gets no report.
    if (activity.isFinishing()) {
      return;
    }
    sendResult(false, adView);
  }

  @Override
  public void onLeaveApplication(Ad ad) {

  }

  @Override
  public void onPresentScreen(Ad ad) {

  }

  @Override
  public void onReceiveAd(Ad receivedAd) {

    Logger.debug(SdkConstants.sdkTag, "GoogleAdMob success");
    AdView ad = (AdView) receivedAd;
    ad.setAdListener((AdListener) null);
    if (activity.isFinishing()) {
      return;
    }
    if (!(receivedAd instanceof AdView)) {
      log("invalid AdView");
      sendResult(false, ad);
      return;
    }
    sendResult(true, ad);
  }

  /**
   * Creates a Google AdMob AdRequest with targeting information specific to the
   * context.
   */
  protected AdRequest requestForAdsMogoLayout(AdsMogoLayout adsMogoLayout) {
    // A fresh request is built on each call, targeted by the mapped gender and the user's
    // interests.
    AdRequest request = new AdRequest();
    AdRequest.Gender genderForAdsMogo = genderForAdsMogoTargeting();
    request.setGender(genderForAdsMogo);
    Set<String> keywords = UserProfile.getInterests();
    request.a(keywords);
    return request;
  }
}
