/*
 * Keeps scan listeners behind soft references and broadcasts scan events to them under one lock.
 * Each broadcast walks the list, drops entries whose listener was collected, and calls the
 * matching callback on the rest. Because synchronized is reentrant, a callback may call add or
 * remove on the same thread, and the notifying flag tells those methods that a walk is already
 * running.
 */
package com.zenretec.cleansdk.filebrowser.capacity;

import android.util.Log;

import com.zenretec.cleansdk.filebrowser.capacity.model.BaseFileInfo;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

public class FileBrowserBase {
	private static final String LOG_TAG = "FileBrowserObservable";
	
	private final Object lock = new Object(); 
	/**
	 * Soft references let a listener be collected while still registered; its cleared entry stays
	 * in the list until a later broadcast or remove prunes it.
	 */
	private LinkedList<SoftReference<FileScanListener>> listeners = new LinkedList<SoftReference<FileScanListener>>();
	private boolean notifying = false;  
	
	/**
	 * Matches by identity, not equals, and a null listener is never reported as contained.
	 */
	private boolean containsListener (FileScanListener l)
	{
		if (l == null)
			return false;
		synchronized(lock) {
			notifying = true;
	        for (SoftReference<FileScanListener> r : listeners) {
	            if (r.get() != null && r.get() == l) {
	            	notifying = false;
	            	return true;
	            }
	        }
	        notifying = false;
		}
        return false;
	}
	
    public void add(FileScanListener l) {
    	if (l == null)
    		return;

    	synchronized(lock) {
    		// An add made from inside a callback is dropped rather than deferred, so that listener
    		// ends up unregistered.
    		if (notifying) {
    			return;
    		}
    		else {
    			if (!containsListener(l))
    				this.listeners.add(new SoftReference<FileScanListener>(l));
    		}
    	}
    }
    
    public void remove(FileScanListener l) {
    	synchronized(lock) {
    		// During a broadcast, the removal runs on a fresh copy of the list so the iterator of
    		// the walk already in progress is not disturbed.
    		boolean wasNotifying = notifying;
    		if (wasNotifying)
    			listeners = new LinkedList<SoftReference<FileScanListener>>(listeners);
    		notifying = true;
	        for (Iterator<SoftReference<FileScanListener>> i = listeners.iterator(); i.hasNext(); ) {
	            SoftReference<FileScanListener> r = i.next();
	            // Also drops every cleared entry, so remove(null) only prunes collected listeners.
	            if (r.get() == null || r.get() == l) {
	            	if (r.get() == null) {
	            		Log.i(LOG_TAG, "remove because of GC");
	            	}
	                i.remove();
	            }
	        }
	        notifying = wasNotifying;
    	}
    }
    
    public int getListenerCount() {
    	// Read without the lock, and the count may include cleared entries that have not been
    	// pruned yet.
    	return listeners.size();
    }
    
    //扫描到最新文件
    public void addToCategory (FileCategory fc,BaseFileInfo...fileInfos)
    {
    	synchronized(lock) {
    		notifying = true;
	        // Iterator.remove is used so cleared entries can be dropped mid-walk without a
	        // ConcurrentModificationException.
	        for (Iterator<SoftReference<FileScanListener>> i = listeners.iterator(); i.hasNext(); ) {
	            FileScanListener listener = i.next().get();
	            if (listener == null) {
	            	Log.i(LOG_TAG, "remove because of GC");
	            	i.remove();
	            } else {
	            	listener.findRecentFile(fc,fileInfos);
	            }
	        }
	        notifying = false;
    	}
    }
    
    public void notifyAllScanned() {
    	synchronized(lock) {
    		notifying = true;
	        for (Iterator<SoftReference<FileScanListener>> i = listeners.iterator(); i.hasNext(); ) {
	            FileScanListener listener = i.next().get();
	            if (listener == null) {
	            	Log.i(LOG_TAG, "remove because of GC");
	            	i.remove();
	            } else {
	            	listener.onScanTaskFinish();
	            }
	        }
	        notifying = false;
    	}
    }
    
    public void clearListeners() {
    	synchronized (lock) {
    		listeners.clear();
    	}
    }
    
    public void notifyCategories(FileCategory...fcs) {
    	synchronized(lock) {
    		notifying = true;
	        for (Iterator<SoftReference<FileScanListener>> i = listeners.iterator(); i.hasNext(); ) {
	            FileScanListener listener = i.next().get();
	            if (listener == null) {
	            	Log.i(LOG_TAG, "remove because of GC");
	            	i.remove();
	            } else {
	            	listener.onScanDone(fcs);
	            }
	        }
	        notifying = false;
    	}
    }
    
    public void notifyDataChange(FileCategory fcs) {
    	synchronized(lock) {
    		notifying = true;
	        for (Iterator<SoftReference<FileScanListener>> i = listeners.iterator(); i.hasNext(); ) {
	            FileScanListener listener = i.next().get();
	            if (listener == null) {
	            	Log.i(LOG_TAG, "remove because of GC");
	            	i.remove();
	            } else {
	            	listener.onDataChange(fcs);
	            }
	        }
	        notifying = false;
    	}
    }

}
