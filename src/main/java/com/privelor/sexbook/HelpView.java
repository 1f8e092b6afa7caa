/*
 * Full-screen view that draws the help image stretched to its own size and turns taps on it into
 * handler messages for SexBook. The constructor decodes the bitmap, and onSizeChanged replaces it
 * with a copy scaled on both axes to the view. onTouchEvent uses the stored scale to split the
 * height into bands: a tap in the bottom quarter sends message 3, and a tap anywhere above it
 * sends message 2.
 */
package com.privelor.sexbook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class HelpView extends View
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/

    private int width;
    private int height;
    private int bitmapHeight;
    private int bitmapWidth;
    private float scaleX;
    private float scaleY;
    private SexBook activity;
    private Bitmap bitmap = null;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/

    public HelpView(SexBook activity)
    {
        super(activity);
        this.activity = activity;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.help);
    }

    /**********************************************************************************************/
    //Override
    /**********************************************************************************************/

    @Override
    public void onDraw(Canvas canvas)
    {
        if (bitmap != null)
        {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.help);
        bitmapWidth = srcBitmap.getWidth();
        bitmapHeight = srcBitmap.getHeight();
        height = h;
        width = w;
        // Separate X and Y factors stretch the image to fill the view without keeping its aspect
        // ratio; for example, a 480x800 image in a 720x1280 view gets 1.5 and 1.6.
        scaleX = (float)width / (float)bitmapWidth;
        scaleY = (float)height / (float)bitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        Log.i("HelpView", "onSizeChanged");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Bands are measured in scaled pixels, with integer division before scaling: with
        // bitmapHeight 800, scaleY 1.6 and height 1280, the bottom band starts at 1280 - 200*1.6 =
        // 960 and the middle band at 1280 - 600*1.6 = 320.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            double eventX = event.getX();
            double eventY = event.getY();
            // Bottom quarter of the help image opens the user manual, the rest opens the book
            if (eventX > 0 && eventX < width && eventY > height - bitmapHeight / 4 * scaleY && eventY < height)
            {
                activity.handler.sendEmptyMessage(3);
            }
            else
                if (eventX > 0 && eventX < width && eventY > height - bitmapHeight * 3 / 4 * scaleY && eventY < height - bitmapHeight / 4 * scaleY)
                {
                    activity.handler.sendEmptyMessage(2);
                }
                else
                    if (eventX > 0 && eventX < width && eventY > 0 && eventY < height - bitmapHeight * 3 / 4 * scaleY)
                    {
                        activity.handler.sendEmptyMessage(2);
                    }
        }
        Log.i("HelpView", "onTouchEvent");
        // The base return value is kept; only ACTION_DOWN is examined, so the later events of a
        // gesture are not needed here.
        return super.onTouchEvent(event);
    }
}
