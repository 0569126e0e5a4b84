package net.alnetro.qinyuan.activity;

import android.widget.SectionIndexer;

import net.alnetro.qinyuan.bean.RosterItemDB;

final class RosterSectionIndexer implements SectionIndexer {

	final DevicesActivity activity;
	
	private String letters;
	
	RosterSectionIndexer(DevicesActivity activity){
		super();
		this.activity = activity;
		// Section 0 is "#", and sections 1 to 26 are the letters A to Z.
		letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	}

	@Override
	public final int getPositionForSection(int sectionIndex) {
		// The "#" section always maps to the top of the list.
		if(sectionIndex==0){
			return 0;
		}else{
			for (int position = 0; position < activity.allDevices.size(); position++) {
				RosterItemDB item = activity.allDevices.get(position);
				// Returns the list position of the first device whose compareSpell starts with the
				// section letter (after the header and the "all devices" rows), or -1 if none does.
				if (item.compareSpell.startsWith(String.valueOf(letters.charAt(sectionIndex)))){
					return position + 2;
				}
			}
		}
		return -1;
	}
	
	@Override
	public final int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public final Object[] getSections() {
		String[] sections = new String[letters.length()];
		for (int i = 0; i < letters.length(); i++) {
			sections[i] = String.valueOf(letters.charAt(i));
		}
		return sections;
	}

}
