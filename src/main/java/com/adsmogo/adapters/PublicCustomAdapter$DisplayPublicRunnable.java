package com.adsmogo.adapters;

class PublicCustomAdapter$DisplayPublicRunnable
  implements Runnable
{
  private PublicCustomAdapter publicCustomAdapter;

  public PublicCustomAdapter$DisplayPublicRunnable(PublicCustomAdapter publicCustomAdapter)
  {
    this.publicCustomAdapter = publicCustomAdapter;
  }

  public void run()
  {
    if (this.publicCustomAdapter != null)
      this.publicCustomAdapter.displayPublicCustom();
  }
}
