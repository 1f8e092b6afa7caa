/*
 * Positive-button listener for the file-name dialog that PlayGoW2.onCreateDialog builds for id 0
 * around an EditText, keeping the activity it was created with; AlertDialog closes itself after
 * the listener returns.
 */
package com.privelor.sexbook;

import android.content.DialogInterface;

final class FileNameDialogListener implements DialogInterface.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private PlayGoW2 activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    FileNameDialogListener(PlayGoW2 activity)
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
