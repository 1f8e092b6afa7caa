/*
 * Click handler for PlayGoW2's passBtn that shows the upgrade text from string resources in the
 * shared explain popup at the bottom of the top text view.
 */
package com.privelor.sexbook;

import android.view.Gravity;
import android.view.View;

final class UpgradeClickListener implements View.OnClickListener
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/

    private PlayGoW2 activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/

    UpgradeClickListener(PlayGoW2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        String value = this.activity.getResources().getString(R.string.upgraInfo);
        if (value != null)
        {
            // Whichever of this listener and AboutClickListener runs first creates the popup; the
            // other reuses it and only swaps the text.
            if (this.activity.explainWnd == null)
            {
                this.activity.explainWnd = new ExplainPopup(this.activity);
            }

            this.activity.explainWnd.explainText.setText(value);
            // Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the window
            // that holds the anchor view.
            this.activity.explainWnd.popup.showAtLocation((View) this.activity.findViewById(R.id.textViewTop), Gravity.BOTTOM, 0, 0);
        }
    }
}
