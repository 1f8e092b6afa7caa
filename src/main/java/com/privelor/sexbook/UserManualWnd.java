/*
 * Activity that reads a plain-text user manual from raw resources into a scrolling TextView,
 * choosing the English file when the device language is en and the other file otherwise.
 */
package com.privelor.sexbook;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class UserManualWnd extends Activity
{
    /**********************************************************************************************/
    //Override
    /**********************************************************************************************/
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usermanualwnd);
        TextView umText = findViewById(R.id.tvum);
        umText.setMovementMethod(ScrollingMovementMethod.getInstance());

        StringBuilder sb = new StringBuilder();
        {
            String language = Locale.getDefault().getLanguage();
            // getLanguage gives "en" for any English locale, so en-GB and en-US both select the
            // English text.
            final int id = (language.compareTo("en") == 0) ? R.raw.leeego_usermanual_en : R.raw.leeego_usermanual_cn;
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getResources().openRawResource(id)));
            String line;
            try
            {
                while ((line = reader.readLine()) != null)
                {
                    // readLine strips line endings, so each line gets '\n' back, and the text also
                    // ends with one.
                    sb.append(line).append('\n');
                }

                // An IOException skips this close and leaves in sb whatever lines were read before
                // it.
                reader.close();
            }
            catch (IOException e)
            {

            }
        }

        umText.setText(sb);
        umText.setOnClickListener(new ManualClickListener(this));
    }
}
