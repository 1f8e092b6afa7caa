package net.youmi.android.spotad;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
    private AdClickListener dialog;

    DialogClickListener(AdClickListener dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index)
    {
        try
        {
            // With no callback set, nothing happens. The countdown is stopped before the callback
            // runs, so the callback already sees it false.
            if(dialog.owner.callback!=null)
            {
                dialog.owner.countdown.running = false;
                dialog.owner.callback.onLoaded(dialog.owner.adInfo);
            }
        }
        catch (Exception e)
        {
        }
    }

}
