/*
 * Binds MP3Data items to rows with title, album and artist plus a delete button that toggles a
 * per-position flag in the hosting SoundBestDelPlaylistActivity. The flags are the activity's
 * booleanlist array, indexed by adapter position, so it needs an entry for every item. getView
 * reads a flag to set the row's selected state, and the click listener flips it and asks the
 * activity's songAdapter to redraw. Rows are recycled through a rowHolder stored as the view tag.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.activity.SoundBestDelPlaylistActivity;
import com.sk.soundbest.data.MP3Data;

public class DelSongAdapter extends ArrayAdapter<MP3Data> {
	/**
	 * Owner of booleanlist and songAdapter; taken by casting the constructor's context, so a
	 * context of any other type throws ClassCastException.
	 */
	private SoundBestDelPlaylistActivity mActivity = null;

	public DelSongAdapter(Context context) {
		super(context, 0);
		mActivity = (SoundBestDelPlaylistActivity) context;
	}

	@Override
	public View getView(final int position, View convertView,
			android.view.ViewGroup parent) {
		rowHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_list_del_song, null);

			viewHolder = new rowHolder();
			viewHolder.row = (LinearLayout) convertView
					.findViewById(R.id.ROW_SONG);
			viewHolder.textTitle = (TextView) convertView
					.findViewById(R.id.SONG_TITLE);
			viewHolder.textSub1 = (TextView) convertView
					.findViewById(R.id.SONG_ALBUM);
			viewHolder.textSub2 = (TextView) convertView
					.findViewById(R.id.SONG_ARTIST);
			viewHolder.btnDel = (ImageButton) convertView
					.findViewById(R.id.BTN_PLAYLIST_DEL);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (rowHolder) convertView.getTag();
		}

		final MP3Data data = getItem(position);
		if (data != null) {
			// Selected state is written in both branches so a recycled row drops the state of the
			// item it showed before.
			if (mActivity.booleanlist[position]) {
				viewHolder.row.setSelected(true);
			} else {
				viewHolder.row.setSelected(false);
			}
			viewHolder.textTitle.setText(data.getTitle());
			viewHolder.textSub1.setText(data.getAlbum());
			viewHolder.textSub2.setText(data.getArtist());
			// A new listener is attached on every bind so the captured final position matches the
			// item the recycled button now shows.
			viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mActivity.booleanlist[position]) {
						mActivity.booleanlist[position] = false;
					} else {
						mActivity.booleanlist[position] = true;
					}
					// The flag change only shows once the list is redrawn, which is why the
					// activity's adapter is notified right after the toggle.
					mActivity.songAdapter.notifyDataSetChanged();
				}
			});
		}
		return convertView;
	};

	public class rowHolder {
		public LinearLayout row;
		public TextView textTitle;
		public TextView textSub1;
		public TextView textSub2;
		public ImageButton btnDel;
	}
}
