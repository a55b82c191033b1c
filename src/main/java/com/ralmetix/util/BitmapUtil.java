/*
 * Static helpers for Android images: they read drawable and image-file sizes into Size, convert
 * between Bitmap, Drawable and PNG bytes, pick a StateListDrawable's current child, clip bitmaps
 * to rounded corners or circles, release drawables and bitmaps, and write bitmaps to files. Most
 * conversions go through toBitmap, which returns a bitmap only for a BitmapDrawable, so other
 * drawable types come back as null or count as invalid. getDrawableSize and getRoundedCornerBitmap
 * read the Context held by ContextUtil, so ContextUtil.setAppContext must have run first.
 */
package com.ralmetix.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
* 位图或者图片处理工具类 
*/
public class BitmapUtil {

	/**
	 * 返回Drawable资源的宽高 
	 * @param id Drawable资源的id 
	 * @return 返回Drawable资源的宽高 
	 */
	public static Size getDrawableSize(int id) {
		// Stays 0x0 when id is 0, so callers get a size without a resource lookup.
		Size size = new Size(0, 0);
		
		if (id != 0) {
			// Relies on the Context stored by ContextUtil.setAppContext; getAppContext returns
			// null until that call.
			Drawable drawable = ContextUtil.getAppContext().getResources().getDrawable(id);
			size = new Size(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		
		return size;
	}

	/**
	 * 读取文件高宽 
	 * @param path 图片的文件路径  
	 */
	public static Size getImageFileSize(String path) {
		// Stays 0x0 for an empty path or a file that does not exist.
		Size size = new Size(0, 0);
		
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				// Only the header is decoded, so no pixel memory is allocated; outWidth and
				// outHeight are -1 if the file cannot be decoded.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				
				size = new Size(options.outWidth, options.outHeight);
			}
		}
		
		return size;
	}
	
	/**
	 * 生成drawable 
	 * @param bitmap
	 * @return
	 */
	public static Drawable toDrawable(Bitmap bitmap) {
		return bitmap != null ? new BitmapDrawable(bitmap) : null; 
	}
	
