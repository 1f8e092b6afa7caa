/*
 * Null-safe column readers for an Android Cursor. Each looks a column up by name and returns a
 * fallback when the column is missing or the read throws: the caller's default for ints, null for
 * strings, 0 for longs. Exceptions are logged instead of propagated.
 */
package net.youmi.android.spotad;

import android.database.Cursor;

final class CursorUtil
{
    /**
     * A negative index is how getColumnIndex reports a missing column, so it yields defaultV
     * without touching the cursor.
     */
    private static int getIntOrDefault(Cursor cursor, int index, int defaultV)
    {
        int result = defaultV;
        try
        {
            if (index < 0)
            {
                result = defaultV;
            }
            else
            {
                result = cursor.getInt(index);
            }
        }
        catch (Exception ex)
        {
            Logger.log("CursorUtil.getInt", ex);
        }
        return result;
    }
    
    static int getInt(Cursor cursor, String name, int defaultV)
    {
        int result = defaultV;
        try
        {
            int index = cursor.getColumnIndex(name);
            // For example, getInt(c, "missing", 7) gets index -1 and returns 7.
            result = getIntOrDefault(cursor, index, defaultV);
        }
        catch (Exception ex)
        {
            Logger.log("CursorUtil.getInt", ex);
        }
        return result;
    }

    static String getString(Cursor cursor, String name)
    {
        String result = null;
        try
        {

            int index = cursor.getColumnIndex(name);
            if (index < 0)
            {
                result = null;
            }
            else
            {
                result = cursor.getString(index);
            }

        }
        catch (Exception ex)
        {
            Logger.log("CursorUtil.getString", ex);
        }
        return result;
    }

    /**
     * 0 is returned both for a missing column and for a stored zero, so callers cannot tell them
     * apart.
     */
    static long getLong(Cursor cursor, String name)
    {
        long result = 0;
        try
        {
            int index = cursor.getColumnIndex(name);
            if (index < 0)
            {
                result = 0;
            }
            else
            {
                result = cursor.getLong(index);
            }

        }
        catch (Exception ex)
        {
            Logger.log("CursorUtil.getLong", ex);
        }
        return result;
    }

}
