/*
 * Renders song rows from MP3Data items, filling title, artist and album TextViews. getView
 * inflates item_list_song only when there is no recycled view, and looks up each TextView again on
 * every call.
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

public class SongAdapter extends ArrayAdapter<MP3Data>

{
	private SoundBestListActivity mActivity;

	public SongAdapter(Context context) {
		super(context, 0);
		// The context must be a SoundBestListActivity, or this cast throws ClassCastException when
		// the adapter is built.
		mActivity = (SoundBestListActivity) context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_song, null);

		MP3Data data = getItem(position);

		// A null item leaves a recycled row showing the text it last held.
		if (data != null) {

			TextView textTitle = (TextView) convertView.findViewById(R.id.SONG_TITLE);
			textTitle.setText(data.getTitle());

			TextView textArtist = (TextView) convertView.findViewById(R.id.SONG_ARTIST);
			textArtist.setText(data.getArtist());

			TextView textAlbum = (TextView) convertView.findViewById(R.id.SONG_ALBUM);
			textAlbum.setText(data.getAlbum());

		}

		return convertView;
	}

}