	/**
	 * 从drawable中提取Bitmap 
	 * @param drawable
	 * @return
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// Any other drawable type, including StateListDrawable and LayerDrawable, yields null; the
		// returned bitmap is the drawable's own, not a copy.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap; 
	}
	
	/**
	 * Decodes encoded image bytes into a BitmapDrawable; a null or empty buffer gives null.
	 */
	public static Drawable decodeDrawable(byte[] buffer) {
		Drawable drawable = null;
		if (buffer != null && buffer.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}
	
	/**
	 * 解码Bitmap 
	 * @param buffer
	 * @return
	 */
	public static Bitmap decodeBitmap(byte[] buffer) {
		Bitmap bitmap = null;
		if (buffer != null && buffer.length > 0) {
			Drawable drawable = new BitmapDrawable(BitmapFactory.
				decodeByteArray(buffer, 0, buffer.length));
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap; 
	}
	
	/**
	 * 将Bitmap转换成png字节数组 
	 * @param bitmap
	 * @return
	 */
	public static byte[] compressToPngBytes(Bitmap bitmap) {
		byte[] bytes = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// If compression throws, the stack trace is printed and null is returned.
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				
				baos.flush();
				bytes = baos.toByteArray();
			} catch(Exception e){
				e.printStackTrace();
			}finally {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}
	
	/**
	 * 将drawable转换成png字节数组 
	 * @param drawable
	 * @return
	 */
	public static byte[] drawableToPngBytes(Drawable drawable) {
		byte[] bytes = null;
		// Same PNG encoding as compressToPngBytes, applied to the bitmap inside a BitmapDrawable;
		// other drawable types give null.
		Bitmap bitmap = toBitmap(drawable);
		
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				
				baos.flush();
				bytes = baos.toByteArray();
			} catch(Exception e){
				e.printStackTrace();
			}finally {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return bytes;
	}

	/**
	 * 对StateListDrawable状态处理
	 * @param drawable
	 * @param state 需要处理的状态 
	 * @param defaultState 默认状态 
	 * @return 状态处理后的Drawable
	 */
	public static Drawable resolveState(StateListDrawable drawable, int[] state, int[] defaultState) {
		Drawable result = null;
		if (drawable != null) {
			
			// 设置状态 
			if (state != null && defaultState != null) {
				// setState changes the drawable passed in, so anyone sharing it sees the new state
				// afterwards.
				drawable.setState(state);
				// getCurrent is null when no child matched the state just set.
				result = drawable.getCurrent();
				
				// 如果设置不成功, 则设置为默认状态
				if (result == null) {
					drawable.setState(defaultState);
					result = drawable.getCurrent();
				}
			} else if (state != null && defaultState == null) {
				drawable.setState(state);
				result = drawable.getCurrent();
			} else if (state == null && defaultState != null) {
				drawable.setState(defaultState);
				result = drawable.getCurrent();
			}
			
			// 如果设置不成功, 则设置为空状态 
			if (result == null) {
				// An empty state set matches a child declared without state conditions.
				drawable.setState(new int[] {});
				result = drawable.getCurrent();
			}
		}
		return result;
	}
	
	/**
	 * 对StateListDrawable状态处理
	 * @param drawable
	 * @param state 需要处理的状态 
	 * @param defaultState 默认状态 
	 * @return 状态处理后的Drawable
	 */
	public static Bitmap resolveStateBitmap(StateListDrawable drawable, int[] state, int[] defaultState) {
		// Null when the chosen child is not a BitmapDrawable, for example a color or shape.
		return toBitmap(resolveState(drawable, state, defaultState));
	}
	
	/**
	 * 将Drawable转化为拥有圆角的布局大小
	 * @param drawable
	 * @param rect
	 * @param radius
	 * @param config
	 * @return
	 */
	public static Drawable roundCornerDrawable(Drawable drawable, Rect rect, int radius, Bitmap.Config config){
		// Only BitmapDrawable sources work; otherwise toBitmap gives null and the result is null.
		return toDrawable(roundCornerBitmap(toBitmap(drawable), rect, radius, config));
	}
	
	/**
	 * 将Bitmap转化为拥有圆角的布局大小
	 * @param srcBitmap 位图
	 * @param rect 圆角大小
	 * @param radius 半径
	 * @param config 位图位数
	 * @return 圆角后的位图
	 */
	public static Bitmap roundCornerBitmap(Bitmap srcBitmap, Rect rect, int radius, Bitmap.Config config) {
		Bitmap result = null;
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			// The whole source area is scaled into the target size when drawn; the grey rounded
			// rectangle is drawn first and SRC_IN keeps source pixels only where that shape is
			// opaque, leaving transparent corners.
			Rect oldRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
			// Only the size of rect is used, not its offset: rect (10,10,110,60) gives a 100x50
			// bitmap.
			rect = rect == null ? oldRect : rect;
			
			// 位图
			result = Bitmap.createBitmap(
					rect.right - rect.left,
					rect.bottom - rect.top, config);
			
			// 画布
			Canvas canvas = new Canvas(result);
			// 画笔
			Paint paint = new Paint();
			// 矩形区域
			RectF rectF = new RectF(0, 0, rect.width(), rect.height());
			
			// 抗锯齿
			paint.setAntiAlias(true);
			
			// 空白处
			canvas.drawColor(Color.TRANSPARENT);
			// 颜色
			paint.setColor(0xFF424242);
			// 图形
			canvas.drawRoundRect(rectF, radius, radius, paint);
			// 模式
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			// 填充位图
			canvas.drawBitmap(srcBitmap, oldRect, new Rect(0, 0, rect.width(), rect.height()), paint);
		}
		return result;
	}
	
	/**
	 * 清除Callback回调 
	 * @param drawable
	 */
    public static void clearDrawableCallbacks(Drawable drawable) {
    	// Recurses into each layer of a LayerDrawable, so only leaf drawables lose their callback,
    	// not the LayerDrawable itself.
    	if (drawable != null) {
    		if (drawable instanceof LayerDrawable) {
    			LayerDrawable layerDrawable = (LayerDrawable) drawable;
    			
    			int nLength = layerDrawable.getNumberOfLayers();
    			for (int i = 0; i < nLength; i++) {
    				clearDrawableCallbacks(layerDrawable.getDrawable(i));
    			}
    		} else {
    			drawable.setCallback(null);
    		}
    	}
    }
    
    /**
     * 回收Drawable
     * @param drawable
     */
    public static void recycleDrawable(Drawable drawable) {
    	if (drawable != null) {
    		// Layers are handled recursively; a StateListDrawable only loses its callback, and its
    		// children's bitmaps are not recycled.
    		if (drawable instanceof LayerDrawable) {
    			LayerDrawable layerDrawable = (LayerDrawable) drawable;
    			
    			int nLength = layerDrawable.getNumberOfLayers();
    			for (int i = 0; i < nLength; i++) {
    				recycleDrawable(layerDrawable.getDrawable(i));
    			}
    		} else if (drawable instanceof StateListDrawable) {
    			drawable.setCallback(null);
    		} else if (drawable instanceof BitmapDrawable) {
    			drawable.setCallback(null);
				Bitmap bmp = toBitmap(drawable);
				// A recycled bitmap can no longer be drawn, so other drawables or views sharing it
				// must stop using it; the check makes a second call harmless.
				if (bmp != null && !bmp.isRecycled()) {
        				bmp.recycle();
        			}
    		} else {
    			drawable.setCallback(null);
    		}
    	}
    }
    
    /**
     * 回收Bitmap 
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
    	// Null and already recycled bitmaps are skipped, so repeated calls are allowed.
    	if (bitmap != null && !bitmap.isRecycled()) {
    		bitmap.recycle();
    	}
    }
    
    /**
     * 判断bitmap是否被回收
     * @param bitmap
     * @return 被回收了, 返回TRUE, 否则, 返回FALSE
     */
    public static boolean isBitmapRecycled(Bitmap bitmap) {
    	// Null counts as not recycled here, unlike isBitmapInvalid.
    	return bitmap != null && bitmap.isRecycled();
    }
    
    /**
     * 判断drawable是否被回收
     * @param drawable
     * @return 被回收了, 返回true, 否则, 返回FALSE
     */
    public static boolean isDrawableRecycled(Drawable drawable) {
    	// Drawables that are not BitmapDrawable report false, because toBitmap gives null.
    	return isBitmapRecycled(toBitmap(drawable));
    }
    
    /**
     * 位图失效 
     * @param bitmap
     * @return 失效, 返回true, 否则, 返回false 
     */
    public static boolean isBitmapInvalid(Bitmap bitmap) {
    	return bitmap == null || bitmap.isRecycled();
    }
    
    /**
     * 位图失效 
     * @param drawable
     * @return 失效, 返回true, 否则, 返回false 
     */
    public static boolean isDrawableInvalid(Drawable drawable) {
    	// Any drawable that is not a BitmapDrawable counts as invalid, because toBitmap gives
    	// null.
    	return isBitmapInvalid(toBitmap(drawable));
    }
    
    /**
     * An empty or null path returns false without touching the file system; otherwise
     * saveBitmapToFile does the work.
     */
    public static boolean saveBitmap(Bitmap bitmap, String savePath, CompressFormat format) {
    	boolean result = !TextUtils.isEmpty(savePath);
    	
    	if (result) {
    		result = saveBitmapToFile(bitmap, new File(savePath), format);
    	}
    	return result;
    }
    
    /**
     * The result is whatever compress reports; a null format falls back to PNG at quality 100, and
     * exceptions are printed, not thrown.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File saveFile, CompressFormat format) {
    	boolean result = false;
    	
    	if (saveFile != null && bitmap != null && !bitmap.isRecycled()) {
			BufferedOutputStream os = null;
	    	try {
	    		// Parent directories are created only for a new file; an existing file is
	    		// truncated and overwritten by FileOutputStream.
	    		if (!saveFile.exists()) {
    				saveFile.getParentFile().mkdirs();
    				saveFile.createNewFile();
    			}
	    		
	    		os = new BufferedOutputStream(new FileOutputStream(saveFile));
				result = bitmap.compress(format == null ? CompressFormat.PNG : format, 100, os);
				os.flush();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
    	}
    	
    	return result;
    }
    
    /**
	 * 获取位图所占内存大小
	 * @param bmp
	 * @return
	 */
	public static int getBitmapByteCount(Bitmap bmp) {
		// Row stride times height: a 100x50 ARGB_8888 bitmap with 400-byte rows gives 20000.
		return bmp.getRowBytes() * bmp.getHeight();
	}
	
	/**
	 * Output is nWidth x nHeight ARGB_8888 with a corner radius of half the smaller side, so a
	 * square becomes a circle: 80x60 gives 60/2 = 30 and a pill shape.
	 */
	public static Bitmap createCircleBitmap(Bitmap bitmap, int nWidth, int nHeight) {
		Bitmap bmpCircle = null;
		// Exceptions, such as createBitmap rejecting a non-positive size, are printed and give
		// null.
		try {
			if (!isBitmapInvalid(bitmap)) {
					bmpCircle = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
				    Paint paint = new Paint();
			        paint.setAntiAlias(true);
			        paint.setColor(0xFF424242);
			        
			        Rect rect = new Rect(0, 0, nWidth, nHeight);
			        RectF rectF = new RectF(rect);
			        float roundPx = nHeight > nWidth ? nWidth / 2 : nHeight / 2;
			        
			        Canvas canvas = new Canvas(bmpCircle);
			        canvas.drawARGB(0, 0, 0, 0);
			        
			        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			        
			        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			        // The source is copied unscaled from its top-left corner and cropped to the
			        // output size.
			        canvas.drawBitmap(bitmap, rect, rect, paint);
			        canvas.save();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		return bmpCircle;
	}
	
	/**
	 * The radius is PayUtil.dipToPx of 7.0 with the Context from ContextUtil, which must already
	 * be set.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		
		return createRoundedBitmap(bitmap, PayUtil.dipToPx(ContextUtil.getAppContext(), 7.0F));
	}

	/**
	 * 功能描述：获取圆角图片
	 * @param bitmap	原图bitmap
	 * @param pixel		圆角的弧度
	 * @return Bitmap	圆角图片
	 */
	public static Bitmap createRoundedBitmap(Bitmap bitmap, int pixel) {
        Bitmap bmpCircle = null;
        try {
        	if (!isBitmapInvalid(bitmap)) {
    			// Keeps the source size; unlike createCircleBitmap, the whole bitmap is used and
    			// only corners of radius pixel are cut away.
    			bmpCircle = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    		    Paint paint = new Paint();
    	        paint.setAntiAlias(true);
    	        paint.setColor(0xFF424242);
			
    	        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	        RectF rectF = new RectF(rect);
    	        float roundPx = pixel;
    	        
    	        Canvas canvas = new Canvas(bmpCircle);
    	        canvas.drawARGB(0, 0, 0, 0);
    	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    	        
    	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	        canvas.drawBitmap(bitmap, rect, rect, paint);
    	        canvas.save();
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        return bmpCircle;
    }
}
