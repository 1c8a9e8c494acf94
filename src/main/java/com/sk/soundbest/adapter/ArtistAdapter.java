/*
 * Binds ArtistData items to rows showing only the artist name, inflating item_list_artist for new
 * rows and caching its TextView in a rowHolder tag.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.data.ArtistData;

public class ArtistAdapter extends ArrayAdapter<ArtistData> {
	public ArtistAdapter(Context context) {
		super(context, 0);
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_list_artist, null);

			viewHolder = new rowHolder();
			viewHolder.textTitle = (TextView) convertView
					.findViewById(R.id.ARTIST_TITLE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (rowHolder) convertView.getTag();
		}

		ArtistData data = getItem(position);

		// With a null item the text is not touched, so a recycled row keeps the name it was last
		// bound with.
		if (data != null) {
			viewHolder.textTitle.setText(data.getArtist());
		}

		return convertView;
	}

	public class rowHolder {
		public TextView textTitle;
	}
}
