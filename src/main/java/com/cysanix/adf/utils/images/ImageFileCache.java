/*
 * Disk cache of downloaded images in Constants.IMAGE_CACHE_DIR, with each file named by a hash of
 * size and URL and listed oldest first in the static fileNames list. init registers a media
 * receiver and scans the directory, deleting files older than 30 days. getImage reuses a listed
 * file unless the server reports a newer copy; otherwise downloadImage fetches it, after trimCache
 * frees room. Changes to fileNames happen with its lock held, and getImage keeps that lock through
 * the whole download, so image requests are served one at a time.
 */
package com.cysanix.adf.utils.images;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.Constants;
import com.cysanix.adf.utils.ImageUtils;
import com.cysanix.adf.utils.LogU;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.LinkedList;

public class ImageFileCache {
	private static ImageFileCache instance = null;
	/**
	 * 1000L × 60 × 60 × 24 × 30 = 2,592,000,000 ms. This exceeds the int range, so the long
	 * operand 1000L is needed.
	 */
	private static final long MAX_AGE_MS = 1000L * 60 * 60 * 24 * 30;
	/**
	 * Bare file names, oldest first. trimCache deletes from the front, while new downloads and
	 * reused files go to the back.
	 */
	private static final LinkedList<String> fileNames = new LinkedList<String>();
	
	private static final String TAG = ImageFileCache.class.getSimpleName();		
	private static final String NOMEDIA_FILE = ".nomedia";
	private static final String JPG_EXTENSION = ".jpg";

    /**
     * Handles streams whose skip returns 0 before the end of the stream by reading one byte
     * instead. It returns fewer than n bytes only at end of stream.
     */
    public static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            
            while ( totalBytesSkipped < n ) {
                long bytesSkipped = in.skip( n - totalBytesSkipped );
                // Example: with n = 10, if the wrapped skip returns 4 and then 0, one byte is
                // read, making 5, and the loop then tries to skip the remaining 5.
                if (bytesSkipped == 0L) {
                      int b = read();
                      if (b < 0) {
                          break;  // we reached EOF
                      } else {
                          bytesSkipped = 1; // we read one byte
                      }
               }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
	
    /**
     * Set when scanCacheDir finishes and cleared by destroy.
     */
    boolean initialized = false;	
    /**
     * Created with this cache as its owner; init registers it for mount and unmount broadcasts.
     */
    BroadcastReceiver receiver = new MediaReceiver(this);
	
	private ImageFileCache() {
		
	}	
	
	/**
	 * getImage passes the bare file name as path and the full location as filePath. When writing
	 * is allowed, the bytes are saved, decoded scaled to width and height, listed, and the file is
	 * timestamped. Otherwise the image is decoded straight from the stream. Returns null on
	 * IOException or when decoding fails.
	 */
	private Bitmap downloadImage(String url, String filePath, String path, long lastModified, int width, int height) {
		try {    			    		
			final URL afileUrl = new URL(url);
			URLConnection c = afileUrl.openConnection();
			c.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.95 Safari/537.36");
			// Only the connect timeout is set; reads use the connection's default.
			c.setConnectTimeout(10000);
			
			InputStream is;
			// Deletes old files first. A false result means the list emptied while space was still
			// short, so nothing is written to disk.
			boolean bCanWrite = trimCache();
			if(bCanWrite) {
				is = new BufferedInputStream(new FlushedInputStream(c.getInputStream()));								
				
				File imageFile = new File(filePath);
				FileOutputStream fo = null;
				try {
				fo = new FileOutputStream(imageFile);
																	
				byte[] buffer = new byte[1024];					
				int size = 0;
				LogU.d(TAG, "before reading");
				while((size = is.read(buffer)) > 0) {
					fo.write(buffer, 0, size);
				}
				} finally {
					// The nested finally closes the input stream even if closing the file stream
					// throws.
					try {
						if(fo != null) {
							fo.close();
						}
					} finally {
						is.close();
					}
				}
				
				// Decoded only after both streams are closed, so the whole file is on disk.
				Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, ImageUtils.getBitmapOptions(filePath, width, height));
				// Listed as the newest entry even if decoding returned null.
				fileNames.addLast(path);
				boolean updated = false;
				// Prefers the server time that getImage fetched. When that is 0, it uses this
				// connection's Last-Modified value, which URLConnection reports as 0 when the
				// header is missing.
				if(lastModified > 0) {
					updated = AppUtils.updateLastModifiedTime(imageFile, lastModified);
				}
				else {
					updated = AppUtils.updateLastModifiedTime(imageFile, c.getLastModified());
				}
				if(!updated) {
					LogU.e(TAG, "failed to set lastModifiedTime. path="+path);
				}
				return scaledBitmap;							
			}
			else {
				is = new BufferedInputStream(new FlushedInputStream(c.getInputStream()));								
				// Decoded without options, so this bitmap is full size rather than scaled to width
				// and height.
				Bitmap scaledBitmap = BitmapFactory.decodeStream(is);
				is.close();
				return scaledBitmap;
			}
		} catch(IOException e) {	
			LogU.w(TAG, e.toString() + ", " + url);			
		}
		return null;
	}	
	
