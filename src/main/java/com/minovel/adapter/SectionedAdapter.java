/*
 * Lays out two parallel lists, display times and raw temperature values, as titled sections of
 * numbered rows. The name passed in fixes how many entries each section shows and how far apart
 * consecutive sections start. Each row reads the entry at its section offset plus its position,
 * converts the raw value to a temperature, and shows an unset label for a raw zero. The time and
 * temp fields carry values from the index step to the view-filling step within one getItemView
 * call.
 */
package com.minovel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovel.bvf.R;
import com.minovel.model.Section;
import com.minovel.util.FontManager;

import java.util.ArrayList;

public class SectionedAdapter extends SectionedBaseAdapter {

	public ArrayList<Integer> templist ;
	public ArrayList<String> timesList ;
	private float temp;
	private String time;
	// divisor giving the number of items shown per section
	int sectionCount = 0 ;
	// offset between the first entries of consecutive sections
	int sectionSize = 0;
	private Context context;

	/**
	 * With any name other than "0506" or "0204" both sizes stay 0, and the section count then
	 * divides by zero.
	 */
	public SectionedAdapter(Context context, ArrayList<Integer> templist,
			ArrayList<String> timeslist, String name) {
		this.templist = templist;
		this.timesList = timeslist;
		this.context = context;
		if(name.equals("0506")){
			sectionCount = 3;
			sectionSize = 6;
		}else if(name.equals("0204")){
			sectionCount = 3;
			sectionSize = 4;
		}

	}
	/**
	 * Only replaces the list references; the list view is not notified here.
	 */
	public void setList(ArrayList<Integer> templist, ArrayList<String> timeslist){
		this.templist = templist;
		this.timesList = timeslist;
	}
	@Override
	public Section getItem(int section, int position) {
		// Rows are built straight from the lists in getItemView, so items and ids are not used.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		Log.e("(templist.size())/6", ""+templist.size()/sectionSize);
		// Example: 18 entries with sectionSize 6 give 18 / 6 = 3 sections; 12 entries with
		// sectionSize 4 also give 3.
		return templist.size()/sectionSize;
	}

	@Override
	public int getCountForSection(int section) {
		Log.e("(templist.size())%3", ""+templist.size()/sectionCount);
		 // Example: 18 entries with a divisor of 3 give 6 rows per section, matching the offset of
		 // 6 between sections.
		 return templist.size()/sectionCount;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		Item item;

		Log.e("getItemView", "section"+section);

		// raw values are stored as (temperature + 20) * 2
		if(section == 0){
			time = timesList.get(position);
			// The float cast keeps half degrees: a raw 85 gives 85 / 2 - 20 = 22.5.
			temp = (float)templist.get(position)/2-20;
			Log.e("", "time"+time+"temp"+temp);
		}else if(section == 1){
			time = timesList.get(position + sectionSize);
			// Example: section 1, position 2 and sectionSize 6 read index 8.
			temp = (float)templist.get(position + sectionSize)/2-20;
			Log.e("", "time"+time+"temp"+temp);
		}else if(section == 2){
			// For a section above 2 none of these branches run, and time and temp keep the values
			// from the previous row drawn.
			time = timesList.get(position + sectionSize*2);
			temp = (float)templist.get(position + sectionSize*2)/2-20;
			Log.e("", "time"+time+"temp"+temp);
		}

		if (convertView == null) {
			// initialize layoutInflater
			convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_item, null);
			item = new Item();
			item.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			item.tv_temp = (TextView)convertView.findViewById(R.id.tv_temp);
			item.tv_position = (TextView)convertView.findViewById(R.id.tv_position);


			FontManager.setTextViewFontType(context, item.tv_time, FontManager.FontType.NORMAL);
			FontManager.setTextViewFontType(context, item.tv_temp, FontManager.FontType.NORMAL);
			// add item to convert view
			convertView.setTag(item);
		} else {	    	
			// recycle object
			item = (Item)convertView.getTag();
		}
		// update time and temperature
		if (templist !=null) {
			item.tv_time.setText(""+time);
			item.tv_position.setText(""+(position+1));
			// A raw zero at the same index read above means no temperature is set.
			if(templist.get(position + sectionSize*section) == 0){
				item.tv_temp.setText(context.getString(R.string.un_set));
			}else{
				item.tv_temp.setText(temp +context.getString(R.string.temp));
			}
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		Title title;
		if (convertView == null) {
			// initialize layoutInflater
			convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_head, null);
			title = new Title();
			title.tv_title = (TextView)convertView.findViewById(R.id.tv_head);
			FontManager.setTextViewFontType(context, title.tv_title, FontManager.FontType.BOLD);
			// add title to convert view
			convertView.setTag(title);
		} else {	    	
			// recycle object
			title = (Title)convertView.getTag();
		}

		int id = 0;
		// Sections 0 and 1 have their own titles; every other section index falls back to the sund
		// title.
		if(section == 0){
			id = R.string.md_fd;
		}else if(section == 1){
			id = R.string.stad;
		}else{
			id = R.string.sund;
		}
		// update content
		title.tv_title.setText(id);

		return convertView;
	}

	/**
	 * Row view cache stored as the tag of each inflated row.
	 */
	public class Item {
		public TextView tv_position;
		public TextView tv_temp;
		public TextView tv_time;

		public Item() {
			super();
		}
	}

	/**
	 * Header view cache stored as the tag of each inflated header.
	 */
	public class Title {
		public TextView tv_title;
		public Title() {
			super();
		}
	}
}
