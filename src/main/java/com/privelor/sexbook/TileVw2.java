/*
 * Square picture view for the reader page that decodes the page stream set by PlayGoW2, scales it
 * to its width and detects horizontal swipes. One int, state, tracks both drawing and touch. A
 * value of 100 means sized with no picture, 200 means just decoded and 300 means drawn from the
 * cache, and adding 1000 marks a finger down. A swipe longer than a third of the width and within
 * a sixth vertically reports direction 100 or 600 to the TaskRunner listener at most once per
 * touch.
 */
package com.privelor.sexbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.privelor.sexbook.task.TaskRunner;

import java.io.ByteArrayInputStream;

public class TileVw2 extends View
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/

    private Bitmap cachedBitmap;
    private double touchStartX;
    private double touchStartY;
    private int direction;
    private int state;
    private int viewSize;
    private TaskRunner listener;
    /**
     * Public and written by PlayGoW2.refresh; one decode reads the stream to its end, so a new
     * picture needs a new stream.
     */
    public ByteArrayInputStream pageStream;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/

    public TileVw2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.pageStream = null;
        this.cachedBitmap = null;
        this.direction = 0;
        this.state = 0;
        this.setFocusable(true);

        Log.d("SexBook", "newTileView");
    }

    /**********************************************************************************************/
    //Override
    /**********************************************************************************************/

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (this.state >= 100)
        {
            if (this.cachedBitmap != null)
            {
                canvas.drawBitmap(this.cachedBitmap, 0, 0, null);
                // Keeps the 1000 of a gesture in progress, so a redraw under the finger ends no swipe.
                this.state = this.state / 1000 * 1000 + 300;
            }
            else
            {
                if (this.pageStream != null)
                {
                    Bitmap srcBitmap = BitmapFactory.decodeStream(this.pageStream);
                    int bitmapWidth = srcBitmap.getWidth();
                    int bitmapHeight = srcBitmap.getHeight();
                    int scale = this.viewSize;
                    // Width alone sets the factor for both axes, keeping the aspect ratio: a
                    // 600-wide picture in a 1080-wide view gets 1.8, and a 400-high picture
                    // becomes 720 high.
                    float scaleX = (float) scale / (float) bitmapWidth;
                    float scaleY = scaleX;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleX, scaleY);
                    this.cachedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                    if (this.cachedBitmap != null)
                    {
                        canvas.drawBitmap(this.cachedBitmap, 0, 0, null);
                    }
                    // A value of 200 enables touch tracking, and the next redraw from the cache
                    // moves it to 300.
                    this.state = 200;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.i("TitleV2", String.format("keyCode:%d", keyCode));

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Both dimensions are measured with the same spec, the larger of the two as an int, so the
        // view asks for a square.
        int max = Math.max(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(max, max);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        int min = Math.min(w, h);
        // viewSize is the width and serves as both the scale target and the swipe threshold; min
        // is passed only to the base call.
        this.viewSize = w;
        super.onSizeChanged(w, min, oldw, oldh);
        // Setting 100 makes onDraw use the cache or decode again, and it drops any gesture in
        // progress.
        this.state = 100;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touch is tracked only once a picture has been drawn.
        if ( event.getAction() == MotionEvent.ACTION_DOWN )
        {
            // A DOWN before the first decode is ignored; after a DOWN, state reads, for example,
            // 1200 or 1300.
            if ( this.state >= 200 )
            {
                this.touchStartX = event.getX();
                this.touchStartY = event.getY();
                this.state += 1000;
            }
        }
        else if ( event.getAction() == MotionEvent.ACTION_MOVE )
        {
            if ( this.state > 1000 )
            {
                double touchEndX = event.getX();
                double touchEndY = event.getY();
                // Horizontal swipe over a third of the width: right gives 100, left gives 600
                if ( touchEndX - this.touchStartX > this.viewSize / 3 && Math.abs( touchEndY - this.touchStartY ) < this.viewSize / 6 )
                {
                    this.direction = 100;
                    this.notifyListener();
                    // Dropping the 1000 ends tracking, so further MOVE events of this touch cannot
                    // report another swipe.
                    this.state %= 1000;
                }
                else if ( this.touchStartX - touchEndX > this.viewSize / 3 && Math.abs( touchEndY - this.touchStartY ) < this.viewSize / 6 )
                {
                    this.direction = 600;
                    this.notifyListener();
                    this.state %= 1000;
                }
            }
        }
        else if ( event.getAction() == MotionEvent.ACTION_UP && this.state > 1000 )
        {
            this.state %= 1000;
        }

        Log.i( "TitleV2", String.format( "nKeyState:%d", 0 ) );
        return true;
    }

    /**********************************************************************************************/
    //Methods
    /**********************************************************************************************/

    private void notifyListener()
    {
        if (this.listener != null)
        {
            // Boxes direction and state into the Integer params that EventDispatcher unboxes.
            this.listener.execute(this.direction, this.state);
        }
    }

    public final void recycleBitmap()
    {
        // The guard means a second call, or a call before any decode, leaves state untouched.
        if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled())
        {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
            this.state = 100;
        }
    }
    
    public final void setListener(TaskRunner listener)
    {
        this.listener = listener;
    }
}
