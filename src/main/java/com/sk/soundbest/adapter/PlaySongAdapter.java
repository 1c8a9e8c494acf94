/*
 * Binds MP3Data items to the play screen's track rows with number, title and play time, and gives
 * the row whose id equals SBUtil.sCurrentId a distinct background. Rows are recycled through a
 * rowHolder in the view tag. The constructor casts its context, so it must be a
 * SoundBestPlayActivity.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.activity.SoundBestPlayActivity;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.util.SBUtil;

public class PlaySongAdapter extends ArrayAdapter<MP3Data> {
	private SoundBestPlayActivity mActivity = null;

	public PlaySongAdapter(Context context) {
		super(context, 0);
		mActivity = (SoundBestPlayActivity) context;
	}

	@Override
	public View getView(final int position, View convertView,
			android.view.ViewGroup parent) {
		rowHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_playsong, null);

			viewHolder = new rowHolder();
			viewHolder.row = (LinearLayout) convertView
					.findViewById(R.id.PLAY_ROW);
			viewHolder.textNo = (TextView) convertView
					.findViewById(R.id.SONG_NO);
			viewHolder.textTitle = (TextView) convertView
					.findViewById(R.id.SONG_TITLE);
			viewHolder.textTime = (TextView) convertView
					.findViewById(R.id.SONG_TIME);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (rowHolder) convertView.getTag();
		}

		MP3Data data = getItem(position);

		if (data != null) {
			String strNo = null;
			// One-based, two-digit numbering: position 0 shows "01", position 9 shows "10".
			if (position + 1 < 10) {
				strNo = "0" + String.valueOf(position + 1);
			} else {
				strNo = String.valueOf(position + 1);
			}
			viewHolder.textNo.setText(strNo);
			viewHolder.textTitle.setText(data.getTitle());
			// The cast happens before the division, so a duration of 183400 becomes 183, which
			// SBUtil.getTime turns into the text shown.
			viewHolder.textTime.setText(SBUtil.getTime((int)data.getDuration()/1000));
			
			// highlight the song that is currently playing
			if (data.getId() == SBUtil.sCurrentId) {
				// Both branches set a background so a recycled row that last held the current song
				// loses the highlight; a change to SBUtil.sCurrentId only appears once rows are
				// bound again.
				viewHolder.row
						.setBackgroundResource(R.drawable.list_artist_bg_select);
			} else {
				viewHolder.row
						.setBackgroundResource(R.drawable.list_artist_bg_gradate);
			}
		}

		return convertView;
	};

	public class rowHolder {
		public LinearLayout row;
		public TextView textNo;
		public TextView textTitle;
		public TextView textTime;
	}
}
