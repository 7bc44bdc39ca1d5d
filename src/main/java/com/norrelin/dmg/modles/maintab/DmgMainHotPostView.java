package com.norrelin.dmg.modles.maintab;

import com.norrelin.dmg.db.bean.snsbean.TopicView;

/**
 * A hot post of the home page; kept in the page's file cache, hence Serializable (through TopicView).
 */
public class DmgMainHotPostView extends TopicView {
	private boolean praised;

	public boolean getPraised() {
		return praised;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}
}
