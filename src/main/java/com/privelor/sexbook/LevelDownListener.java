/*
 * Click handler for PlayGoW2's gobackBtn that moves one page back, holding the page number at
 * 61610001 or above and refreshing only when it moved; menu item 2 and a leftward swipe follow the
 * same rule.
 */
package com.privelor.sexbook;

import android.view.View;

final class LevelDownListener implements View.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private PlayGoW2 activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    LevelDownListener(PlayGoW2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        this.activity.pageNumber = this.activity.pageNumber - 1;
        if (this.activity.pageNumber >= 61610001)
        {
            this.activity.refresh();
        }
        else
        {
            // At the first page the decrement is undone and refresh is skipped, so the shown page
            // stays as it is.
            this.activity.pageNumber = 61610001;
        }
    }
}