	private String cacheFileName(String url, int width, int height) {
		// The decimal hashCode of "width_height_url", such as "120_80_" followed by the URL. A
		// negative hash gives a name that starts with a minus sign.
		String hash = ""+(width+"_"+height+"_"+url).hashCode();
        return hash;
	}
	
	/**
	 * Creates the directory with a .nomedia marker, which hides it from the Android media scanner,
	 * when the directory is missing. Files younger than MAX_AGE_MS are appended in sorted order
	 * and older ones are deleted.
	 */
	final void scanCacheDir() {		
		File cacheDir = new File(Constants.IMAGE_CACHE_DIR);
		if(!cacheDir.exists()) {
			if(!cacheDir.mkdirs()) {
				LogU.e(TAG, "failed to create cache dir. path="+cacheDir.getAbsolutePath());
				return;
			}
			else {
				// A failure to create the marker is ignored and the directory is still used.
				try {
					(new File(cacheDir.getPath() + "/" + NOMEDIA_FILE)).createNewFile();
				} catch (IOException e) {
				}
			}
		}
		
		// A single timestamp is used, so every file is judged against the same instant.
		long nowTime = System.currentTimeMillis();
		
		File[] fileList = cacheDir.listFiles();		
		if(fileList != null) {
			// oldest files first
			Arrays.sort(fileList, new FileModifiedComparator());
		
			for(File file : fileList) {
				String path = file.getPath();
				
				if(file.isDirectory()) {
					continue;
				}
				
				synchronized(fileNames) {
					// Example: a file modified 31 days ago is 2,678,400,000 ms old, which is not
					// below MAX_AGE_MS, so it is deleted.
					if(nowTime - file.lastModified() < MAX_AGE_MS) {
						fileNames.addLast(file.getName());
					}
					else {
						if(!file.delete()) {
						}
					}
				}
			}
		}
		// Also set when listFiles returned null.
		initialized = true;
	}
	
	private static boolean hasFreeSpace(long _minBytesRequired) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Measures the external storage root, not the cache directory. The long cast makes the
		// product 64-bit: 4096-byte blocks × 1,000,000 blocks = 4,096,000,000, which is above the
		// int range.
		long bytesAvailable = stat.getBlockSize() * (long) stat.getAvailableBlocks();
		
