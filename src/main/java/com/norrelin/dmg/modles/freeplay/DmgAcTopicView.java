package com.norrelin.dmg.modles.freeplay;

import com.norrelin.dmg.db.bean.snsbean.TopicView;

/**
 * A topic posted in a free-play activity.
 */
public class DmgAcTopicView extends TopicView {
	private String userLevel;

	public String getUserLevel() {
		return userLevel;
	}
}
