/*
 * Renders the songs of one playlist, filling title, artist and album TextViews from each
 * PlayListDetailData item. getView inflates item_play_list_song only when there is no recycled
 * view. It looks up the three TextViews on every call, since no holder is cached.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.activity.SoundBestPlaylistActivity;
import com.sk.soundbest.data.PlayListDetailData;

public class PlaylistSongAdapter extends ArrayAdapter<PlayListDetailData> {

	private SoundBestPlaylistActivity mActivity;

	public PlaylistSongAdapter(Context context) {
		super(context, 0);
		// The context must be a SoundBestPlaylistActivity, or this cast throws ClassCastException
		// when the adapter is built.
		mActivity = (SoundBestPlaylistActivity) context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_play_list_song, null);
		}

		PlayListDetailData data = getItem(position);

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
