/*
 * Opens, creates and versions a SQLite database for subclasses. getWritableDatabase opens the
 * named file, or an in-memory database when the name is null. When the stored version differs, it
 * runs onCreate or onUpgrade in one transaction and stamps the new version, then calls onOpen and
 * caches the handle. close releases the cached handle, and a fair lock is held while a handle that
 * existed before is replaced.
 */
package com.cysanix.adf.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.concurrent.locks.ReentrantLock;

public abstract class ADFSQLiteHelper
{
	private static final String logTag = ADFSQLiteHelper.class.getSimpleName();
	
	private final String name;
	private final SQLiteDatabase.CursorFactory cursorFactory;
	private final int version;
	private SQLiteDatabase database = null;
	/**
	 * True only while getWritableDatabase builds a handle. While it is set, close and a nested
	 * getWritableDatabase call throw.
	 */
	private boolean initializing = false;
	
	private boolean lockingEnabled = true;
	/**
	 * A fair lock, so waiting threads acquire it in arrival order.
	 */
	private final ReentrantLock dbLock = new ReentrantLock(true);
	
	public ADFSQLiteHelper(Context context, String name,  SQLiteDatabase.CursorFactory factory, int version)
	{
		// A fresh database reports version 0, which the open logic reads as "not created yet", so
		// versions start at 1.
		if(version < 1) { throw new IllegalArgumentException("Version must be >= 1, was " + version); }
		
		this.name = name;
		this.cursorFactory = factory;
		this.version = version;
	}
	
	/**
	 * Must be paired with unlockDatabase on the same thread, as ReentrantLock requires.
	 */
	void lockDatabase() {
		if (lockingEnabled)
			dbLock.lock();
	}

	void unlockDatabase() {
		if (lockingEnabled)
			dbLock.unlock();
	}
	/**
	 * close any open database object.
	 */
	public synchronized void close()
	{
		if(initializing) { throw new IllegalStateException("Closed during initialization"); }
		
		if(database != null && database.isOpen())
		{
			database.close();
			database = null;
		}
	}
	
	public synchronized SQLiteDatabase getWritableDatabase(Context context)
	{
		// A cached handle is reused only if it is open and writable; a read-only handle is closed
		// and rebuilt.
		if(database != null && database.isOpen())
		{
			if(!database.isReadOnly())
			{
				return database;  
			}
			database.close();
		}
		
		if(initializing)
		{
			throw new IllegalStateException("getWritableDatabase called recursively");
		}
		
		// have we ever opened it before?
		if (database != null ) {
			lockDatabase();
		}
		
		boolean success = false;
		SQLiteDatabase db = null;
		try
		{
			// we're now working. don't recurse back in here
			initializing = true;
			
			if(name == null)
			{
				db = SQLiteDatabase.create(null);
			}
			else
			{
				try
				{
					db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, cursorFactory);
				}
				catch(SQLiteException ex)
				{
					LogU.e(logTag, "Couldn't open " + name + " for writing (will try read-only):");
				}
			}
			
			// Opening failed and was logged, so null goes back to the caller. The finally block
			// still clears initializing.
			if(db == null) { return db; }
			
			final int version_before_open = db.getVersion();
			
			// Example: with version 2, a stored 0 runs onCreate, a stored 1 runs onUpgrade(db, 1,
			// 2), and a stored 2 skips both. setVersion sits in the same transaction, so if
			// onCreate or onUpgrade throws, the old version stays.
			if(version_before_open != version)
			{
				db.beginTransaction();
				try
				{
					if(version_before_open == 0)
					{
						onCreate(db);
					}
					else
					{
						onUpgrade(db, version_before_open, version);
					}
					
					// set the version
					db.setVersion(version);
					
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
			
			onOpen(db);
			
			// flag success
			success = true;
		}
		finally
		{
			// The previous handle is closed only after the new one succeeded. On failure the new
			// handle is closed instead, and the cached field keeps its old value.
			initializing = false;
			if(database != null ) {
				if( success )
				{
					try {this.database.close(); } catch (Exception e) {}
				}
				unlockDatabase();
			}
			if(success)
			{
				database = db;
			}
			else if(db != null)
			{
				db.close();
			}
		}
		
		return db;
	}
	
	public abstract void onCreate(SQLiteDatabase db);
	public void onOpen(SQLiteDatabase db) {
		
	}
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
