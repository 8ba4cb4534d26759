/*
 * Feeds the news ListView from a list of NewsBean, recycling row views through a NewsHolder so
 * that lookups and ad loading happen once per inflated row. Binding fills the row, wires its tap
 * to NewsDetailsActivity with the item's id, and sets the banner's visibility from the row
 * position.
 */
package com.belvarex.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarex.bean.NewsBean;
import com.belvarex.future.NewsDetailsActivity;
import com.belvarex.future.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Adapter for the news list. Each row shows a title, date and image and opens the article; a
 * banner ad shows on every fifth row.
 */
public class List_Adapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;
	ArrayList<NewsBean> beans;
	ImageLoader imageLoader;
	AdRequest adRequest;
	int banner_index = 4;

	public List_Adapter(Activity activity, ArrayList<NewsBean> beans) {
		this.activity = activity;
		// Takes a copy, so pages appended by add never change the caller's list.
		this.beans = new ArrayList<NewsBean>(beans);
		inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader(activity, 0.28f);
		adRequest = new AdRequest.Builder().build();
	}

	/** Appends the next page. */
	public void add(ArrayList<NewsBean> page) {
		// The list view only shows the new rows after notifyDataSetChanged is called on this
		// adapter.
		beans.addAll(page);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_item, null);
			holder = new NewsHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.newsImg = (ImageView) convertView.findViewById(R.id.newsImg);
			holder.parentLin = (LinearLayout) convertView.findViewById(R.id.parentLin);
			holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
			holder.adView = (AdView) convertView.findViewById(R.id.adView);
			// The ad loads only when a row is inflated; recycled rows keep the ad they already
			// have.
			holder.adView.loadAd(adRequest);
			GlobalFuction.SetupTextView(holder.title, activity);
			convertView.setTag(holder);
		} else
			holder = (NewsHolder) convertView.getTag();

		NewsBean bean = beans.get(position);
		holder.title.setText(bean.getTitle());
		holder.date.setText(bean.getDate());
		imageLoader.DisplayImage(bean.getImage(), activity, holder.newsImg);
		// The id rides on the view's tag, so the listener reads it from the tapped view rather
		// than from a captured bean.
		holder.parentLin.setTag(bean.getId());
		holder.parentLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, NewsDetailsActivity.class);
				intent.putExtra("newsid", (String) v.getTag());
				activity.startActivity(intent);
			}
		});
		// With banner_index 4, positions 4, 9, 14 and so on show the ad; position 4 meets both
		// tests. Visibility is set on every bind because a recycled row keeps its previous state.
		if (position == banner_index || (position + 1) % (banner_index + 1) == 0)
			holder.rel1.setVisibility(View.VISIBLE);
		else
			holder.rel1.setVisibility(View.GONE);
		return convertView;
	}

	class NewsHolder {
		TextView title, date;
		ImageView newsImg;
		LinearLayout parentLin;
		RelativeLayout rel1;
		AdView adView;
	}
}
