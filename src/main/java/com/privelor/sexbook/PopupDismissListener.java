/*
 * Click listener that closes an ExplainPopup's window when its text is tapped; ExplainPopup's
 * constructor creates it with a reference to itself.
 */
package com.privelor.sexbook;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private ExplainPopup popup;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/

    PopupDismissListener(ExplainPopup popup)
    {
        this.popup = popup;
    }

    /**********************************************************************************************/
    //Overridden
    /**********************************************************************************************/
    
    @Override
    public final void onClick(View v)
    {
        // The popup field is read at click time, so the window closed is whichever one the
        // ExplainPopup holds then; dismiss on a window that is not showing has no effect.
        this.popup.popup.dismiss();
    }

}
