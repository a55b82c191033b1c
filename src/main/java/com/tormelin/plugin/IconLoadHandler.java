/*
 * Handles any message by decoding the image file and showing it in the view, scaled to the width
 * and height of the reference bitmap. The reference bitmap supplies only its size and is never
 * drawn.
 */
package com.tormelin.plugin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.common.BitmapUtils;

import java.io.File;

class IconLoadHandler extends Handler {
	private final File file;
	private final Bitmap bitmap;
	private final ImageView view;

	IconLoadHandler(File file, Bitmap bitmap, ImageView view) {
		this.file = file;
		this.bitmap = bitmap;
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (file != null && file.exists() && file.isFile() && !BitmapUtils.isBitmapNullOrRecycled(bitmap) && view != null) {
			BitmapDrawable bd = new BitmapDrawable(ApplicationInit.appContext.getResources(), file.getAbsolutePath());
			Bitmap oldBitmap = bd.getBitmap();
			// If decoding the file gives no bitmap, the view keeps its current image.
			if (oldBitmap == null) return;
			Bitmap newBitmap = Bitmap.createScaledBitmap(oldBitmap, bitmap.getWidth(), bitmap.getHeight(), true);
			// createScaledBitmap can return the source itself when the sizes already match, so the
			// decoded bitmap is recycled only when it differs in size from the one shown.
			if(oldBitmap.getWidth() != bitmap.getWidth() || oldBitmap.getHeight() != bitmap.getHeight()) {
				oldBitmap.recycle();
			}
			view.setImageBitmap(newBitmap);
		}
	}

}
