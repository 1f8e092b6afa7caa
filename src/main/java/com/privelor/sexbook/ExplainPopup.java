/*
 * Builds a full-width, content-height PopupWindow from the explain_wnd layout and exposes its text
 * view and window to package classes. Callers set explainText and call popup.showAtLocation
 * themselves. Tapping the text closes the window through PopupDismissListener, which reads the
 * popup field back from this object.
 */
package com.privelor.sexbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class ExplainPopup
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    TextView explainText;
    PopupWindow popup;
    private Activity activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    public ExplainPopup(Activity activity)
    {
        this.activity = activity;

        final LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.explain_wnd, null);
        // MATCH_PARENT width and WRAP_CONTENT height make the window span the screen and grow with
        // the text.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        explainText = layout.findViewById(R.id.textViewExplain);
        explainText.setOnClickListener(new PopupDismissListener(this));
    }
}
