/*
 * Draws the translucent backdrop bitmap for the ad bar, and stores and loads the next ad's
 * pictures in app-private files. createBackgroundBitmap builds the backdrop from the shared color
 * and gradient fields and picks one of three gradients by height. loadAdImage and loadAdFrames
 * both get their file name from imageName, so landscape uses one file and every other orientation
 * uses the other. The two store methods write those same two files through ContextFileWriter. The
 * two open methods instead read named entries from CacheSpecs caches.
 */
package net.youmi.android.spotad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import java.io.InputStream;
import java.nio.file.Files;

final class AdImageManager {
	/**
	 * App files holding the next ad's landscape (lu) and portrait (pu) pictures.
	 */
	private static final String LANDSCAPE_IMAGE = "A95B581B12EF44E394620E1448445458";
	private static final String PORTRAIT_IMAGE = "AA41683770274A13A1EF89E80874D3E7";

	/**
	 * 表示水波光芒投影的颜色<br>
	 * 透明度约为63%的白色
	 */
	private static int colorHighlight = Color.argb(0xA0, 0xFF, 0xFF, 0xFF);

	/**
	 * 表示水波光芒投影缓慢过渡到最底处的颜色<br>
	 * 透明度为20%的白色
	 */
	private static int colorFadeWhite = Color.argb(50, 0xFF, 0xFF, 0xFF);

	/**
	 * 表示透明度为50%的白色
	 */
	private static int colorHalfWhite = Color.argb(0x80, 0xFF, 0xFF, 0xFF);

	/**
	 * 表示透明度为50%的黑色
	 */
	private static int colorShadowDark = Color.argb(0x80, 0x00, 0x00, 0x00);

	/**
	 * 表示透明度为30%的黑色
	 */
	private static int colorShadowSoft = Color.argb(80, 0x00, 0x00, 0x00);

	/**
	 * 表示透明度为60%的天蓝色
	 */
	private static int colorSkyBlue = Color.argb(150, 135, 206, 250); // 87CEFA

	/**
	 * 38px高度的渐变类<br>
	 * 表示水波光芒投影缓慢过渡到透明<br>
	 * 通常实现(0,0)至(0,19)像素的渐变
	 */
	private static LinearGradient gradientSmall = new LinearGradient(
			0,
			0, 
			0, 
			19F, 
			colorHighlight, 
			colorFadeWhite, 
			Shader.TileMode.CLAMP);

	/**
	 * 48px高度的渐变类<br>
	 * 表示水波光芒投影缓慢过渡到透明<br>
	 * 通常实现(0,0)至(0,24)像素的渐变
	 */
	private static LinearGradient gradientMedium = new LinearGradient(
			0,
			0,
			0,
			24F, 
			colorHighlight, 
			colorFadeWhite, 
			Shader.TileMode.CLAMP);

	/**
	 * 其他高度的渐变类<br>
	 * 表示水波光芒投影缓慢过渡到透明<br>
	 * 通常实现(0,0)至(0,32)像素的渐变
	 */
	private static LinearGradient gradientLarge = new LinearGradient(
			0, 
			0, 
			0, 
			32F, 
			colorHighlight,
			colorFadeWhite, 
			Shader.TileMode.CLAMP);

