/*
 * Binds MP3Data items for an artist's full song list, drawing an item whose id is -1 as a shuffle
 * row and any other item as a numbered song row with title and play time. Both layouts sit in one
 * inflated item_list_artist_allsong view, and binding switches which is visible, so a recycled
 * view can move between the two kinds. Child views are looked up on every bind rather than cached
 * in a holder. The constructor casts its context, so it must be a SoundBestListActivity.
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
import com.sk.soundbest.activity.SoundBestListActivity;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.util.SBUtil;

public class ArtistAllSongAdapter extends ArrayAdapter<MP3Data> {
	private SoundBestListActivity mActivity = null;

	public ArtistAllSongAdapter(Context context) {
		super(context, 0);
		mActivity = (SoundBestListActivity) context;
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_list_artist_allsong, null);
		}

		MP3Data data = getItem(position);

		// A null item returns the view as it is, without changing which layout is visible.
		if (data == null) {
			return convertView;
		}
		if (data != null) {
			// an id of -1 marks the shuffle row
			if (data.getId() == -1) {
				LinearLayout layoutShuffle = (LinearLayout) convertView
						.findViewById(R.id.ROW_SHUFFLE);
				LinearLayout layoutSong = (LinearLayout) convertView
						.findViewById(R.id.ROW_SONG);

				// Hiding the song part as well as showing the shuffle part matters because the
				// recycled view may last have been a song row.
				layoutSong.setVisibility(View.GONE);
				layoutShuffle.setVisibility(View.VISIBLE);
			} else {
				LinearLayout layoutShuffle = (LinearLayout) convertView
						.findViewById(R.id.ROW_SHUFFLE);
				LinearLayout layoutSong = (LinearLayout) convertView
						.findViewById(R.id.ROW_SONG);

				// Both visibilities are set again because the recycled view may last have shown
				// the shuffle row.
				layoutSong.setVisibility(View.VISIBLE);
				layoutShuffle.setVisibility(View.GONE);

				TextView txtSongNo = (TextView) convertView
						.findViewById(R.id.TEXT_NO);
				String strNo = null;
				// The number comes from the list position, so a shuffle row placed before a song
				// counts toward it; position 3 shows "04" whatever kind of rows come before it.
				if (position + 1 < 10) {
					strNo = "0" + String.valueOf(position + 1);
				} else {
					strNo = String.valueOf(position + 1);
				}
				txtSongNo.setText(strNo);

				TextView txtSongTitle = (TextView) convertView
						.findViewById(R.id.TEXT_SONG_TITLE);
				txtSongTitle.setText(data.getTitle());

				TextView txtTime = (TextView) convertView
						.findViewById(R.id.TEXT_TIME);
				// The duration is cast to int and then divided by 1000, so 215000 gives 215, which
				// SBUtil.getTime turns into the displayed time.
				String strTime = SBUtil.getTime((int)data.getDuration() / 1000);
				txtTime.setText(strTime);
			}
		}

		return convertView;
	}
}
