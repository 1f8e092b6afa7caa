/*
 * Click handler for PlayGoW2's calcBtn button that closes the activity with finish, the same
 * effect as the options menu item with id 4.
 */
package com.privelor.sexbook;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private PlayGoW2 activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    FinishClickListener(PlayGoW2 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        // When SexBook started this activity through its handler, finishing it sends a result for
        // request code 22 back to SexBook.
        this.activity.finish();
    }
}
