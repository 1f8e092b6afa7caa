/*
 * Receives swipe events from TileVw2 through the TaskRunner interface and turns them into page
 * changes on PlayGoW2. params[0] is the direction code: 100 for a rightward swipe, 600 for a
 * leftward one. params[1] is the view's touch state, which is unboxed but not used. Page numbers
 * stay between 61610001 and 61610014, and refresh runs only when the page moved.
 */
package com.privelor.sexbook;

import com.privelor.sexbook.task.TaskRunner;

final class EventDispatcher implements TaskRunner
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/

    private PlayGoW2 activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    EventDispatcher(PlayGoW2 activity)
    {
        this.activity = activity;
    }

    /**********************************************************************************************/
    //Overridden
    /**********************************************************************************************/
    
    @Override
    public final Object execute(Object... params)
    {
        int direction = ((Integer) params[0]).intValue();
        ((Integer) params[1]).intValue();
        switch (direction)
        {
            case 100:
                this.activity.pageNumber++;
                // Example: at 61610014 a forward swipe gives 61610015, which fails this test and
                // is set back to 61610014 with no refresh.
                if (this.activity.pageNumber <= 61610014)
                {
                    this.activity.refresh();
                    break;
                }
                this.activity.pageNumber = 61610014;
                break;

            case 600:
                this.activity.pageNumber--;
                if (this.activity.pageNumber >= 61610001)
                {
                    this.activity.refresh();
                    break;
                }
                this.activity.pageNumber = 61610001;
                break;
            
            default:
                return null;
        }
        return null;
    }
}
