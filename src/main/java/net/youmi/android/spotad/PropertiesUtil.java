/*
 * Writes a Properties object to a file in the app's private storage. Returns true only when
 * store() completed; any failure is logged and reported as false rather than thrown.
 */
package net.youmi.android.spotad;

import android.content.Context;

import java.io.OutputStream;
import java.util.Properties;

final class PropertiesUtil
{
    static boolean saveProperties(Context context, Properties properties, String propertiesName)
    {
        try
        {
            Logger.log("PropertiesUtil.savePropertiesTofile:save file:" + propertiesName);
            // MODE_PRIVATE replaces any existing file of that name, so each save rewrites the
            // whole file.
            OutputStream stream = context.openFileOutput(propertiesName, Context.MODE_PRIVATE);
            if (stream != null)
            {
                Logger.log("outputStream from context is not null");
                properties.store(stream, null);
                // A close failure is ignored, so the method still returns true once store() has
                // finished.
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {
                }
                Logger.log("savePropertiesToFile success");
                return true;
            }
            else
            {
                Logger.log("outputStream from context is null");
            }

        }
        catch (Exception e)
        {
            Logger.log("PropertiesUtil.saveConfigProperties", e);
        }
        Logger.log("PropertiesUtil.saveConfigProperties failed");
        return false;
    }
}
