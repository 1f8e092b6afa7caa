/*
 * Click handler that puts the about text from string resources into the activity's explain popup
 * and shows it at the bottom of the window holding the top text view.
 */
package com.privelor.sexbook;

import android.view.Gravity;
import android.view.View;

final class AboutClickListener implements View.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private PlayGoW2 activity;

    AboutClickListener(PlayGoW2 playGoW2)
    {
        this.activity = playGoW2;
    }

    @Override
    public final void onClick(View v)
    {
        String value = this.activity.getResources().getString(R.string.aboutInfo);
        if (value != null)
        {
            // The popup is created on first use and stored on the activity, so this listener and
            // UpgradeClickListener share one window and only swap its text.
            if (activity.explainWnd == null)
            {
                activity.explainWnd = new ExplainPopup(this.activity);
            }
            
            activity.explainWnd.explainText.setText(value);
            activity.explainWnd.popup.showAtLocation((View) this.activity.findViewById(R.id.textViewTop), Gravity.BOTTOM, 0, 0);
        }
    }

}
