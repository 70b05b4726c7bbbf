/*
 * Sleeps 100 milliseconds on the calling thread and returns null; an interrupt only cuts the wait
 * short and is otherwise ignored.
 */
package com.ixrilix.android.ads.banner;

import com.ixrilix.android.ads.Task;

final class DeferredWaitCallback
  implements Task
{

    DeferredWaitCallback(VideoAdController owner)
    {
        this.owner = owner;
    }

    @Override
    public final Object execute()
    {
        try
        {
            Thread.sleep(100L);
        }
        catch(InterruptedException e) { }
        return null;
    }

    final VideoAdController owner;
}
