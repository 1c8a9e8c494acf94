/*
 * Binds MP3Data items to numbered track rows with title and play time for an artist's album,
 * reusing rows through a rowHolder in the view tag. The constructor casts its context, so it must
 * be a SoundBestListActivity.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.activity.SoundBestListActivity;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.util.SBUtil;

public class ArtistAlbumSongAdapter extends ArrayAdapter<MP3Data> {
	private SoundBestListActivity mActivity = null;

	public ArtistAlbumSongAdapter(Context context) {
		super(context, 0);
		mActivity = (SoundBestListActivity) context;
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		rowHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_list_artist_album_song, null);

			viewHolder = new rowHolder();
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
			// Numbers are one-based and zero-padded below ten: position 0 shows "01", position 12
			// shows "13".
			if (position + 1 < 10) {
				strNo = "0" + String.valueOf(position + 1);
			} else {
				strNo = String.valueOf(position + 1);
			}
			viewHolder.textNo.setText(strNo);
			viewHolder.textTitle.setText(data.getTitle());
			// The cast applies before the division by 1000, so a duration of 90500 becomes 90
			// before SBUtil.getTime turns it into the shown string.
			viewHolder.textTime.setText(SBUtil.getTime((int)data.getDuration()/1000));
		}

		return convertView;
	}

	public class rowHolder {
		public TextView textNo;
		public TextView textTitle;
		public TextView textTime;
	}
}
