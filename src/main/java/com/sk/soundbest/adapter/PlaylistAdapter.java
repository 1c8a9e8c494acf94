/*
 * Renders playlist rows in a list view, showing each PlayListData's title and song count. getView
 * inflates item_play_list only when there is no recycled view. It caches the row's two TextViews
 * in a rowHolder stored as the view tag, so later calls reuse them instead of looking them up
 * again.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.data.PlayListData;

public class PlaylistAdapter extends ArrayAdapter<PlayListData> {

	public PlaylistAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_play_list, null);

			viewHolder = new rowHolder();
			viewHolder.textName = (TextView) convertView.findViewById(R.id.FOLDER_TITLE);
			viewHolder.textCount = (TextView) convertView.findViewById(R.id.SONG_NUMBER);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (rowHolder) convertView.getTag();
		}

		PlayListData data = getItem(position);

		// A null item leaves a recycled row showing the text it last held.
		if (data != null) {
			viewHolder.textName.setText(data.getListTitle());
			// No space comes before "songs", so a count of 3 shows as "(3songs)".
			viewHolder.textCount.setText("(" + data.getSongCnt() + "songs)");
		}

		return convertView;
	}

	/**
	 * Stored in the row's tag, so one holder lives as long as its recycled row view.
	 */
	public class rowHolder {
		public TextView textName;
		public TextView textCount;
	}

}
