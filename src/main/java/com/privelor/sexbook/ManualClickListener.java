/*
 * Click listener that UserManualWnd.onCreate attaches to the scrolling manual text, keeping a
 * reference to that activity.
 */
package com.privelor.sexbook;

import android.view.View;

final class ManualClickListener implements View.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private UserManualWnd manualWnd;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    ManualClickListener(UserManualWnd wnd)
    {
        // Each UserManualWnd creation makes a new listener bound to that instance.
        this.manualWnd = wnd;
    }

    /**********************************************************************************************/
    //Overridden
    /**********************************************************************************************/
    
    @Override
    public final void onClick(View v)
    {
        
    }

}
