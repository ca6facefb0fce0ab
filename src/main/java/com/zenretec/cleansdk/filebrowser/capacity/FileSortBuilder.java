/*
 * Turns a file category and a sort method into a MediaStore query: a content URI per category, a
 * SQL selection and an ORDER BY clause, then asks the content resolver for id, path, size and
 * modified date. Static tables map categories to name string resources and to extension filters.
 * The instance keeps a current category, starting at All, which getCategoryNameResId and getFilter
 * read and which setCategory or setCustomExtensions change.
 */
package com.zenretec.cleansdk.filebrowser.capacity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import com.zenretec.cleansdk.R;

import java.io.FilenameFilter;
import java.util.HashMap;

@SuppressLint("InlinedApi")
public class FileSortBuilder {
	private static final String TAG = "FileCategoryHelper";
	private static final String THEME_EXTENSION = "mtz";
	private static final String APK_EXTENSION = "apk";

	public static final int TYPE_ALL = 0;
	public static final int TYPE_ARCHIVE = 2;
	public static final int TYPE_THEME = 1;
	public static final int TYPE_DOC = 3;

	private static final String[] ARCHIVE_EXTENSIONS = new String[]{"zip", "rar", "7z", "iso"};

	/**
	 * Static and shared by every instance, so setCustomExtensions on one builder replaces the
	 * Custom filter that all builders see; within this class only the Custom key is ever filled.
	 */
	public static final HashMap<FileCategory, FileExtensionFilter> CATEGORY_FILTERS = new HashMap();
	public static final HashMap<FileCategory, Integer> CATEGORY_NAME_RES_IDS = new HashMap<FileCategory, Integer>();
	/**
	 * The categories a full scan covers; All and OtherPic are not in it.
	 */
	public static FileCategory[] SCAN_CATEGORIES = null;
	static {
		CATEGORY_NAME_RES_IDS.put(FileCategory.All, R.string.category_all);
		CATEGORY_NAME_RES_IDS.put(FileCategory.Music, R.string.category_music);
		CATEGORY_NAME_RES_IDS.put(FileCategory.Video, R.string.category_video);
		CATEGORY_NAME_RES_IDS.put(FileCategory.Picture, R.string.category_picture);
		CATEGORY_NAME_RES_IDS.put(FileCategory.Theme, R.string.category_theme);
		CATEGORY_NAME_RES_IDS.put(FileCategory.Doc, R.string.category_document);
		CATEGORY_NAME_RES_IDS.put(FileCategory.Zip, R.string.category_zip);
		CATEGORY_NAME_RES_IDS.put(FileCategory.Apk, R.string.category_apk);
		CATEGORY_NAME_RES_IDS.put(FileCategory.Other, R.string.category_other);
		CATEGORY_NAME_RES_IDS.put(FileCategory.OtherPic, R.string.category_other_pic);
		
		SCAN_CATEGORIES = new FileCategory[]{FileCategory.Music,FileCategory.Video,FileCategory.Picture,FileCategory.Theme,FileCategory.Doc,FileCategory.Zip,FileCategory.Apk,FileCategory.Other};
	}

	private Context context;
	private FileCategory currentCategory;
	private HashMap<FileCategory, CategoryInfo> categoryInfos = new HashMap<FileCategory, CategoryInfo>();

	public class CategoryInfo {
	}

	public FileSortBuilder(Context context) {
		this.context = context;
		this.currentCategory = FileCategory.All;
	}

	/**
	 * Joins one equality test per archive MIME type with OR, then cuts the trailing " OR " after
	 * the last closing parenthesis: types x and y give "(mime_type=='x') OR (mime_type=='y')". An
	 * empty type list yields an empty string.
	 */
	private String buildArchiveSelection() {
		StringBuilder selection = new StringBuilder();
		for (String i : FileBrowserUtil.ARCHIVE_MIME_TYPES) {
			selection.append("(" + FileColumns.MIME_TYPE
					+ "=='" + i + "') OR ");
		}

		int index;
		if ((index = selection.lastIndexOf(")")) != -1) {
			selection = selection.delete(index + 1, selection.length());
		}
		return selection.toString();
	}

