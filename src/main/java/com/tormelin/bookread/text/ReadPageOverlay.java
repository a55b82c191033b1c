/*
 * Keeps one shared off-screen page bitmap stored in portrait size and paints the reading
 * background and optional side boxes into it. Callers then draw text onto that bitmap and copy it,
 * whole or by region, onto a view canvas. prepare must run before the draw and get methods, since
 * they read pageBitmap and the logical width and height that prepare records. getPageBitmap builds
 * a rotated or cropped copy and caches it in rotatedBitmap until prepare or release recycles it.
 * release frees all bitmaps and drops the singleton, but only for the activity that last called
 * prepare.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.LayoutPadding;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.io.InputStream;

public class ReadPageOverlay {

	/**
	 * Created lazily by getInstance and reset to null by release, so the next getInstance builds a
	 * fresh overlay with no bitmaps.
	 */
	private static ReadPageOverlay instance = null;

	private ReadSettings settings;
	
	/**
	 * Cached wrapper around pageBitmap, rebuilt by getDrawable whenever pageBitmap has been
	 * replaced by another object.
	 */
	private BitmapDrawable pageDrawable;

	private Bitmap backgroundBitmap;
	/**
	 * Asset path of the image now held in backgroundBitmap. loadBackground reuses that bitmap only
	 * while this path equals the configured one.
	 */
	private String backgroundPath;
	private Bitmap pageBitmap;
	/**
	 * Copy of pageBitmap, rotated, cropped or both, built by getPageBitmap and recycled by prepare
	 * so that the next request rebuilds it from the freshly painted page.
	 */
	private Bitmap rotatedBitmap;
	
	/**
	 * Hash of the activity that last called prepare. It is zero before any prepare, and release
	 * ignores every other activity.
	 */
	private int activityHash = 0;
	/**
	 * Logical page size. After prepare, width is never larger than height, but getPageBitmap swaps
	 * the two when it builds a rotated copy.
	 */
	private int width;
	private int height;

	private ReadPageOverlay() {
		settings = ReadSettings.getInstance();
	}

	public static ReadPageOverlay getInstance() {
		if (instance == null) {
			synchronized (ReadPageOverlay.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (instance == null) {
					instance = new ReadPageOverlay();
				}
			}
		}

		return instance;
	}

	/**
	 * Empty hook that release calls before freeing the bitmaps.
	 */
	public void onDetach(Activity a) {
	}

	public void release(Activity a) {
		// A release from any activity other than the one recorded by prepare leaves all buffers
		// and the singleton untouched.
		if (a.hashCode() == activityHash) {
			onDetach(a);
			if (!BitmapUtils.isBitmapNullOrRecycled(backgroundBitmap)) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			if (!BitmapUtils.isBitmapNullOrRecycled(pageBitmap)) {
				pageBitmap.recycle();
				pageBitmap = null;
				pageBitmap = null;
			}
			if (!BitmapUtils.isBitmapNullOrRecycled(rotatedBitmap)) {
				rotatedBitmap.recycle();
				rotatedBitmap = null;
				rotatedBitmap = null;
			}
			// With the singleton dropped, the next getInstance starts with no page buffer and no
			// cached background.
			instance = null;
		}
	}

	public void prepare(Activity activity, int width, int height) {
		// 初始化宽高信息
		boolean isLand = width > height;
		// Stores the size in portrait order, so a 1920x1080 landscape request becomes width 1080
		// and height 1920.
		if (isLand) {
			this.width = height;
			this.height = width;
		} else {
			this.width = width;
			this.height = height;
		}
		activityHash = activity.hashCode();
		

		// Keeps the existing buffer unless it is missing or recycled, or, in landscape, shorter
		// than the needed height. A portrait call never resizes a live buffer.
		if (BitmapUtils.isBitmapNullOrRecycled(pageBitmap)
				|| (isLand && pageBitmap.getHeight() < this.height) ) {
			BitmapUtils.recycleBitmap(pageBitmap);
			// On OutOfMemoryError it requests a garbage collection and tries once more. The null
			// check below then stops prepare before any painting.
			try {
				pageBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError ex) {
				System.gc();
				ex.printStackTrace();
				try {
					pageBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
				} catch (OutOfMemoryError ex1) {
					ex1.printStackTrace();
				}
			}
			if(pageBitmap == null){
				return;
			}
			// New buffers start white, so any area the background does not cover shows white.
			pageBitmap.eraseColor(Color.WHITE);
		}
		// 绘制背景
		Canvas bitmapCanvas = new Canvas(pageBitmap);
		// Background type 2 fills the page with the configured color. Any other type paints the
		// asset image that loadBackground returns, stretched or tiled by drawTiled.
		if (settings.getBackgroundType() == 2) {
			pageBitmap.eraseColor(settings.getBackgroundColor());
		} else {
			backgroundBitmap = loadBackground(activity);
			if (!BitmapUtils.isBitmapNullOrRecycled(backgroundBitmap)) {
				drawTiled(activity, bitmapCanvas, backgroundBitmap, this.width, this.height, null);
			}
		}
		// 绘制左右边框（如果支持左右侧栏,同时开启左右留白）
		if (settings.getTurnMode() == 1 && settings.isShowRightSide()) {
			this.drawLeftBox(bitmapCanvas, activity, isLand);// 画左侧栏
			this.drawRightBox(bitmapCanvas, activity, isLand);// 画右侧栏
		}
		// 在背景和边框绘制好后清空旋转buff
		if (!BitmapUtils.isBitmapNullOrRecycled(rotatedBitmap)) {
			// Forces getPageBitmap to rebuild its copy from the repainted page instead of
			// returning old content.
			rotatedBitmap.recycle();
			rotatedBitmap = null;
		}
	}

	/**
	 * Returns pageBitmap itself or a cached copy of it. In turn mode 0 the copy is rotated 270
	 * degrees when LayoutPadding asks for rotation. In other modes the copy is cropped by the left
	 * padding, and also by the right padding when side bars are shown; it is rotated first when
	 * rotation is needed and the caller is not in landscape.
	 */
	public Bitmap getPageBitmap(boolean isLandOrientation) {
		// 根据orientation与padding返回对应的Bitmap
		if (settings.getTurnMode() == 0) {
			if (!LayoutPadding.needsRotation())
				return pageBitmap;// 默认大小,不用创建新的Bitmap
			// The copy is built only when none is cached and is then reused until prepare or
			// release recycles it.
			if (BitmapUtils.isBitmapNullOrRecycled(rotatedBitmap)) {
				synchronized (this) {
					// 交换逻辑宽度，高度
					int temp = width;
					// Swapping the stored size makes later reads of width and height see the
					// rotated size, for example 1080x1920 becomes 1920x1080.
					width = height;
					height = temp;
					rotatedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
					final Canvas canvas = new Canvas(rotatedBitmap);
					// Rotating 270 degrees about (w/2, w/2), where w is the page width, maps a w x
					// H page exactly onto the H x w bitmap. For 1080x1920, page corner (0,0) lands
					// at (0,1080) and corner (1080,1920) lands at (1920,0).
					canvas.rotate(270, pageBitmap.getWidth() / 2, pageBitmap.getWidth() / 2);
					canvas.drawBitmap(pageBitmap, 0, 0, null);
				}
			}
			return rotatedBitmap;

		} else {
			// 如果不为空，则不进行裁剪与旋转
			if (BitmapUtils.isBitmapNullOrRecycled(rotatedBitmap)) {
				synchronized (this) {
					// 竖屏方式下需要旋转，再裁剪
					if (LayoutPadding.needsRotation() && !isLandOrientation) {
						// 交换逻辑宽度，高度

						int temp = width;
						this.width = height;
						this.height = temp;
						Bitmap normalBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);

						final Canvas canvas = new Canvas(normalBitmap);
						canvas.rotate(270, this.pageBitmap.getWidth() / 2, this.pageBitmap.getWidth() / 2);
						canvas.drawBitmap(pageBitmap, 0,0, null);

						// 对旋转后图片进行裁剪，参数传入修改后的宽、高
						if (ReadSettings.getInstance().isShowRightSide()) {// 如果显示侧栏，应裁减掉左右侧栏部分
							// The crop keeps the columns between the two paddings. With width 1920
							// and 40 px on each side, it copies x 40 to 1880, giving a bitmap 1840
							// px wide.
							rotatedBitmap = Bitmap.createBitmap(normalBitmap, LayoutPadding.toPixels(LayoutPadding.getPadding().left), 0,
									this.width - LayoutPadding.toPixels(LayoutPadding.getPadding().right) - LayoutPadding.toPixels(LayoutPadding.getPadding().left),
									this.height);
						} else {// 如果不显示侧栏，不应裁剪掉右侧栏部分
							// Only the left padding is trimmed, so the crop runs from the left
							// padding to the right edge.
							rotatedBitmap = Bitmap.createBitmap(normalBitmap, LayoutPadding.toPixels(LayoutPadding.getPadding().left), 0, this.width - LayoutPadding.toPixels(LayoutPadding.getPadding().left),
									this.height);
						}
						if(!BitmapUtils.isBitmapNullOrRecycled(normalBitmap)) normalBitmap.recycle();
					} else {// 横屏方式下只需要裁剪
						// 对图片进行裁剪
						if (ReadSettings.getInstance().isShowRightSide()){// 如果显示侧栏，应裁减掉左右侧栏部分
							// Without rotation the crop is taken straight from pageBitmap in its
							// stored orientation, using the same padding rules.
							rotatedBitmap = Bitmap.createBitmap(pageBitmap, LayoutPadding.toPixels(LayoutPadding.getPadding().left),	0,
									this.width - LayoutPadding.toPixels(LayoutPadding.getPadding().right) - LayoutPadding.toPixels(LayoutPadding.getPadding().left),this.height);
						}else {// 如果不显示侧栏，不应裁剪掉右侧栏部分
								rotatedBitmap = Bitmap.createBitmap(pageBitmap, LayoutPadding.toPixels(LayoutPadding.getPadding().left), 0,	this.width - LayoutPadding.toPixels(LayoutPadding.getPadding().left),	this.height);
						}
					}
				}
			}
			return rotatedBitmap;
		}
	}

	public Bitmap getDefaultPageBitmap() {
			// Same as asking for a copy from a portrait caller.
			return getPageBitmap(false);
	}

	/**
	 * Stretches the left box image down the whole left edge. In landscape it draws on a canvas
	 * rotated 90 degrees about (w/2, w/2) and stretches the image to the canvas width instead of
	 * its height.
	 */
	private void drawLeftBox(Canvas canvas, Activity activity, boolean isLand) {
		Bitmap bmeBack;
		if (isLand) {
			bmeBack = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bookbox_hori_left);// 根据横竖屏显示不同的边框
		} else {
			bmeBack = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bookbox_left);
		}

		// 为左侧栏准备好画布
		canvas.save();
		RectF rec = new RectF(0, 0, bmeBack.getWidth(), canvas.getHeight());
		if (isLand) {
			canvas.rotate(90, canvas.getWidth() / 2, canvas.getWidth() / 2);
			rec.bottom = canvas.getWidth();
		}
		// 将左侧栏画布（带透明效果）划到画布上
		canvas.drawBitmap(bmeBack, null, rec, null);
		// restore undoes the rotation, so later drawing on the same canvas is not rotated.
		canvas.restore();

	}

	private void drawRightBox(Canvas canvas, Activity activity, boolean isLand) {
		Bitmap bmeBack;
		if (isLand) {
			bmeBack = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bookbox_right);
		} else {
			bmeBack = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bookbox_right);
		}

		// 为右侧栏准备好画布
		canvas.save();
		// Places the box against the right edge at the image's own width. In landscape the
		// rectangle is recomputed in rotated space from the canvas height and width.
		RectF rec = new RectF(canvas.getWidth() - bmeBack.getWidth(), 0, canvas.getWidth(),canvas.getHeight());
		if (isLand) {
			canvas.rotate(90, canvas.getWidth() / 2, canvas.getWidth() /2);
			rec.left = canvas.getHeight() - bmeBack.getWidth();
			rec.right = canvas.getHeight();
			rec.bottom = canvas.getWidth();
		}
		// 将右侧栏画布（带透明效果）划到画布上
		canvas.drawBitmap(bmeBack, null, rec, null);
		canvas.restore();

	}
	
	/**
	 * 图片平铺
	 * @param ctx 上下文环境
	 * @param bitmapCanvas 画布内容
	 * @param bitmap 要平铺的图片
	 * @param actWidth 屏幕宽
	 * @param actHeight 屏幕高
	 * @param textPaint 画笔
	 */
	public void drawTiled(Context ctx, Canvas bitmapCanvas, Bitmap bitmap, int actWidth, int actHeight, Paint textPaint) {
		// Returns without drawing when there is no canvas or no image.
		if (bitmapCanvas == null || bitmap == null) {
			return;
		}
		// The background at the one fixed asset path is stretched to fill the canvas. Every other
		// image is tiled at its natural size from the top-left corner.
		if (isImageBackground()){
			//图片规定为皮肤关系
			bitmapCanvas.drawBitmap(bitmap, null, new RectF(0,0,bitmapCanvas.getWidth(),
					bitmapCanvas.getHeight()), textPaint);
		}else{
			int imgWidth = bitmap.getWidth();
			int imgHeight = bitmap.getHeight();
			int rows = 0;
			int lines = 0;

			// Tile counts round up so a partial tile covers the edge. A width of 1080 with 256 px
			// tiles gives 4 with remainder 56, so rows is 5.
			if (actWidth % imgWidth == 0){
				rows = actWidth / imgWidth;
			}else{
				rows = actWidth / imgWidth + 1;
			}
			if (actHeight % imgHeight == 0){
				lines = actHeight / imgHeight;
			}else{
				lines = actHeight / imgHeight + 1;
			}

			for (int i = 0; i < lines; i++){
				for (int j = 0; j < rows; j++){
					bitmapCanvas.drawBitmap(bitmap, j * imgWidth, i * imgHeight, textPaint);
				}
			}
		}
	}
	
	/**
	 * 加载背景图片
	 * 
	 * @param ctx
	 * @return
	 */
	public Bitmap loadBackground(Context ctx) {
		String imgPath = settings.getBackgroundImagePath();
		// backgroundBitmap不为空，并且背景图片路径一样，那么直接使用该背景图片
		if (backgroundPath != null && backgroundPath.equals(imgPath)) {
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				return backgroundBitmap;
			}
		}
		try {
			// The asset is opened before the old bitmap is recycled, so a missing asset throws
			// first and leaves the previous background and its path in place.
			InputStream inStream = ctx.getAssets().open(imgPath);
			
			if(!BitmapUtils.isBitmapNullOrRecycled(backgroundBitmap)) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			backgroundBitmap = BitmapFactory.decodeStream(inStream);
			backgroundPath = imgPath;
		}  catch (Throwable ex) {
			// Any Throwable, out-of-memory included, is logged. The method then returns whatever
			// backgroundBitmap holds, which may be the old bitmap or null.
			com.tormelin.changdulib.util.Logger.e(ex);
		}
		return backgroundBitmap;
	}

	public void drawPage(Canvas canvas) {
		if (!BitmapUtils.isBitmapNullOrRecycled(pageBitmap)) {
			// A canvas wider than it is tall is treated as landscape. The portrait page is then
			// drawn rotated 270 degrees to fill it, the same mapping getPageBitmap uses.
			if (canvas.getWidth() > canvas.getHeight()) {
				canvas.save();
				canvas.rotate(270, pageBitmap.getWidth() / 2,
						pageBitmap.getWidth() / 2);
				canvas.drawBitmap(pageBitmap, 0, 0, null);
				canvas.restore();
			} else {
				canvas.drawBitmap(pageBitmap, 0, 0, null);
			}
		}

	}

	public void drawPageRegion(Canvas canvas, Rect region) {
		if (!BitmapUtils.isBitmapNullOrRecycled(pageBitmap)) {
			if (canvas.getWidth() > canvas.getHeight()) {
				canvas.save();
				// Maps the landscape region back into page coordinates before rotating. With
				// canvas height 1080, the region (100,200,300,400) becomes (680,100,880,300) and
				// is used as both source and destination.
				Rect newRegion = new Rect(canvas.getHeight() - region.bottom, region.left, canvas.getHeight()
						- region.bottom + region.height(), region.right);
				canvas.rotate(270, pageBitmap.getWidth() / 2,
						pageBitmap.getWidth() / 2);
				canvas.drawBitmap(pageBitmap, newRegion, newRegion, null);
				canvas.restore();
			} else {
				// A portrait canvas copies the region one to one.
				canvas.drawBitmap(pageBitmap, region, region, null);
			}

		}

	}
	
	public BitmapDrawable getDrawable(){
		// The drawable wraps the current page buffer and is recreated when that buffer is
		// replaced.
		if (pageDrawable == null || pageDrawable.getBitmap() != pageBitmap){
			pageDrawable = new BitmapDrawable(pageBitmap);
		}
		return pageDrawable;
	}
	
	/**
	 * Returns the live buffer itself, so anything drawn on it appears in later drawPage calls.
	 */
	public Bitmap getBuffer(){
		return pageBitmap;
	}
	
    /**
     * 在离屏bitmap上进行文字渲染
     * @param textPage
     * @param textPaint
     * @param vertical
     */
	public void drawTextPanel(TextPage textPage, Paint textPaint, boolean vertical) {
		// A null page draws nothing. Otherwise text is drawn straight into pageBitmap, so prepare
		// must already have created it.
		if (textPage != null) {
			Canvas pageCanvas = new Canvas(pageBitmap);
			pageCanvas.save();
			// Vertical text is turned 90 degrees about (w/2, w/2), the reverse of the 270-degree
			// turn used to show the page in landscape.
			if(vertical) pageCanvas.rotate(90, pageBitmap.getWidth() / 2, pageBitmap.getWidth() / 2);
			if (settings.getTurnMode() == 1) {// 左右标准模式
				// Turn mode 1 places the page at the left padding in pixels and the top padding.
				// Other modes draw at offset 0.
				textPage.drawPageAt(pageCanvas, LayoutPadding.toPixels(LayoutPadding.getPadding().left), LayoutPadding.getPadding().top, textPaint);
			} else {
				textPage.drawPage(pageCanvas, 0, textPaint);
			}
			pageCanvas.restore();
		}
	}
	
    public boolean isImageBackground(){
    	// Only this one asset path counts as the stretched image background; every other path is
    	// tiled.
    	return "TextBackImage/1/image.jpg".equals(settings.getBackgroundImagePath());
    }
}
