/*
 * Click handler for PlayGoW2's P2Mmode button that moves one page forward, holding the page number
 * at 61610014 or below; menu item 1 and a rightward swipe follow the same rule.
 */
package com.privelor.sexbook;

import android.view.View;

final class LevelUpListener implements View.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private PlayGoW2 activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    LevelUpListener(PlayGoW2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        this.activity.pageNumber = this.activity.pageNumber + 1;
        // Example: from 61610013 the page becomes 61610014 and refreshes; another press gives
        // 61610015, which is set back to 61610014 with no refresh.
        if (this.activity.pageNumber <= 61610014)
        {
            this.activity.refresh();
        }
        else
        {
            this.activity.pageNumber = 61610014;
        }
    }
}
