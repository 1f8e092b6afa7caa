/*
 * Handler that turns integer message codes into screen changes for SexBook. Code 1 rebuilds and
 * shows the help view, 2 opens the page reader PlayGoW2 for a result, and 3, 5 and 8 start other
 * activities by intent action strings. HelpView sends 2 and 3 on taps, and any other code falls
 * through the switch with no effect.
 */
package com.privelor.sexbook;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/

    private SexBook activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/

    MessageHandler(SexBook activity)
    {
        // The no-argument constructor binds to the looper of the creating thread, here the UI
        // thread that builds SexBook, so messages run where views may be changed.
        super();
        this.activity = activity;
    }

    /**********************************************************************************************/
    //Overridden
    /**********************************************************************************************/

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                activity.createHelpView();
                activity.setContentView(activity.helpView);
                break;
                
            case 2:
                Intent intent = new Intent(activity, PlayGoW2.class);
                intent.setData(Uri.parse("2"));
                // Request code 22 matches SexBook's requestCode field.
                activity.startActivityForResult(intent, 22);
                break;
                
            case 3:
                Intent action = new Intent();
                // These are implicit intents; startActivity throws ActivityNotFoundException if no
                // activity declares the action.
                action.setAction("com.privelor.sexbook.USERMANUAL");
                activity.startActivity(action);
                break;
                
            case 5:
            {
                Intent action3 = new Intent();
                action3.setAction("com.privelor.sexbook.UserManualW3");
                activity.startActivity(action3);
                break;
            }
            case 8:
            {
                Intent action8 = new Intent();
                action8.setAction("com.privelor.sexbook.UserManualW8");
                activity.startActivity(action8);
                break;
            }   
            
        }
    }
}
