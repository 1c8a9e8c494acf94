/*
 * Binds FolderData items to rows showing the folder name, a song count and a path line, reusing
 * rows through a rowHolder in the view tag.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.data.FolderData;

public class FolderAdapter extends ArrayAdapter<FolderData> {
	public FolderAdapter(Context context) {
		super(context, 0);
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_list_folder, null);

			viewHolder = new rowHolder();
			viewHolder.textFolder = (TextView) convertView
					.findViewById(R.id.FOLDER_TITLE);
			viewHolder.textNumber = (TextView) convertView
					.findViewById(R.id.SONG_NUMBER);
			viewHolder.textPath = (TextView) convertView
					.findViewById(R.id.FOLDER_PATH);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (rowHolder) convertView.getTag();
		}

		FolderData data = getItem(position);
		if (data != null) {
			viewHolder.textFolder.setText(data.getFolderName());
			// The count is wrapped with the gok string resource: 12 songs shows "(12", then the
			// resource text, then ")".
			viewHolder.textNumber.setText("(" + data.getSongNum()
					+ getContext().getString(R.string.gok) + ")");
			// A null path is shown as empty text so a recycled row does not keep an earlier path.
			if (data.getFolderpath() != null) {
				viewHolder.textPath.setText(data.getFolderpath());
			} else {
				viewHolder.textPath.setText("");
			}
			// A folder id of zero or more replaces the path just set with "Playlist"; ids of -1 or
			// lower keep the folder path.
			if (data.getFolderId() > -1) {
				viewHolder.textPath.setText("Playlist");
			}
		}
		return convertView;
	};

	public class rowHolder {
		public TextView textFolder;
		public TextView textNumber;
		public TextView textPath;
	}
}
