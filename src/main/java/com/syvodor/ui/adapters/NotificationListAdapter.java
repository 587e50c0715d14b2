/*
 * Shows notifications as recycled rows with title, content, date and time. New notifications can
 * be put on top while skipping ones already in the list, or a page can be added at the end through
 * appendData.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.model.Notification;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class NotificationListAdapter extends ListAdapterWithProgress<Notification>{

	public NotificationListAdapter(ArrayList<Notification> products,
			Activity context, ListView list) {
		super(context, list, R.layout.progress_view);
		addAll(products);
	}

	@Override
	public View getProgressView() {
		View progressView = super.getProgressView();
		progressView.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
		return progressView;
	}
	
	@Override
	public View doGetView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.notification_list_row, null);

			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.notification_title_view);
			holder.content = (TextView)convertView.findViewById(R.id.notification_desc_view);
			holder.date = (TextView)convertView.findViewById(R.id.date_view);
			holder.time = (TextView)convertView.findViewById(R.id.time_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		try {

			// Any failure while binding is logged, and the recycled row keeps its old text.
			Notification notification = getData().get(position);

			holder.title.setText(notification.getTitle());
			holder.content.setText(notification.getContent());
			holder.date.setText(notification.getDate());
			holder.time.setText(notification.getTime());
		} catch (Exception e) {
			SyvodorLog.e("Notification Adapter", ""+e);
		}
		return convertView;
	}
	
	/**
	 * Walks the incoming list backwards, inserting at index 0 and skipping any entry already
	 * present by equals, so new entries keep their order at the top. With [A, B, C] and B present,
	 * C goes in first and then A, giving [A, C, old...]. Duplicates inside the incoming list are
	 * also added only once.
	 */
	public void addIfNotExists(ArrayList<Notification> datas){
		for(int i = datas.size() -1 ; i >= 0 ; i--){
			Notification notification = datas.get(i);
			if(!data.contains(notification))
				data.add(0,notification);
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds a page at the end and clears the base class's loading flag.
	 */
	public void appendData(ArrayList<Notification> products) {
		addAll(products);
		setIsLoadingData(false);
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView date;
		TextView time;
	}
}
