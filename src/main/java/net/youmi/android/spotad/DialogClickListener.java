package net.youmi.android.spotad;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
    private AdClickListener clickListener;

    DialogClickListener(AdClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index)
    {
        try
        {
            // With no callback set, nothing happens. The countdown is stopped before the callback
            // runs, so the callback already sees it false.
            if(clickListener.owner.callback!=null)
            {
                clickListener.owner.countdown.running = false;
                clickListener.owner.callback.onAdClicked(clickListener.owner.adInfo);
            }
        }
        catch (Exception e)
        {
        }
    }

}