	/**
	 * 利用指定的高度与宽度创建一个背景位图Bitmap并返回
	 */
	static Bitmap createBackgroundBitmap(int width, int hight) {
		// Stays null if creation fails, and the outer catch resets it too, so callers get either a
		// fully drawn bitmap or null. A zero or negative size makes Bitmap.createBitmap throw,
		// which also ends here as null.
		Bitmap background = null;
		try {
			background = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(background);
			Paint paint = new Paint();
			// All strokes go onto this separate layer first, so that the finished layer can be
			// blended onto the result in one pass with a single alpha at the end.
			Bitmap layer = Bitmap.createBitmap(
					width,
					hight,
					Bitmap.Config.ARGB_8888);
			paint.reset();

			Canvas layerCanvas = new Canvas(layer);
			// Opaque black as the layer's base.
			layerCanvas.drawColor(Color.BLACK);
			paint.reset();
			// The gradient is chosen so that it ends at half the height: 38 ends at 19 and 48 ends
			// at 24. Any other height uses the 32-pixel gradient, and with CLAMP the rows past 32
			// keep the fade color. For example, height 100 fills rows 32 to 49 flat.
			LinearGradient gradient = hight == 38 ? gradientSmall
					: (hight == 48 ? gradientMedium : gradientLarge);
			paint.setShader(gradient);

			Rect rect = new Rect();
			rect.top = 0;
			rect.left = 0;
			// The highlight covers only the upper half: height 38 gives rows 0 to 18, which is
			// exactly the span of gradientSmall.
			rect.bottom = hight / 2;
			rect.right = width;
			layerCanvas.drawRect(rect, paint);
			// Each reset clears the shader and color, so the next stroke isn't drawn with the
			// gradient still attached.
			paint.reset();

			paint.setColor(colorShadowDark);
			// The edge lines are a dark row 0, a half-white row 1 just under it, and a soft dark
			// line on the last row (height - 1).
			layerCanvas.drawLine(0F, 0F, width, 0F, paint);

			paint.reset();
			paint.setColor(colorHalfWhite);
			layerCanvas.drawLine(0F, 1F, width, 1F, paint);
			paint.reset();
			paint.setColor(colorShadowSoft);
			int bottom = hight - 1;
			layerCanvas.drawLine(0F, bottom, width, bottom, paint);
			paint.reset();
			// Alpha 160 of 255 applies to the whole layer, so even its opaque black base ends up
			// translucent in the returned bitmap.
			paint.setAlpha(160);
			canvas.drawBitmap(layer, 0F, 0F, paint);
			try {
				// The layer's pixels are already drawn onto the result, so the layer can be
				// released. A failure here is only logged and does not discard the result.
				layer.recycle();
			} catch (Exception e) {
				Logger.error(
								"AdImageManager.drawAdBackgroundImage：释放 bitmap",
								e);
			}
		} catch (Exception e) {
			Logger.error("AdImageManager.drawAdbackgroundImage",e);
			background = null;
		}
		return background;
	}

	/**
	 * Reads straight from CacheSpecs.adVideoCache under the caller's file name; no orientation is
	 * involved.
	 */
	static InputStream openAdImage(Context context,String fileName){
		return CacheSpecs.adVideoCache.getStream(context, fileName);
	}
	
	/**
	 * Writes to the file that loadAdImage and loadAdFrames read for ORIENTATION_LANDSCAPE, and
	 * returns ContextFileWriter's result.
	 */
	static boolean storeAdImage(Context context,InputStream in){
		return ContextFileWriter.saveStream(context,LANDSCAPE_IMAGE, in);
	}
	
	static InputStream openCachedAdImage(Context context,String fileName){
		return CacheSpecs.adTextCache.getStream(context, fileName);
	}
	
	/**
	 * Writes to the file that loadAdImage and loadAdFrames read for every orientation other than
	 * landscape.
	 */
	static boolean storeCachedAdImage(Context context,InputStream in){
		return ContextFileWriter.saveStream(context,PORTRAIT_IMAGE, in);
	}

	/**
	 * The stored picture for the given orientation, or null when there is none.
	 */
	static Bitmap loadAdImage(Context context, int orientation) {
		String name = imageName(orientation);
		try {
			// openFileInput throws when the file is missing, which lands in the catch and yields
			// null. decodeStream also returns null for data it can't decode.
			InputStream in = context.openFileInput(name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closing in finally releases the file even when decoding throws.
				in.close();
			}
		} catch (Exception e) {
			Logger.debug("AdImageManager.loadAdImage: no picture " + name);
			return null;
		}
	}

	/**
	 * The frames of the stored animated picture (a GIF) for the given orientation, or null when
	 * there is none or it can't be decoded.
	 */
	static LzwBuffers loadAdFrames(Context context, int orientation) {
		try {
			LzwBuffers frames = new LzwBuffers();
			// The whole file is read into memory and handed to LzwGifDecoder, which fills frames.
			new LzwGifDecoder().read(Files.readAllBytes(context.getFileStreamPath(imageName(orientation)).toPath()), frames);
			// A file that decodes to zero frames is treated the same as a missing one.
			return frames.getFrameCount() > 0 ? frames : null;
		} catch (Exception e) {
			Logger.error("AdImageManager.loadAdFrames", e);
			return null;
		}
	}

	/**
	 * Only ORIENTATION_LANDSCAPE maps to the landscape file; portrait, square and undefined all
	 * map to the portrait file.
	 */
	private static String imageName(int orientation) {
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE_IMAGE : PORTRAIT_IMAGE;
	}

}
