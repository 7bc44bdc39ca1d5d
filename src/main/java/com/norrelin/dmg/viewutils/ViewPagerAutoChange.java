/*
 * Pages a ViewPager automatically on a timer. start creates a Handler and begins a
 * self-rescheduling loop: every ms milliseconds the posted Runnable, unless paused, sends the
 * cursor index as a message whose handler calls setCurrentItem, then moves the cursor one step and
 * wraps it. pause and destory drop pending work and stop rescheduling, and start picks up again
 * from the pager's current page.
 */
package com.norrelin.dmg.viewutils;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

/*
 * 自动切换viewpager，组件
 * 1、创建对象，设置参数
 * 2、pause();暂停
 * 3、start();继续
 * 4、destory();销毁
 * */

public class ViewPagerAutoChange {

	private ViewPager viewPager;
	private int ms;
	private Handler handler;
	private boolean action;
	private int current;
	private boolean isPause;
	private int CHANGE =0;
	private int allPageNum;
	private boolean isLeftToRight;

	/*
	 * 切换viewpager
	 * viewPager:需要自动切换的viewpager
	 * ms:间隔时间
	 * isLeftToRight,从左向右切换（true）或从右级左（false）
	 * 
	 * */
	public ViewPagerAutoChange(ViewPager viewPager,int allPageNum,boolean isLeftToRight,int ms) {
		this.viewPager = viewPager;
		this.allPageNum = allPageNum;
		this.ms = ms;
		this.isLeftToRight = isLeftToRight;
	}

	/**
	 * Requires handler, which only start creates. The action flag lets a finished tick reschedule
	 * itself and keeps start from launching a second loop.
	 */
	protected void changeIt() {
		action =  true;
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(!isPause){
					if(isLeftToRight){
						leftToRight();						
					}else{
						rightToLeft();
					}
				}
				if(action){			
					changeIt();
				}
			}
		},ms);		
	}

	private void leftToRight() {
		Message msg = handler.obtainMessage();
		msg.what = CHANGE;
		// The index is sent before the cursor moves, so the first tick reselects the page already
		// shown. With allPageNum 3 and current 2, it sends 2 and wraps the cursor to 0.
		msg.obj = current;
		handler.sendMessage(msg);
		current++;
		if(current == allPageNum){
			current = 0;
		}
	}
	
	private void rightToLeft() {
		Message msg = handler.obtainMessage();
		msg.what = CHANGE;
		msg.obj = current;
		handler.sendMessage(msg);
		current--;
		// With allPageNum 3 and current 0, it sends 0 and wraps the cursor to 2.
		if(current == -1){
			current = allPageNum - 1;
		}
		
	}

	/*
	 * 开启自动轮播
	 * 
	 * */
	public void start() {
		if(viewPager != null){
			current = viewPager.getCurrentItem();
			isPause = false;
			if(handler == null){
				// No Looper is passed, so the Handler uses the thread that calls start, which must
				// have one.
				handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						int current = (Integer) msg.obj;
						viewPager.setCurrentItem(current);
					}
				};
			}
			if(!action){
				changeIt();
			}
		}
	}

	/*
	 * 暂停轮播
	 * start时照常工作
	 * */
	public void pause() {
		isPause = true;
		action = false;
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}


	/*
	 * 摧毁，关闭轮播
	 * 
	 * **/
	public void destory(){
		action = false;
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}
}
