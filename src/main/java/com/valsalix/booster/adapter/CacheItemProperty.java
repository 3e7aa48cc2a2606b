/*
 * Holds one installed app's cache, storage and total sizes together with its ApplicationInfo,
 * which PackagesInfo supplies by package name when the item is built. The static comparators sort
 * these items by title or by one of the three sizes, and each descending comparator swaps the
 * arguments of its ascending twin. The label and the launch intent are computed on first request
 * and then kept in fields, both through a PackageManager taken from the application context.
 */
package com.valsalix.booster.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valsalix.booster.utility.PackagesInfo;

import java.io.Serializable;
import java.util.Comparator;

public class CacheItemProperty implements Serializable{

    /**
     * String.compareTo orders by UTF-16 code unit, so the order is case-sensitive: "Zoo" sorts
     * before "apple". Sorting also loads any label not yet loaded, because getTitle fills it on
     * first use.
     */
    public static Comparator<CacheItemProperty> COMPARE_BY_TITLE_ASCENDING = new Comparator<CacheItemProperty>() {
		@Override
		public int compare(CacheItemProperty lhs, CacheItemProperty rhs) {
			return lhs.getTitle().compareTo(rhs.getTitle());
		}
    };

    public static Comparator<CacheItemProperty> COMPARE_BY_TITLE_DESCDENDING = new Comparator<CacheItemProperty>() {
		@Override
		public int compare(CacheItemProperty lhs, CacheItemProperty rhs) {
			return rhs.getTitle().compareTo(lhs.getTitle());
		}
    };

    public static Comparator<CacheItemProperty> COMPARE_BY_CACHESIZE_ASCENDING = new Comparator<CacheItemProperty>() {
		@Override
		public int compare(CacheItemProperty lhs, CacheItemProperty rhs) {
			// Float.compareTo gives a total order: 1.5 against 2.0 returns a negative value, so
			// smaller caches come first. NaN counts as greater than every other value, and -0.0 as
			// less than 0.0.
			return Float.valueOf(lhs.getCacheMemory()).compareTo(rhs.getCacheMemory());
		}
    };
    public static Comparator<CacheItemProperty> COMPARE_BY_CACHESIZE_DESCDENDING = new Comparator<CacheItemProperty>() {
		@Override
		public int compare(CacheItemProperty lhs, CacheItemProperty rhs) {
			return Float.valueOf(rhs.getCacheMemory()).compareTo(lhs.getCacheMemory());
		}
    };

    public static Comparator<CacheItemProperty> COMPARE_BY_STORAGESIZE_ASCENDING = new Comparator<CacheItemProperty>() {
		@Override
		public int compare(CacheItemProperty lhs, CacheItemProperty rhs) {
			return Float.valueOf(lhs.getStorageMemory()).compareTo(rhs.getStorageMemory());
		}
    };
    public static Comparator<CacheItemProperty> COMPARE_BY_STORAGESIZE_DESCDENDING = new Comparator<CacheItemProperty>() {
		@Override
		public int compare(CacheItemProperty lhs, CacheItemProperty rhs) {
			return Float.valueOf(rhs.getStorageMemory()).compareTo(lhs.getStorageMemory());
		}
    };

    public static Comparator<CacheItemProperty> COMPARE_BY_TOTALSIZE_ASCENDING = new Comparator<CacheItemProperty>() {
		@Override
		public int compare(CacheItemProperty lhs, CacheItemProperty rhs) {
			return Float.valueOf(lhs.getTotalMemory()).compareTo(rhs.getTotalMemory());
		}
    };

    public static Comparator<CacheItemProperty> COMPARE_BY_TOTALSIZE_DESCDENDING = new Comparator<CacheItemProperty>() {
		@Override
		public int compare(CacheItemProperty lhs, CacheItemProperty rhs) {
			return Float.valueOf(rhs.getTotalMemory()).compareTo(lhs.getTotalMemory());
		}
    };

	private ApplicationInfo appinfo = null;
	private String title = null;
	/**
	 * Taken from the application context, not from the one passed in, and used to load both the
	 * label and the launch intent.
	 */
	private PackageManager pm = null;
	private Intent intent = null;

	private float lngCacheSize;
	private float lngStorage;
	private float lngTotal;
	private String processname;

	public CacheItemProperty(
			Context context,
			String processname,
			float lngCacheSize,
			float lngStorage,
			float lngTotal,
			PackagesInfo pkginfo
			){
		this.processname = processname;
		pm = context.getApplicationContext().getPackageManager();
		this.lngCacheSize = lngCacheSize;
		this.lngStorage = lngStorage;
		this.lngTotal = lngTotal;
		// isGoodProcess reports whether this lookup produced an info object.
		this.appinfo = pkginfo.getInfo(this.processname);
	}

	public ApplicationInfo getAppinfo(){
		return  appinfo;
	}

	/**
	 * The label is loaded once and stored, so later calls and comparator use return that same
	 * string.
	 */
	public String getTitle(){
		if(this.title == null){
			this.title = this.appinfo.loadLabel(pm).toString();
		}
		return this.title;
	}

	public String getPackageName() {
		return appinfo.packageName;
	}

	public float getCacheMemory(){
		return this.lngCacheSize;
	}
	public float getStorageMemory(){
		return this.lngStorage;
	}
	public float getTotalMemory(){
		return this.lngTotal;
	}
	public boolean isGoodProcess(){
		return (appinfo != null);
	}
	/**
	 * A launch intent is kept only after a lookup succeeds; a null result is not stored, so the
	 * next call queries the PackageManager again. cloneFilter keeps only the fields used for
	 * intent matching, and FLAG_ACTIVITY_BROUGHT_TO_FRONT is then added to that copy.
	 */
	public Intent getIntent(){
		if(this.intent != null)
			return this.intent;

		this.intent = null;
		this.intent = pm.getLaunchIntentForPackage(this.processname);
		if(this.intent != null){
			this.intent = this.intent.cloneFilter();
			this.intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			return this.intent;
		}else{
			return null;
		}
	}
}
