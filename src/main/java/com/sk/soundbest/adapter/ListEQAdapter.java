/*
 * Binds EQData items to rows with a check mark, a title and a detail button, where the button
 * calls the host SoundEQSelectActivity's changeEQDetail with the row's position. The check mark
 * and title highlight follow each item's isApply flag. The constructor casts its context, so it
 * must be a SoundEQSelectActivity.
 */
package com.sk.soundbest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.activity.SoundEQSelectActivity;
import com.sk.soundbest.data.EQData;

public class ListEQAdapter extends ArrayAdapter<EQData>{
	private SoundEQSelectActivity mActivity = null;
	
	public ListEQAdapter(Context context) {
		super(context, 0);
		mActivity = (SoundEQSelectActivity) context;
	}

	@Override
	public View getView(final int position, View convertView, android.view.ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_eq, null);
		}
		
		EQData data = getItem(position);
		
		if(data != null) {
			ImageView checkImg = (ImageView) convertView.findViewById(R.id.EQ_CHECK);
			TextView titleTxt = (TextView) convertView.findViewById(R.id.EQ_ROW_TITLE);
			ImageButton viewBtn = (ImageButton) convertView.findViewById(R.id.EQ_ROW_VIEW_BTN); 
			// A focusable button inside a ListView row stops the row from receiving item clicks,
			// so focus is turned off and both the button and the row stay clickable.
			viewBtn.setFocusable(false);
					
			// Selection is cleared first so a recycled row loses any old highlight; only an
			// applied item sets it again.
			titleTxt.setSelected(false);
			if(data.isApply()) {
				checkImg.setVisibility(View.VISIBLE);
				titleTxt.setSelected(true);
			} else {
				checkImg.setVisibility(View.GONE);
			}
			titleTxt.setText(data.getTitle());
			
			// The listener captures the final position, so the detail call always gets the index
			// this row was last bound to.
			viewBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mActivity.changeEQDetail(position);
				}
			});
		}
		return convertView;
	}
}
