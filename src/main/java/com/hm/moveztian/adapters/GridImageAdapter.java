/*
 * Fills a grid with drawable resource ids, one image per cell, reusing cell views through a holder
 * stored as the view tag.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.App;

/**
 * 表情网格：每格显示一个表情图片，位置即表情在当前页中的序号
 */
public class GridImageAdapter extends BaseAdapter {
	private int[] imageIds;
	private GridImageViewHolder holder;

	public GridImageAdapter(int[] imageIds) {
		super();
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		// One cell per array entry, so an empty array gives an empty grid.
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id at that cell, autoboxed to Integer.
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(App.getContext(), R.layout.item_grid_image, null);
			holder = new GridImageViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (GridImageViewHolder) convertView.getTag();
		}
		// Each entry must be a valid drawable resource id. It is applied on every bind, so a
		// recycled cell never keeps its old image.
		holder.img.setImageResource(imageIds[position]);
		return convertView;
	}

	class GridImageViewHolder {
		ImageView img;
	}
}
