/*
 * Feeds an adapter view one row per OrderedPlatForms entry, each row a TextView showing that
 * entry's icon at its left and its title string. Rows are inflated once, then reused with their
 * TextView cached in the view tag.
 */
package com.dorrevik.sharesdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelin.R;
import com.dorrevik.sharesdk.platforms.OrderedPlatForms;

import java.util.List;

public class ShareSDKUIAdapter extends BaseAdapter {

	/**
	 * Held as passed, not copied, so later edits to the caller's list change what the adapter
	 * reports.
	 */
	List<OrderedPlatForms> datas = null;
	LayoutInflater mInflater = null;

	public ShareSDKUIAdapter(Context context, List<OrderedPlatForms> pDatas) {
		mInflater = LayoutInflater.from(context);
		datas = pDatas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView mTextView = null;
		OrderedPlatForms oPlatForms = datas.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dorrevik_sharesdk_viewitem_layout, null);
			mTextView = (TextView) convertView.findViewById(R.id.dorrevik_sharesdk_item);
			// Caching the TextView lets reused rows skip findViewById.
			convertView.setTag(mTextView);
		} else {
			mTextView = (TextView) convertView.getTag();
		}

		Resources mResources = mInflater.getContext().getResources();
		mTextView.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(oPlatForms.getSrcImag()), null, null, null);
		mTextView.setText(mInflater.getContext().getString(oPlatForms.getPlatformsTitle()));
		return convertView;
	}

}
