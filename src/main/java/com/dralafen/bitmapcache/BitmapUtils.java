/*
 * Decodes image files and streams into bitmaps that fit a requested size, and recycles bitmaps
 * without touching the image manager's shared default bitmap. InitImgMgr has to be called for that
 * guard to work; until then recycleBitmap recycles any live bitmap. A decode reads the whole input
 * into memory and runs a bounds-only pass. It then decodes with a sample size from
 * DirectUIWindow.computeSampleSize, retries once in RGB_565 after an out-of-memory error, and
 * finally scales the result to the target size.
 */
package com.dralafen.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.view.DirectUIView.DirectUIWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapUtils 
{
	//正在使用的图片管理器，它的默认图是共用的，不能回收
	private static internetImgMgr m_ImgMgr = null;

	public static void InitImgMgr(internetImgMgr imgMgr)
	{
		m_ImgMgr = imgMgr;
	}

	/**
	 * Frees what the collector can before a retry.
	 */
	public static void handleOutOfMemory()
	{
		// Collects first and then runs pending finalizers, so memory freed by finalizable objects
		// is available for the RGB_565 retry in decodeInputStreamToBitmap.
		System.gc();
		System.runFinalization();
	}

	/**
	 * Recycles the bitmap unless it is null, already recycled, or the manager's shared default.
	 */
	public static void recycleBitmap(Bitmap bmp)
	{
		if( bmp == null || bmp.isRecycled() )
			return;
		if( m_ImgMgr != null && bmp == m_ImgMgr.getDefBmp() )
			return;
		bmp.recycle();
	}

	/**
	 * Decodes the file no larger than width x height (0 means full size); null on failure.
	 */
	public static Bitmap decodeFileToBitmap(File file, int width, int height, boolean bExact)
	{
		if( file == null || !file.exists() )
			return null;
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				// The file length is passed as the size hint, so the buffer is presized to the
				// whole file.
				return decodeInputStreamToBitmap(in, file.length(), width, height, bExact);
			}
			finally
			{
				// Closing in finally releases the file on every path; a failure to close is caught
				// below and turns into null.
				in.close();
			}
		}
		catch( Throwable e )
		{
			return null;
		}
	}

	/**
	 * Reads the stream (nLength is a size hint, 0 if unknown) and decodes it to fit inside
	 * width x height, keeping its aspect, or to exactly that size when bExact. Null on failure.
	 */
	public static Bitmap decodeInputStreamToBitmap(InputStream in, long nLength, int width, int height, boolean bExact)
	{
		try
		{
			// A hint of 0 or less falls back to a 32 KB buffer that grows as needed.
			ByteArrayOutputStream out = new ByteArrayOutputStream(nLength > 0 ? (int)nLength : 32 * 1024);
			byte[] buf = new byte[8 * 1024];
			int n;
			while( (n = in.read(buf)) > 0 )
				out.write(buf, 0, n);
			byte[] data = out.toByteArray();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// A bounds-only decode allocates no pixels and only fills outWidth and outHeight; data
			// that is not a decodable image leaves them non-positive, so null is returned.
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			if( opts.outWidth <= 0 || opts.outHeight <= 0 )
				return null;
			// A non-positive bound means full size, so the sample size is computed against the
			// image's own dimensions.
			if( width <= 0 || height <= 0 )
			{
				width = opts.outWidth;
				height = opts.outHeight;
			}
			// Sampling only shrinks by whole factors, so the decoded bitmap can still exceed the
			// bounds; the scaling step below trims it.
			opts.inSampleSize = DirectUIWindow.computeSampleSize(opts, width, height);
			opts.inJustDecodeBounds = false;

			Bitmap bmp = null;
			try
			{
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			}
			catch( OutOfMemoryError e )
			{
				handleOutOfMemory();
				// The retry uses 2 bytes per pixel instead of ARGB_8888's 4; a second
				// OutOfMemoryError reaches the outer catch and gives null.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			}
			if( bmp == null )
				return null;

			int w = width, h = height;
			if( !bExact )
			{
				// Fits inside the bounds without upscaling: for bounds 200x200 and a decoded
				// 400x300, scale = min(1, min(0.5, 0.667)) = 0.5, which gives 200x150; a 100x80
				// bitmap keeps scale 1.
				double scale = Math.min(1.0, Math.min(1.0 * width / bmp.getWidth(), 1.0 * height / bmp.getHeight()));
				// Math.max keeps each side at least 1 pixel for very thin images.
				w = Math.max(1, (int)(bmp.getWidth() * scale));
				h = Math.max(1, (int)(bmp.getHeight() * scale));
			}
			if( w == bmp.getWidth() && h == bmp.getHeight() )
				return bmp;
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
			// createScaledBitmap can hand back the source bitmap itself, so the source is recycled
			// only when a new bitmap was made.
			if( scaled != bmp )
				bmp.recycle();
			return scaled;
		}
		catch( Throwable e )
		{
			return null;
		}
	}
}
