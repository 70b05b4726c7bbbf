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
    this.publicCustomAdapter.TimeOutConTimer.cancel();
    AdsMogoLayout layout = (AdsMogoLayout)this.publicCustomAdapter.adMogoLayoutReference.get();
    if (layout != null)
    {
      Logger.warn(SdkConstants.sdkTag, "publiccustom webView load timeout");
      layout.handler.post(new Runnable()
      {
        public void run()
        {
          if (owner.webViewParent != null)
            owner.webViewParent.stopLoading();
          owner.sendResult(false, null, 0, 0);
        }
      });
      return;
    }
    Logger.warn(SdkConstants.sdkTag, "WebViewTimeoutTask AdsMogoLayout reference fail AdMogo will sleep");
  }
}
