package com.adsmogo.adapters;

class CaseeSourceAdapter$DisplayCaseeADRunnable
  implements Runnable
{

  CaseeSourceAdapter caseeSourceAdapter;

  public CaseeSourceAdapter$DisplayCaseeADRunnable(CaseeSourceAdapter adapter)
  {
    caseeSourceAdapter = adapter;
  }

  public void run()
  {
    caseeSourceAdapter.displayCaseeAD();
  }
}
