/*
 * Launcher activity that shows HelpView at once, starts InitTask on a new thread to prepare files,
 * and then asks EulaChecker to show its agreement if needed. Its MessageHandler is built in the
 * constructor on the UI thread. HelpView posts tap codes to it to open the reader or the manual.
 */
package com.privelor.sexbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import net.melrarel.EulaChecker;

public class SexBook extends Activity
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/

    HelpView helpView;
    private final int requestCode;
    public Handler handler;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/

    public SexBook()
    {
        super();
        this.requestCode = 22;
        // Public so HelpView can send messages, and made before onCreate so the help view can use
        // it from its first touch.
        this.handler = new MessageHandler(this);
    }

    /**********************************************************************************************/
    //Overridden
    /**********************************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        createHelpView();
        setContentView(helpView);
        
        // The copy runs off the UI thread, so the help screen appears before the database exists
        // and nothing here waits for it.
        new Thread(new InitTask(this)).start();
        
        Bundle args;
        if (savedInstanceState != null)
        {
            args = savedInstanceState.getBundle("SexBook");
        }

        Log.d("SexBook", "initFinished");
        
        EulaChecker.showEulaIfNeeded(this);
    }

    /**********************************************************************************************/
    //Methods
    /**********************************************************************************************/

    public final void createHelpView()
    {
        helpView = new HelpView(this);
    }
}
