/*
 * Manages the app's folders on external storage and the image files in them. The first
 * getInstance() creates a "photopunch" folder with PunchShots, PhotoPunch and downloadimages
 * subfolders and keeps their paths. The generate methods use those paths to build time-based file
 * names. Saved punch shots are listed from the PunchShots folder and removed through MediaStore,
 * with a direct file delete as fallback. scanfile hands new files to the media scanner, and
 * getRecentPhoto asks MediaStore for the newest image under DCIM.
 */
package com.cysanix.adf.photopunch.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cysanix.adf.photopunch.adapter.PunchShotData;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.LogU;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class MediaScannerUtils {
	static final String logTag = MediaScannerUtils.class.getSimpleName();
	
	private static MediaScannerUtils instance = null;
	private String externalPath = "";
	private String punchshotPath = "";
	private String finalImagePath = "";
	private String imagePath = "";
	
	MediaScannerConnection scannerConnection = null;
	
	final String[] imageProjection = { 
    		MediaStore.Images.Media._ID, 
    		MediaStore.Images.Media.DATE_TAKEN, 
            MediaStore.Images.Media.DATA, 
            MediaStore.Images.Media.DATE_MODIFIED 
    };
    
    /**
     * Matches rows whose file path starts with path (LIKE "path%") and sorts them in descending
     * order by the projection column at projectIndex. getRecentPhoto passes 1, which is
     * DATE_TAKEN.
     */
    private Cursor queryImagesByPath(ContentResolver cr, String path, int projectIndex ) {
        final String whereClause = "_data" + " LIKE ? ";
        final String[] whereArgs = new String[] { path + "%" }; // % means all path at end
        return cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, whereClause, whereArgs, imageProjection[projectIndex] + " DESC");
    }
    
    /**
     * A failed mkdirs is ignored and the path is still stored, so writing to a folder that could
     * not be created fails later at the caller.
     */
    private void createDirectories() {		
		externalPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "photopunch";
		File directory = new File(externalPath);
		
		if ( directory.exists() == false ) {
			if ( directory.mkdirs() == false ) {				
			}
		}
		
		punchshotPath = externalPath + File.separator + "PunchShots";
		directory = new File(punchshotPath);
		
		if ( directory.exists() == false ) {
			if ( directory.mkdirs() == false ) {
			}
		}
		
		finalImagePath = externalPath + File.separator + "PhotoPunch";
		directory = new File(finalImagePath);
		
		if ( directory.exists() == false ) {
			if ( directory.mkdirs() == false ) {				
			}
		}
		
		imagePath = externalPath + File.separator + "downloadimages";
		directory = new File(imagePath);
		
		if ( directory.exists() == false ) {
			if ( directory.mkdirs() == false ) {
			}
		}
    }
	
	public synchronized static MediaScannerUtils getInstance() {
		if ( instance == null ) {
			instance = new MediaScannerUtils();
			
			instance.createDirectories();
		}
		
		return instance;
	}
	
	/**
	 * Names come from the current time in milliseconds: for example, format "png" gives
	 * imagePath/<millis>.png. Two calls within the same millisecond return the same name.
	 */
	public String generateDownloadImageFileName(String format) {
		return imagePath + File.separator + System.currentTimeMillis() + "." + format;
	}
	
	public String generateFinalImageFileName(String format) {
		return finalImagePath + File.separator + System.currentTimeMillis() + "." + format;
	}
	
	public String generatePunchShotFileName(String format) {
		return punchshotPath + File.separator + System.currentTimeMillis() + "." + format;
	}
	
	public String getExternalPath() {
		return externalPath;		
	}
	
	public String getFinalImagePath() {
		return finalImagePath;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	/**
	 * listFiles returns null for a missing or unreadable folder, and that becomes an empty array.
	 * Otherwise the files are sorted with FileModifiedComparator.
	 */
	public File[] getPunchFileList(String path, FilenameFilter filter ) {
		File dir = new File(path);
		File[] files = null;

		if ( filter != null ) {
			files = dir.listFiles( filter );
		} else {
			files = dir.listFiles();
		}
		
		if ( files == null )
			files = new File[0];
		else
			Arrays.sort(files, new FileModifiedComparator(this));

		return files;
	}
	
	public ArrayList<PunchShotData> getPunchShotList() {
		// Rebuilds the PunchShots path from the storage root instead of reading punchshotPath, and
		// keeps only names accepted by PngFilenameFilter.
		File[] punchshotArray = getPunchFileList(Environment.getExternalStorageDirectory().getAbsolutePath() + "/photopunch/PunchShots/", new PngFilenameFilter(this));	
		ArrayList<PunchShotData> arraylist = new ArrayList<PunchShotData>();
		
		for ( int i=0; i < punchshotArray.length; i++ ) {
			// Each entry's id is its position in the sorted array, and its data is the absolute
			// file path.
			arraylist.add(new PunchShotData(i, punchshotArray[i].getAbsolutePath(), ""));
		}
		
		return arraylist;
	}
	
	public String getPunchshotPath() {
		return punchshotPath;
	}
	
	public String getRecentPhoto(ContentResolver cr) {
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		Cursor cursor = queryImagesByPath(cr, path.getAbsolutePath(), 1);
		String imagePath = null;
        
		// Column 2 of the projection is DATA, the file path of the first, newest match; null is
		// returned when nothing matches.
		if (cursor != null && cursor.moveToFirst() == true) {
	        imagePath = cursor.getString(2);
		}
		
		if (cursor != null)
			cursor.close();
        
        return imagePath;
	}
	
	public void logCursorInformation(Cursor cursor) {
		// Logs column 0 as an int and column 1 as text for every row, leaving the cursor past the
		// last one.
		if (cursor == null || cursor.getCount() == 0)
			return;
			
		cursor.moveToFirst();
		
		do {
			LogU.d(logTag, cursor.getInt(0) + "");
			LogU.d(logTag, cursor.getString(1));
		} while (cursor.moveToNext());
	}
	
	public boolean removePunchShot(String filePath) {
		boolean success = true;

		ContentResolver cr = AppUtils.getApplicationContext().getContentResolver();
		
		if ( cr == null ) {
			success = false;
		} else {
			// Deletes the MediaStore row for this exact path. The file is deleted directly only
			// when no row was removed, and then the result is File.delete()'s.
			int delete_count = cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[] { filePath });
			
			if ( delete_count <= 0 ) {
				File file = new File(filePath);
				success = file.delete();
			}
		}
		
		return success;
	}
	
	public boolean removePunchShotList(ArrayList<PunchShotData> punches) {
		boolean success = false;
		ContentResolver cr = AppUtils.getApplicationContext().getContentResolver();
		
		if ( cr == null ) {
			success = false;
		} else {
			int delete_count = 0;
			Uri delete_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Builds "_id IN (a,b,c)" from the item ids; the trailing comma is dropped only when
			// the list is not empty.
			StringBuffer whereClause = new StringBuffer(MediaStore.Images.Media._ID + " IN (");
			
			for ( PunchShotData item : punches ) {
				whereClause.append(item.id);
				whereClause.append(",");
			}
			
			if ( punches.size() > 0 )
				whereClause.deleteCharAt(whereClause.length()-1);			
			whereClause.append(")");
			
			delete_count = cr.delete(delete_uri, whereClause.toString(), null);
			
			// When MediaStore removed fewer rows than there are items, each existing file is
			// deleted and added to the count. For example, 3 items with 0 rows removed and 3 files
			// deleted reach 3 and succeed.
			if ( delete_count == punches.size() ) {
				success = true;
			} else {
				
				for (PunchShotData item : punches) {
					File file = new File(item.data);
					
					if ( file.exists() == true ) {
						if ( file.delete() == true) {
							delete_count++;
						}
					}
				}
				
				if ( delete_count == punches.size() ) {
					success = true;
				}
			}
		}
		
		return success;
	}
	
	/**
	 * Each call replaces scannerConnection with a new connection, and MediaScanClient receives the
	 * path and what.
	 */
	public void scanfile(String path, int what) {
		scannerConnection = new MediaScannerConnection(AppUtils.getApplicationContext(), new MediaScanClient(this, path, what));
		scannerConnection.connect();		
	}
}
