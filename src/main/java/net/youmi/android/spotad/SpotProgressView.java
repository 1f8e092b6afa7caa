/*
 * Draws a ten-step loading indicator: a centred row of ten idle icons with a coloured caption
 * below. Each call to forward fills the next icon with a bitmap whose colour matches the caption,
 * and the call after the tenth fill notifies the listener through onComplete. startAnimation posts
 * a SpotAdLoadRunnable built around this view onto the view's queue. The caption colour is picked
 * once per instance, and both bitmaps are created lazily and shared by all the icons.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

final class SpotProgressView extends RelativeLayout {

	private ImageView[] imageViews = new ImageView[10];

	/**
	 * Starts at -1 so the first forward call fills icon 0.
	 */
	private int frameIndex = -1;

	/**
	 * The order here must match the switch in forward: index 0 pairs with the blue bitmap, 1
	 * yellow, 2 red, 3 purple, 4 green, 5 pink.
	 */
	static String[] colors = { "#00CCFF", "#FFDA00", "#FF0000", "#9624E1", "#00CC00", "#FF66CC" };

	private int colorIndex = RandomUtil.nextInt(colors.length);

	private SpotAdCallback listener;

	private IconFactory iconFactory;

	private DisplayInfo display;

	private Bitmap idleBitmap;
	private Bitmap filledBitmap;

	public SpotProgressView(Activity context) {
		super(context);
		buildLayout(context);
	}

	private void buildLayout(Activity context) {

		display = DisplayInfoHelper.getDisplayInfo(context);
		iconFactory = new IconFactory();

		TableLayout tableLayout = new TableLayout(context);
		tableLayout.setGravity(Gravity.CENTER);

		TableRow tableRow = new TableRow(context);

		try {
			// If the background bitmap cannot be built, the view keeps its default background and
			// layout carries on.
			Drawable drawableBackground = new BitmapDrawable(IconFactory.getBackgroundBitmap(display));
			this.setBackgroundDrawable(drawableBackground);
		} catch (Exception e) {
			// nothing
		}

		tableRow.setGravity(Gravity.CENTER);

		TableRow.LayoutParams tl = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		for (int index = 0; index < imageViews.length; ++index) {
			imageViews[index] = new ImageView(context);

			// The idle bitmap is created on the first pass and reused, so all ten views share one
			// instance.
			Bitmap bitmap = idleBitmap != null ? idleBitmap : (idleBitmap = IconFactory.createIdleBitmap(iconFactory, display.getScale()));

			imageViews[index].setImageBitmap(bitmap);

			tableRow.addView(imageViews[index], tl);
		}

		TableLayout.LayoutParams tl2 = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// This margin is in raw pixels and is not scaled by display.getScale().
		tl2.setMargins(0, 5, 0, 0);

		tableLayout.addView(tableRow, tl2);

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView textView = new TextView(context);
		textView.setTextColor(Color.parseColor(colors[colorIndex]));
		textView.setText("广告更精彩...");
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		tableLayout.addView(textView);

		this.addView(tableLayout, rl);
	}

	final void startAnimation() {
		// View.post holds a tick that comes before the view is attached until it is, in order.
		this.post(new SpotAdLoadRunnable(this));
	}

	final void setListener(SpotAdCallback listener) {
		this.listener = listener;
	}

	final void forward() {

		try {

			++frameIndex;

			// Calls 1 to 10 fill icons 0 to 9; call 11 brings frameIndex to 10 and fires
			// onComplete, and because frameIndex keeps growing, every later call fires it again.
			if (frameIndex >= 10) {

				if (listener != null) {
					listener.onComplete();
				}

			} else {

				ImageView iv = imageViews[frameIndex];

				// 进度图片的颜色和文字颜色一致
				if (filledBitmap == null) {
					switch (colorIndex) {
						case 0:

							filledBitmap = IconFactory.createBlueBitmap(iconFactory, display.getScale());

							break;
						case 1:

							filledBitmap = IconFactory.createYellowBitmap(iconFactory, display.getScale());

							break;
						case 2:

							filledBitmap = IconFactory.createRedBitmap(iconFactory, display.getScale());

							break;
						case 3:

							filledBitmap = IconFactory.createPurpleBitmap(iconFactory, display.getScale());

							break;
						case 4:

							filledBitmap = IconFactory.createGreenBitmap(iconFactory, display.getScale());

							break;
						case 5:

							filledBitmap = IconFactory.createPinkBitmap(iconFactory, display.getScale());

							break;
						// Any index outside 0 to 5, for example after adding a seventh colour,
						// falls back to blue without matching the caption.
						default:

							filledBitmap = IconFactory.createBlueBitmap(iconFactory, display.getScale());

							break;
					}
				}

				iv.setImageBitmap(filledBitmap);
			}

		} catch (Exception e) {
			Logger.logException("YoumiSpotprogressView.forward", e);
		}
	}
}
