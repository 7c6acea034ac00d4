/*
 * Static bitmap helpers built mostly on native routines from the ImageProcessing library, which
 * the static initializer loads when the class is first used. The native routines do perspective
 * warping, alpha trimming, cropping, flipping, gray conversion and alpha blending. The Java
 * wrappers check arguments or allocate ARGB_8888 destination bitmaps, then pass them to the native
 * code to fill. File helpers decode with alpha kept and write PNG files. URI and intent helpers
 * resolve a picked image to a file path, then downsample and scale it so its longer side matches a
 * requested length.
 */
package com.skplanet.imgproc.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImgProcUtil {
	
	
	/**
	 * 경로와 함께 비트맵 형태로 처리된 결과 이미지를 리턴 
	 * arg1 : 원본영상
	 * arg2 : 결과영상
	 * return : true :  정상 동작
	 * 			false : 이상 동작
	 */
	public static boolean warpPerspectiveTransform(Bitmap srcBmp, Bitmap desBmp, ArrayList<PointF> srcPts, ArrayList<PointF> dstPts){

		// Holds the native warp result, which is returned unchanged.
		boolean ret = false; //이미지 API 수행이 잘 되어 있는지 확인하기 위한 변수
		// A null source or destination returns false before any native call.
		if(srcBmp==null ||desBmp == null) return false;//이미지가 들어온 상태가 유효한지 확인
        // Exactly four corner pairs are required; the point at index i of srcPts maps to the point
        // at index i of dstPts.
        if(srcPts.size()!=4 || dstPts.size() !=4) return false;//파라미터가 유효한지 확인
               
        //파라미터 별개값을 추출한다. 
        float src1x = srcPts.get(0).x;
        float src1y = srcPts.get(0).y;
        
        float src2x = srcPts.get(1).x;
        float src2y = srcPts.get(1).y;
        
        float src3x = srcPts.get(2).x;
        float src3y = srcPts.get(2).y;
        
        float src4x = srcPts.get(3).x;
        float src4y = srcPts.get(3).y;
        
        // Destination corners are unpacked in the same order as the source corners, so the pairs
        // stay aligned.
        float dst1x = dstPts.get(0).x;
        float dst1y = dstPts.get(0).y;
        
        float dst2x = dstPts.get(1).x;
        float dst2y = dstPts.get(1).y;
        
        float dst3x = dstPts.get(2).x;
        float dst3y = dstPts.get(2).y;
        
        float dst4x = dstPts.get(3).x;
        float dst4y = dstPts.get(3).y;
        
        //원근 변환을 위한 이미지 API를 호출한다. 
        ret = warpPerspectiveTransformInit(srcBmp,desBmp,src1x,src1y,src2x,src2y,src3x,src3y,src4x,src4y,dst1x,dst1y,dst2x,dst2y,dst3x,dst3y,dst4x,dst4y);
        
        if(ret)
            return true; 
        else 
        	return false;  
	}
	
	
	/**
     * 네이티브 코드의 드로잉 API를 호출
     */
    private static native boolean warpPerspectiveTransformInit(Bitmap res, Bitmap resDst,float srcX1, float srcY1,						  float srcX2, float srcY2, float srcX3, float srcY3,						  float srcX4, float srcY4,float dstX1, float dstY1,						  float dstX2, float dstY2, float dstX3, float dstY3,						  float dstX4, float dstY4);
    //트리밍하는 C 코드의 API를 호출
    public static native void trimalphabitmap(Bitmap res, int[] croparr) ;
    /**
	 * 트림 처리
	 * src 입력 이미지 
	 * return 트림 처리 된 이미지
	 */
	public static  Bitmap trim(Bitmap src)
	{
		Bitmap res = src; 
		// The native call fills this as {left, top, right, bottom}; for example {10,20,110,70}
		// yields a 100x50 crop starting at (10,20).
		int[] croprect = new int[4];//기억할 위치를 지정
		//대상에 대한 언알파 트림 처리
		trimalphabitmap(src,croprect);
		int cropw = croprect[2]-croprect[0];
		int croph = croprect[3]-croprect[1];
		// If the width or height is zero or negative, no crop is made and the input bitmap
		// instance itself is returned.
		if(cropw>0&&croph>0) 
		{
			res = Bitmap.createBitmap(src, croprect[0],croprect[1],cropw,croph );
		}
		return res ;
	}//end of trim
	
	
	//비트맵과 이미지 처리를 위한 네이티브 함수
	//파라미터 이미지 대상 및 이미지 결과 좌표 포함 이미지 처리
	public static native Bitmap cropbitmap(Bitmap srcbmp, Bitmap dstbmp, int x,int y)  ;
	public static native void convertGrayImg(Bitmap srcbmp, Bitmap dstbmp);

	public static native Bitmap regression(Bitmap src, Bitmap dst);

	public static native void copyAlpha(Bitmap srcBmp, Bitmap desBmp, int depth);
	public static native Bitmap chgDepthAlphaColor(Bitmap src, int gap, int deleteValue);

	public static native Bitmap alphaBlending(Bitmap alphaBitmap, Bitmap noneAlphaBitmap);
	/**
	 * The flip natives write into a caller-supplied destination; the single-argument hflip and
	 * vflip overloads allocate it.
	 */
	public static native void hflip(Bitmap srcbmp, Bitmap dstbmp);
	
	public static native void vflip(Bitmap srcbmp, Bitmap dstbmp);

	/**
	 * 호스트パス를 이용해서 알파 정보를 포함해서 이미지를 취득
	 * @param filename
	 * @return
	 */
	public static Bitmap decodeAlphaBitmapFromFile(String filename) {
		// A sample size of 1 decodes at full resolution.
		return decodeAlphaBitmapFromFile(filename, 1);
	}
	/**
	 * 호스트パス를 이용해서 알파 정보를 포함해서 이미지를 취득
	 * @param filename
	 * @return
	 */
	public static Bitmap decodeAlphaBitmapFromFile(String filename, int sample) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Config.ARGB_8888; // retain alpha
		// A value of 2 halves each dimension; BitmapFactory treats values of 1 or less as 1.
		options.inSampleSize = sample;
		Bitmap alphaBitmap = null;
		try {
			alphaBitmap = BitmapFactory.decodeFile(filename, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is null if decoding failed, whether decodeFile returned null or threw.
		return alphaBitmap;
	}
	/**
	 * 비트맵을 알파정보도 저장해서 처리하도록 업데이트
	 * @param rgbBMP
	 * @param alphaBMP
	 * @param dstRGBFileName
	 */
	public static void saveAlphaBitmapToFile(Bitmap rgbBMP, Bitmap alphaBMP, String dstRGBFileName) {
		// Inserts "_alpha" before the last four characters, so "out/img.png" becomes
		// "out/img_alpha.png"; this requires a name of at least four characters ending in a
		// four-character extension such as ".png".
		String dstAlphaFileName = dstRGBFileName.substring(0, dstRGBFileName.length() - 4) + "_alpha" +  dstRGBFileName.substring(dstRGBFileName.length() - 4);
		// Both bitmaps are written as PNG by saveBitmapToFileCache, whatever the extension; write
		// errors are only printed.
		saveBitmapToFileCache(rgbBMP, dstRGBFileName);
		saveBitmapToFileCache(alphaBMP, dstAlphaFileName);
	}
	/**
	 * 비트맵을 알파정보도 저장해서 처리하도록 업데이트
	 * @param rgbBMP
	 * @param dstRGBFileName
	 */
	public static void saveAlphaBitmapToFile(Bitmap rgbBMP, String dstRGBFileName) {
		// Writes only the RGB file; no "_alpha" companion file is produced.
		saveBitmapToFileCache(rgbBMP, dstRGBFileName);
	}

	/**
	 * 이미지 저장 처리
	 */
	public static void saveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
		// 마지막 아웃 풋 처리
		File fileCacheItem = new File(strFilePath);
		// Starts as null so the finally block can tell whether the stream was ever opened.
		OutputStream out = null;
		try {
			// 처리를 위한 예외 사항 처리하면서 체크
			out = new FileOutputStream(fileCacheItem);
			// PNG is lossless, so the quality value 100 has no effect, and the alpha channel is
			// kept in the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Flushing and closing in finally releases the file even if compress threw.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static Bitmap rotate(Bitmap src, int degrees) {
		// A zero angle or null input returns the same instance without allocating.
		if (degrees == 0 || src == null) return src;
		Bitmap dst = null;

		Matrix matrix = new Matrix();
		// Rotates about the centre; createBitmap with a matrix sizes the result to the rotated
		// bounds, so 90 degrees on a 400x300 bitmap gives 300x400.
		matrix.setRotate(degrees, (float) src.getWidth() / 2, (float) src.getHeight() / 2);

		try {
			dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
			if (src != dst) {
				src = dst;
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			
		}

		// If allocation or creation failed, the original unrotated bitmap is returned.
		return src;
	}

	
	public static Bitmap cropAlphaBitmap(Bitmap originalBmp, int x, int y, int newWidth, int newHeiht)
	{
		int cropW = newWidth; // 자르고자 하는 그림 크기 ( 새로이 설정되는 그림의 가로 길이 )
		int cropH = newHeiht; // 자르고자 하는 그림 크기 ( 새로이 설정되는 그림의 세로 길이 )
		Bitmap dstbmp = null;

		// When the requested rectangle is the whole bitmap, the same instance is returned without
		// copying.
		if(x== 0&&y==0 &&originalBmp.getWidth() == newWidth && originalBmp.getHeight() == newHeiht)
			dstbmp = originalBmp;
		else{
			// 확장할 크기를 미리 정해서 만들어 놓는다. 
			Bitmap resized = Bitmap.createBitmap((x+cropW)>originalBmp.getWidth()?(originalBmp.getWidth()-x):cropW, (y+cropH)>originalBmp.getHeight()?(originalBmp.getHeight()-y):cropH, Config.ARGB_8888);
			// The destination is clamped at the right and bottom edges: on a 100-wide bitmap, x=80
			// with newWidth=50 gives a width of 20.
			dstbmp = cropbitmap(originalBmp,resized,x,y);
		}
		return dstbmp;
	}

	public static Bitmap hflip(Bitmap srcbmp) {
		// The destination matches the source size in ARGB_8888, and the native flip fills it.
		Bitmap dstbmp = Bitmap.createBitmap(srcbmp.getWidth(),srcbmp.getHeight(),Config.ARGB_8888);
		hflip(srcbmp, dstbmp);
		return dstbmp ;
	}
	public static Bitmap vflip(Bitmap srcbmp) {
		Bitmap dstbmp = Bitmap.createBitmap(srcbmp.getWidth(),srcbmp.getHeight(),Config.ARGB_8888);
		vflip(srcbmp, dstbmp);
		return dstbmp ;
	}
	public static void copyAlpha(Bitmap fBmp,	Bitmap bBmp) {
		// Uses a depth of 0 for the native copy.
		copyAlpha(fBmp,bBmp,0);
	}
	/**
	 * Converts EXIF rotation codes into clockwise degrees for rotate(); every other code,
	 * including the mirrored ones, maps to 0.
	 */
	public static int exifOrientationToDegrees(int exifOrientation) {
	    if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
	        return 90;
	    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
	        return 180;
	    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
	        return 270;
	    }
	    return 0;    
	}
	
	
	public static String getFilePathByUri(Activity act, Uri uri)
	{
		String path;
		try {
			String scheme = uri.getScheme();
			// For content URIs, the file path comes from the MediaColumns.DATA column of the first
			// row.
			if (scheme != null && scheme.compareTo("content") == 0) {
				Cursor cursor = act.getContentResolver().query(uri, null, null, null, null);
				try {
				// An empty cursor yields the literal "unknown".
				if (cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
					Uri contentUri = Uri.parse(cursor.getString(column_index));

					path = contentUri.toString();
				} else {
					path = "unknown";
				}
				} finally {
					if (cursor != null) cursor.close();
				}
			}
			else if (scheme != null && scheme.compareTo("file") == 0) {
				path = uri.getPath();
			}
			else {
				// Any other scheme, or no scheme, falls back to the URI's string form.
				path = uri.toString();
			}
		} catch (Exception e) {
			// Any exception, such as a missing DATA column or a null cursor, also falls back to
			// the URI string.
			path = uri.toString();
		}
		return path;
	}

	public static String getFilePathByUri(ContentResolver contentResolver, Uri uri){

		String Sdcard_path = null;
		
		
		if(uri.getScheme().toString().compareTo("content")==0) 
		{
			Cursor cursor = contentResolver.query(uri, null, null, null, null);
			try {
			if (cursor.moveToFirst()) {      ;           
				int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
				Uri filePathUri = Uri.parse(cursor.getString(column_index));                
				Sdcard_path = filePathUri.toString();
			}
			else
				Sdcard_path = "unknown";
			} finally {
				if (cursor != null) cursor.close();
			}

		}
		else
		{
			if(uri.getScheme().compareTo("file")==0){                
				Sdcard_path = uri.toString();
			}

			else
				Sdcard_path =  "unknown" + "_" + uri.toString();
		} 


		return Sdcard_path ;
	}
	
	public static Bitmap loadImageFromIntent(Activity activity, Intent data, int longLen){

		int displayWidth = 0, displayHeight = 0;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The display size is used only to choose the power-of-two sample size.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayWidth = displayMetrics.widthPixels;
		displayHeight = displayMetrics.heightPixels;

		Bitmap bitmap = null;
		try{
			
			//이미지 파일 경로 취득
			String strFilePath = ImgProcUtil.getFilePathByUri(activity, data.getData());
			
			//파일로 부터 이미지를 디코딩하여 Bitmap객체 생성
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This first pass decodes bounds only: it fills outWidth and outHeight without
			// allocating pixels.
			BitmapFactory.decodeFile(strFilePath, options);

			// For a 4000x3000 image on a 1080x1920 screen, the ratios are 3.70 and 1.56;
			// log2(3.70)=1.89 truncates to 1, giving 2. Images smaller than the screen get 1 or 0,
			// which BitmapFactory treats as 1.
			int inSampleSize = (int)Math.pow(2, (int)(Math.log(Math.max((float)options.outWidth/(float)displayWidth, (float)options.outHeight/(float)displayHeight))/Math.log(2)));
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			Bitmap bitmap2 = BitmapFactory.decodeFile(strFilePath, options);
			
			int srcWidth = bitmap2.getWidth();
			int srcHeight = bitmap2.getHeight();
			float wRatioF = (float) longLen/(float)srcWidth;
			float hRatioF = (float) longLen/(float)srcHeight;
			// The smaller ratio makes the longer side equal longLen: 2000x1500 with longLen 1000
			// gives 1000x750. Smaller images are scaled up.
			float ratioF = Math.min(wRatioF, hRatioF);
			int dstWidth = (int)((float)srcWidth*ratioF);
			int dstHeight = (int)((float)srcHeight*ratioF);
			bitmap = Bitmap.createScaledBitmap(bitmap2, dstWidth, dstHeight, true);

		} catch(Exception e){
			e.printStackTrace();
		}	

		// Returns null if any step threw.
		return bitmap;
	}
	
	
public static final int RETURN_ONLY_RESULT = 1;
	
	public static final int RETURN_WITH_HIGHLIGHT_RESULT = 2;
	
	public static final int RETURN_WITH_CONTOUR_RESULT = 3;
	
	public static final int RETURN_WITH_BACKGROUND = 4;
	
	public static final int RETURN_WITH_BLURRED_BACKGROUND = 5;
	
	static {
		// Loads libImageProcessing when the class is initialised, before any native method above
		// can be called.
		System.loadLibrary("ImageProcessing");
	}

}
