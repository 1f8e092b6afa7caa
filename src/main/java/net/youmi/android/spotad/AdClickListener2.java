package net.youmi.android.spotad;

import android.view.View;

final class AdClickListener2 implements View.OnClickListener
{
    private ControlBar adView;

    AdClickListener2(ControlBar adView)
    {
        this.adView = adView;
    }

    @Override
    public final void onClick(View v)
    {
        try
        {
            // A null listener means the click does nothing. Exceptions from the callback are
            // swallowed and never leave onClick.
            if(adView.listener!=null)
            {
                adView.listener.close();
            }
        }
        catch (Exception e)
        {
        }
    }
}
