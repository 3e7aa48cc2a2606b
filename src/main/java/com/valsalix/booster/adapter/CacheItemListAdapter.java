/*
 * Binds each cached-app entry to a list row, showing its icon, its label and its cache, storage
 * and total sizes formatted by DeviceMemory. The constructor casts the context to
 * CacheCleanerActivity and the list to ArrayList, so the adapter can only be built from that
 * activity with an ArrayList of items. getView then reads items by position from the same list the
 * base ArrayAdapter holds.
 */
package com.valsalix.booster.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.booster.R;
import com.valsalix.booster.ui.CacheCleanerActivity;
import com.valsalix.booster.utility.DeviceMemory;

import java.util.ArrayList;
import java.util.List;

public class CacheItemListAdapter extends ArrayAdapter<CacheItemProperty>{

    private PackageManager pm;
    private LayoutInflater li;
    private ArrayList<CacheItemProperty> list;
    /**
     * The context cast to CacheCleanerActivity, kept here only to obtain the PackageManager that
     * loads each row's icon.
     */
    private CacheCleanerActivity ctx;

    public CacheItemListAdapter(Context context, List<CacheItemProperty> lstItems){
	super(context,0, lstItems);
	li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	list = (ArrayList<CacheItemProperty>) lstItems;

	ctx = (CacheCleanerActivity) context;
	pm = ctx.getPackageManager();
    }

    @Override
    public View getView(int Position, View ConvertView, ViewGroup Parent){
	// A recycled row is reused when the list passes one, and a new row is inflated only otherwise;
	// the child views are looked up again on every call in both cases.
	if(ConvertView == null)
	    ConvertView = li.inflate(R.layout.ui_cache_custom_item, null);

	CacheItemProperty objItem = list.get(Position);

	ImageView iv = (ImageView)ConvertView.findViewById(R.id.cache_list_icon);
	TextView txtLable = (TextView)ConvertView.findViewById(R.id.cache_lbl_title);
	TextView txtCache = (TextView)ConvertView.findViewById(R.id.cache_lbl_cache2_txt);
	TextView txtStorage = (TextView)ConvertView.findViewById(R.id.cache_lbl_storage2_txt);
	TextView txtTotal = (TextView)ConvertView.findViewById(R.id.cache_lbl_total2_txt);

	iv.setImageDrawable(objItem.getAppinfo().loadIcon(pm));
	txtLable.setText(objItem.getTitle());
	txtCache.setText(DeviceMemory.formatSize(objItem.getCacheMemory(), false));
	txtStorage.setText(DeviceMemory.formatSize(objItem.getStorageMemory(), false));
	txtTotal.setText(DeviceMemory.formatSize(objItem.getTotalMemory(), false));

	return ConvertView;
    }
}
