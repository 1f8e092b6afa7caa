/*
 * Positive-button listener for the about dialog that PlayGoW2.onCreateDialog builds for id 1,
 * keeping the activity it was created with; AlertDialog closes itself after the button's listener
 * returns.
 */
package com.privelor.sexbook;

import android.content.DialogInterface;

final class AboutDialogListener implements DialogInterface.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private PlayGoW2 activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    AboutDialogListener(PlayGoW2 activity)
    {
        // A new listener, with its own reference to the activity, is made each time that dialog is
        // built.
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
