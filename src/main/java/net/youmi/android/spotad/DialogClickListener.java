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
            // With no callback set, nothing happens. state.owner is cleared before the callback
            // runs, so the callback already sees it false.
            if(dialog.owner.callback!=null)
            {
                dialog.owner.state.owner = false;
                dialog.owner.callback.onDialogClick(dialog.owner.callbackArg);
            }
        }
        catch (Exception e)
        {
        }
    }

}
