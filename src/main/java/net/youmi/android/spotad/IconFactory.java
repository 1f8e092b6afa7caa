package net.youmi.android.spotad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Plain placeholder icons for the ad screens, drawn as one solid shape each: the countdown cells
 * (grey while idle, SpotProgressView's colours once filled) and the web page bar's buttons (back
 * and forward triangles, green when usable and grey when not, a blue reload oval and a red
 * close square), each with its word in white.
 */
final class IconFactory {

	private static final int IDLE = Color.rgb(0x80, 0x80, 0x80);
	private static final int ENABLED = Color.rgb(0x00, 0xC0, 0x40);
	private static final int DISABLED = Color.rgb(0x40, 0x40, 0x40);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Bitmap shape(int color, float scale, int widthDp, int heightDp, int kind, String word) {
		int w = Math.max(1, (int) (widthDp * scale));
		int h = Math.max(1, (int) (heightDp * scale));
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		paint.setColor(color);
		Path path = new Path();
		switch (kind) {
		case 1: // triangle pointing left
			path.moveTo(w, 0);
			path.lineTo(0, h / 2f);
			path.lineTo(w, h);
			canvas.drawPath(path, paint);
			break;
		case 2: // triangle pointing right
			path.moveTo(0, 0);
			path.lineTo(w, h / 2f);
			path.lineTo(0, h);
			canvas.drawPath(path, paint);
			break;
		case 3:
			canvas.drawOval(0, 0, w, h, paint);
			break;
		default:
			canvas.drawRect(0, 0, w, h, paint);
			break;
		}
		if (word != null) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(10 * scale);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(word, w / 2f, (h - paint.ascent() - paint.descent()) / 2f, paint);
		}
		return bitmap;
	}

	private static Bitmap cell(IconFactory factory, float scale, int color) {
		return factory.shape(color, scale, 12, 8, 0, null);
	}

	static Bitmap createIdleBitmap(IconFactory factory, float scale) {
		return cell(factory, scale, IDLE);
	}

	static Bitmap createBlueBitmap(IconFactory factory, float scale) {
		return cell(factory, scale, Color.parseColor(SpotProgressView.colors[0]));
	}

	static Bitmap createYellowBitmap(IconFactory factory, float scale) {
		return cell(factory, scale, Color.parseColor(SpotProgressView.colors[1]));
	}

	static Bitmap createRedBitmap(IconFactory factory, float scale) {
		return cell(factory, scale, Color.parseColor(SpotProgressView.colors[2]));
	}

	static Bitmap createPurpleBitmap(IconFactory factory, float scale) {
		return cell(factory, scale, Color.parseColor(SpotProgressView.colors[3]));
	}

	static Bitmap createGreenBitmap(IconFactory factory, float scale) {
		return cell(factory, scale, Color.parseColor(SpotProgressView.colors[4]));
	}

	static Bitmap createPinkBitmap(IconFactory factory, float scale) {
		return cell(factory, scale, Color.parseColor(SpotProgressView.colors[5]));
	}

	/** Back button while the page can go back. */
	static Bitmap getBackIcon(IconFactory factory, float scale) {
		return factory.shape(ENABLED, scale, 48, 24, 1, "Back");
	}

	/** Back button while the page cannot go back. */
	static Bitmap getBackDisabledIcon(IconFactory factory, float scale) {
		return factory.shape(DISABLED, scale, 48, 24, 1, "Back");
	}

	/** Forward button while the page can go forward. */
	static Bitmap getForwardIcon(IconFactory factory, float scale) {
		return factory.shape(ENABLED, scale, 48, 24, 2, "Next");
	}

	/** Forward button while the page cannot go forward. */
	static Bitmap getForwardDisabledIcon(IconFactory factory, float scale) {
		return factory.shape(DISABLED, scale, 48, 24, 2, "Next");
	}

	/** Reload button. */
	static Bitmap getReloadIcon(IconFactory factory, float scale) {
		return factory.shape(Color.rgb(0x20, 0x70, 0xE0), scale, 48, 24, 3, "Reload");
	}

	/** Close button. */
	static Bitmap getCloseIcon(IconFactory factory, float scale) {
		return factory.shape(Color.rgb(0xE0, 0x20, 0x20), scale, 48, 24, 0, "Close");
	}

	/**
	 * The bar background: screen wide, 48 dp high.
	 */
	static Bitmap getBackgroundBitmap(DisplayInfo display) {
		return AdImageManager.createBackgroundBitmap(display.getWidth(), (int) (48 * display.getScale()));
	}
}
