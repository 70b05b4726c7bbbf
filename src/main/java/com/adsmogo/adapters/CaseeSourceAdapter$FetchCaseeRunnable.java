package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.ration.SortableAd;
import com.adsmogo.util.SdkConstants;
import com.adsmogo.util.Logger;

class CaseeSourceAdapter$FetchCaseeRunnable
  implements Runnable
{

  private CaseeSourceAdapter caseeAdAdapter;
  private AdsMogoLayout adsMogoLayout;
  private SortableAd ration;

  public CaseeSourceAdapter$FetchCaseeRunnable(SortableAd ad, CaseeSourceAdapter adapter)
  {
    ration = ad;
    caseeAdAdapter = adapter;
  }

  public void run()
  {
    adsMogoLayout = (AdsMogoLayout)caseeAdAdapter.adMogoLayoutReference.get();
    if(adsMogoLayout != null)
    {
      caseeAdAdapter.caseeAD = CaseeSourceAdapter.getCaseeAD(adsMogoLayout, ration.key);
      if(caseeAdAdapter.caseeAD == null && caseeAdAdapter.adsMogoCoreListener != null)
      {
        caseeAdAdapter.adsMogoCoreListener.requestAdFail(caseeAdAdapter.bannerLayout);
      } else
      {
        Logger.debug(SdkConstants.sdkTag, "CaseeAD load success");
        adsMogoLayout.handler.post(new CaseeSourceAdapter$DisplayCaseeADRunnable(caseeAdAdapter));
      }
    }
  }
}
