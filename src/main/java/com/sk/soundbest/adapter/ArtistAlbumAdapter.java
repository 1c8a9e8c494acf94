/*
 * Binds AlbumData items for an artist's album list to rows with album art and title, reusing rows
 * through a rowHolder in the view tag.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.data.AlbumData;

public class ArtistAlbumAdapter extends ArrayAdapter<AlbumData> {
	public ArtistAlbumAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		rowHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_list_artist_album, null);

			viewHolder = new rowHolder();
			// Both children are cached on first inflate so later binds skip the findViewById
			// lookups.
			viewHolder.imageArt = (ImageView)convertView.findViewById(R.id.ALBUM_ART);
			viewHolder.textTitle = (TextView)convertView.findViewById(R.id.ALBUM_TITLE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (rowHolder) convertView.getTag();
		}
		
		AlbumData data = getItem(position);
		if(data != null) {
			// A null or empty art path shows the bundled folder_default image; any other path is
			// loaded from the file with Drawable.createFromPath on each bind.
			if(data.getAlbumArt() == null || data.getAlbumArt().length() <= 0) {
				viewHolder.imageArt.setImageResource(R.drawable.folder_default);
			} else {
				viewHolder.imageArt.setImageDrawable(Drawable
						.createFromPath(data.getAlbumArt()));
			}
			viewHolder.textTitle.setText(data.getAlbum());
		}
		
		return convertView;
	};

	public class rowHolder {
		public ImageView imageArt;
		public TextView textTitle;
	}
}
