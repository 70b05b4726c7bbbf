package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Logger;

import java.util.TimerTask;

class PublicCustomAdapter$WebViewTimeoutTask extends TimerTask
{
  final PublicCustomAdapter owner;
  PublicCustomAdapter publicCustomAdapter;

  public PublicCustomAdapter$WebViewTimeoutTask(PublicCustomAdapter adapter, PublicCustomAdapter publicCustomAdapter)
  {
    this.owner = adapter;
    this.publicCustomAdapter = publicCustomAdapter;
  }

  public void run()
  {
    if ((AdsMogoLayout)this.publicCustomAdapter.adMogoLayoutReference.get() != null)
    {
      Logger.warn(SdkConstants.sdkTag, "publiccustom webView load timeout");
      if (this.owner.webViewParent != null)
        this.owner.webViewParent.stopLoading();
      this.owner.sendResult(false, null, 0, 0);
      return;
    }
    Logger.warn(SdkConstants.sdkTag, "WebViewTimeoutTask AdsMogoLayout reference fail AdMogo will sleep");
  }
}
