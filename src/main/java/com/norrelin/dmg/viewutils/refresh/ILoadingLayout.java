/*
 * Contract for a loading view: it takes and reports a State, receives a pull scale through onPull,
 * and reports its content size.
 */
package com.norrelin.dmg.viewutils.refresh;

public interface ILoadingLayout {

	public static enum State {

		NONE,
		
		RESET,

		PULL_TO_REFRESH,

		RELEASE_TO_REFRESH,
		
		REFRESHING,

		@Deprecated
		LOADING,
		
		NO_MORE_DATA
	};

	public void setState(State state);

	public ILoadingLayout.State getState();

	public void onPull(float scale);

	public int getContentSize();

}