	/**
	 * Follows the same pattern over the document MIME types; getSelection uses it for Doc.
	 */
	private String buildThemeSelection() {
		StringBuilder selection = new StringBuilder();
		for (String i : FileBrowserUtil.DOC_MIME_TYPES) {
			selection.append("(" + FileColumns.MIME_TYPE
					+ "=='" + i + "') OR ");
		}

		int index;
		if ((index = selection.lastIndexOf(")")) != -1) {
			selection = selection.delete(index + 1, selection.length());
		}
		return selection.toString();
	}
	
	@SuppressLint("NULL_DEREFERENCE")
	public int getCategoryNameResId() {
		Integer resId = CATEGORY_NAME_RES_IDS.get(currentCategory);
		// Categories with no entry, such as Custom, fall back to the Other name.
		return resId != null ? resId : R.string.category_other;
	}

	public FilenameFilter getFilter() {
		// Null when the current category has no filter; in this class only Custom gets one.
		return CATEGORY_FILTERS.get(currentCategory);
	}

	public void setCustomExtensions(String[] exts) {
		currentCategory = FileCategory.Custom;
		if (CATEGORY_FILTERS.containsKey(FileCategory.Custom)) {
			CATEGORY_FILTERS.remove(FileCategory.Custom);
		}
		CATEGORY_FILTERS.put(FileCategory.Custom, new FileExtensionFilter(exts));
	}

	public FileCategory getCurrentCategory() {
		return currentCategory;
	}
	
	@SuppressLint("NewApi")
	private Uri getContentUri(FileCategory fc) {
	    // All, Other, OtherPic and Custom get no URI, and queryFiles then returns null.
	    Uri uri = null;
	    switch (fc) {
	    case All:
	    	
	        break;
	    case Music:
	        uri = MediaStore.Audio.Media.getContentUri("external");
	        break;
	    case Video:
	        uri = MediaStore.Video.Media.getContentUri("external");
	        
	        break;
	    case Picture:
	        uri = MediaStore.Images.Media.getContentUri("external");
	        break;
	        
	        //设备文件
	    case Theme:
	    case Doc:
	    case Zip:
	    case Apk:
	        // These four categories share the generic files table, so only the selection from
	        // getSelection tells them apart.
	        uri = MediaStore.Files.getContentUri("external");
	        break;
	    }
	    
	    return uri;
	}
	
	public void setCategory(FileCategory cat) {
		currentCategory = cat;
	}

	public HashMap<FileCategory, CategoryInfo> getCategoryInfos() {
		return categoryInfos;
	}
	
	public String getSelection(FileCategory fc) {
		// Music, Video and Picture get no filter beyond their own media table, while Theme and Apk
		// match on the path's ending, so "/sdcard/a.apk" matches '%.apk'.
		String selection = "";
		switch (fc) {
	    case Theme:
	    	selection = FileColumns.DATA + " LIKE '%." + THEME_EXTENSION + "'";
	        break;
	    case Doc:
	        selection = buildThemeSelection();
	        break;
	    case Zip:
	        selection = buildArchiveSelection();
	        break;
	    case Apk:
	    	selection = FileColumns.DATA
			+ " LIKE '%." + APK_EXTENSION + "'";
			break;
	    }
		return selection;
	}
	
	public String buildOrderBy (FileSortHelper.SortMethod sort)
	{
		String s = null;
		switch (sort)
		{
		case size:
			s = FileColumns.SIZE + " asc";
			break;
		case date:
			s = FileColumns.DATE_MODIFIED + " desc";
			break;
		case name:
			s = FileColumns.TITLE + " asc";
			break;
		case type:
			// Title is a second key, so files of one MIME type come out in alphabetical order.
			s = FileColumns.MIME_TYPE + " asc, " + FileColumns.TITLE + " asc";
			break;
		}
		return s;
	}

	public Cursor queryFiles(FileCategory fc,FileSortHelper.SortMethod sort) {
		Uri uri = getContentUri(fc);
		String selection = getSelection(fc);
		String order = buildOrderBy(sort);
		
	    if (uri == null) {
	        return null;
	    }
	    
	    String[] projection = null;
	    // Only these four columns come back, so callers must not expect title or MIME type in the
	    // cursor.
	    projection = new String[] {
	    			FileColumns._ID, 
	    			FileColumns.DATA, 
	    			FileColumns.SIZE,
	    			FileColumns.DATE_MODIFIED, };
	    
	    // The returned cursor belongs to the caller, who must close it, and the resolver may
	    // return null instead.
	    return context.getContentResolver().query(uri, projection, selection, null, order);
	}
}
