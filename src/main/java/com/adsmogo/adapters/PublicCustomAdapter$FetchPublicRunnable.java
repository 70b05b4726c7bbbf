package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Logger;

class PublicCustomAdapter$FetchPublicRunnable
  implements Runnable
{
  final PublicCustomAdapter owner;
  private PublicCustomAdapter publicCustomAdapter;

  public PublicCustomAdapter$FetchPublicRunnable(PublicCustomAdapter adapter, PublicCustomAdapter publicCustomAdapter)
  {
    this.owner = adapter;
    this.publicCustomAdapter = publicCustomAdapter;
  }

  public void run()
  {
    AdsMogoLayout layout = (AdsMogoLayout)this.publicCustomAdapter.adMogoLayoutReference.get();
    if (layout == null)
      return;
    this.publicCustomAdapter.publicCustom = this.owner.getPublicCustom(this.publicCustomAdapter.ration.nid, this.publicCustomAdapter.ration.type);
    if (this.publicCustomAdapter.publicCustom == null)
    {
      Logger.warn(SdkConstants.sdkTag, "getPublicCustom fail publicCustom is null");
      this.owner.sendResult(false, null, 0, 0);
      return;
    }
    layout.handler.post(new PublicCustomAdapter$DisplayPublicRunnable(this.publicCustomAdapter));
  }
}
