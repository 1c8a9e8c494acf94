/*
 * Binds EQData items to preset rows that show a check mark and a selected title only when the
 * item's isApply is true, with no click handling of their own. Views are looked up on every bind,
 * and the constructor requires a SoundEQSelectActivity context because it casts it.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.activity.SoundEQSelectActivity;
import com.sk.soundbest.data.EQData;

public class ListPresetAdapter extends ArrayAdapter<EQData>{
	private SoundEQSelectActivity mActivity = null;
	
	public ListPresetAdapter(Context context) {
		super(context, 0);
		mActivity = (SoundEQSelectActivity) context;
	}

	@Override
	public View getView(final int position, View convertView, android.view.ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_preset, null);
		}
		
		EQData data = getItem(position);
		
		if(data != null) {
			ImageView checkImg = (ImageView) convertView.findViewById(R.id.EQ_CHECK);
			TextView titleTxt = (TextView) convertView.findViewById(R.id.EQ_ROW_TITLE);
					
			// Clearing the selection before the check keeps a recycled row from showing the
			// highlight of a previously applied preset.
			titleTxt.setSelected(false);
			if(data.isApply()) {
				checkImg.setVisibility(View.VISIBLE);
				titleTxt.setSelected(true);
			} else {
				// The check mark is hidden with GONE, so it takes no space in rows that are not
				// applied.
				checkImg.setVisibility(View.GONE);
			}			
			titleTxt.setText(data.getTitle());
		}
		
		return convertView;
	}
}
