package com.adsmogo.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Logger;

import java.util.Timer;

class PublicCustomAdapter$MyWebViewClient extends WebViewClient
{
  final PublicCustomAdapter owner;
  PublicCustomAdapter publicCustomAdapter;

  public PublicCustomAdapter$MyWebViewClient(PublicCustomAdapter adapter, PublicCustomAdapter publicCustomAdapter)
  {
    this.owner = adapter;
    this.publicCustomAdapter = publicCustomAdapter;
    this.publicCustomAdapter.TimeOutConTimer = new Timer();
    this.publicCustomAdapter.TimeOutConTimer.schedule(new PublicCustomAdapter$WebViewTimeoutTask(adapter, publicCustomAdapter), 15000L);
  }

  public void onPageFinished(WebView view, String url)
  {
    Logger.debug(SdkConstants.sdkTag, "PublicCustom webView load finished");
    if (this.publicCustomAdapter.TimeOutConTimer != null)
      this.publicCustomAdapter.TimeOutConTimer.cancel();
    this.owner.sendResult(true, view, (int)this.publicCustomAdapter.px320, (int)this.publicCustomAdapter.px50);
    super.onPageFinished(this.owner.htmlAdView, url);
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    return true;
  }
}
