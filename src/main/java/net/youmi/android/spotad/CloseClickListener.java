/*
 * Click handler that asks the owning ControlBar's listener to close, doing nothing when no
 * listener is set and swallowing any exception raised.
 */
package net.youmi.android.spotad;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    private ControlBar owner;

    CloseClickListener(ControlBar controlBar)
    {
        this.owner = controlBar;
    }

    @Override
    public final void onClick(View v)
    {
        try
        {
            if(owner.listener!=null)
            {
                owner.listener.close();
            }
        }
        catch (Exception e)
        {
        }
    }
}