		// Strictly greater: exactly the requested bytes free counts as not enough.
		if(_minBytesRequired < bytesAvailable) {
			return true;
		}				
		return false;
	}
	
	// Removes the oldest cached files until there are fewer than 500 and 10 MB are free
	private static boolean trimCache() {
		// Both paths return true; false comes only when the list runs empty while space is still
		// short.
		if(fileNames.size() >= 500 || !hasFreeSpace(10 * 1024 * 1024)) {
			while(fileNames.size() >= 500 || !hasFreeSpace(10 * 1024 * 1024)) {
				if(fileNames.size() == 0) {
					return false;
				}
				// The front entry is the oldest. It leaves the list even if the file delete fails,
				// so the loop always advances; with 500 names and enough space, one removal leaves
				// 499 and the loop ends.
				String firstFile = fileNames.getFirst();
				File f = new File(Constants.IMAGE_CACHE_DIR+"/"+firstFile);
				if(!f.delete()) {				
				}
				fileNames.removeFirst();
			}
			return true;
		}
		return true;
	}
	

	public static synchronized ImageFileCache getInstance() {
		if(instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

    /**
     * Writes url straight to filePath. It skips trimCache, adds no fileNames entry and sets no
     * connect timeout. Returns false when 10 MB or less is free or on any exception, and true once
     * the bytes are written.
     */
    public static boolean imageDownload(String url, String filePath) {
        LogU.d(TAG, "image Download " + url);
        try {
            final URL furl = new URL(url);
            URLConnection c = furl.openConnection();
            c.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.95 Safari/537.36");
            LogU.d(TAG,"open connection");
            if(hasFreeSpace(10 * 1024 * 1024)) {
                LogU.d(TAG,"can write");
                InputStream is = new BufferedInputStream(new FlushedInputStream(c.getInputStream()));

                File imageFile = new File(filePath);
                FileOutputStream fo = null;
                try {
                fo = new FileOutputStream(imageFile);
                byte[] buffer = new byte[1024];
                int size = 0;
                LogU.d(TAG, "before reading");
                while((size = is.read(buffer)) > 0)
                {
                    fo.write(buffer, 0, size);
                    LogU.d(TAG,"reading " + size + " bytes");
                }
                LogU.d(TAG,"after reading");

                } finally {
                    try {
                        if(fo != null) {
                            fo.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            }
            else {
                return false;
            }
        } catch(Exception e) {
            LogU.w(TAG, e.toString() + ", " + url);
            return false;
        }
        return true;
    }

	/**
	 * Files on disk remain, so a later scanCacheDir rebuilds the list from them.
	 */
	public void destroy() {
		synchronized(fileNames) {
			initialized = false;
			fileNames.clear();
		}
	}
	
	/**
	 * When bRecent is false, lastModified stays 0, so a listed file that exists is reused without
	 * any network call.
	 */
	public Bitmap getImage(String url, int width, int height, boolean bRecent) {
		Bitmap scaledBitmap = null;
		
		String oldPath = null, path = null;	
		long lastModified = 0;

		oldPath = cacheFileName(url, width, height);
		path = Constants.IMAGE_CACHE_DIR + "/" + oldPath;
		
		synchronized(fileNames) {
			// Only listed files are considered. A file that is on disk but not listed is
			// overwritten by the download.
			int index = fileNames.indexOf(oldPath);
			
			File imageFile;
			if(index >= 0) {
				imageFile = new File(path);
				if(imageFile.exists()) {
					if(bRecent){
						try {
							URL u = new URL(url);
							URLConnection c = u.openConnection();
							c.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.95 Safari/537.36");
							// getLastModified returns 0 when the header is unknown, and an
							// IOException also leaves 0; both cases lead to reuse.
							lastModified = c.getLastModified();
							if(c instanceof HttpURLConnection) {
								((HttpURLConnection) c).disconnect();
							}
						}
						catch(IOException e)
						{

						}
					}
					LogU.d(TAG, "url = " + url + ", url lmt = " + lastModified + ", local lmt " + imageFile.lastModified());
					// Example: a server time of 1,000 against a local time of 2,000 reuses the
					// file, while a server time of 3,000 deletes it and downloads with 3,000.
					if(lastModified <= imageFile.lastModified()) {
						LogU.d(TAG, "reuse");
						scaledBitmap = BitmapFactory.decodeFile(path, ImageUtils.getBitmapOptions(path, width, height));
						// From here on, the local time is the reuse time, and later bRecent checks
						// compare against it.
						AppUtils.updateLastModifiedTime(imageFile, System.currentTimeMillis());
						
						// Removed before the decode result is checked. A failed decode leaves the
						// name off the list and falls through to delete and download again.
						fileNames.remove(oldPath);
						if(scaledBitmap != null) {
							fileNames.addLast(oldPath);
							return scaledBitmap;					
						}
					}
					// Reached when the server copy is newer or decoding failed. A failed delete is
					// ignored because the download overwrites the file.
					if(!imageFile.delete()) {				
					}
				}
			}
			
			// Also reached when the name is not listed or the file is missing. The lock is still
			// held, so other callers wait for this download.
			scaledBitmap = downloadImage(url, path, oldPath, lastModified, width, height);
			
			return scaledBitmap;
		}
	}
	
	/**
	 * Does nothing unless external storage is mounted. Otherwise it registers the receiver on the
	 * application context for file-scheme mount and unmount events, then scans on the calling
	 * thread.
	 */
	public void init() {
		String state = Environment.getExternalStorageState();		
		if(state.equals(Environment.MEDIA_MOUNTED)) {		
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addDataScheme("file");
			AppUtils.getApplicationContext().registerReceiver(receiver, filter);

			scanCacheDir();																						
		}
	}
}
