/*
 * Positive-button listener for the upgrade dialog that PlayGoW2.onCreateDialog builds for id 2,
 * reached from the settings menu item; it keeps the activity it was created with.
 */
package com.privelor.sexbook;

import android.content.DialogInterface;

final class UpgradeDialogListener implements DialogInterface.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private PlayGoW2 activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    UpgradeDialogListener(PlayGoW2 activity)
    {
        // One listener is made each time the dialog is built, which the activity does once for
        // this id.
        this.activity = activity;
    }

    /**********************************************************************************************/
    //Overridden
    /**********************************************************************************************/
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        
    }

}
