package com.norrelin.dmg.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norrelin.dmg.AppCase;
import com.norrelin.dmg.activity.DmgAccountDetails;
import com.norrelin.dmg.activity.GymAccountDetails;
import com.norrelin.dmg.activity.MyChangGuangCard;
import com.norrelin.dmg.activity.Recharge;
import com.norrelin.dmg.activity.SelectPay;
import com.norrelin.dmg.activity.business.common.DMGPaySuccessActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeListActivity;
import com.norrelin.dmg.activity.menu.MyAllAccount;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletActivity2;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletDetail;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class ShotsTest extends AppCase {
	void save(Activity a) throws Exception {
		for (int i = 0; i < 30; i++) { advance(100); Thread.sleep(30); }
		View root = a.getWindow().getDecorView();
		System.out.println("=== " + a.getClass().getSimpleName());
		dump(root, "");
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/wshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, a.getClass().getSimpleName() + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void dump(View v, String ind) {
		String id = "";
		try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
		String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
		if (v.getVisibility() != View.VISIBLE) { System.out.println(ind + v.getClass().getSimpleName() + " " + id + " [hidden " + v.getVisibility() + "]"); return; }
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + t);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}

	void shot(Class<? extends Activity> c) {
		try {
			save(launch(c));
		} catch (Throwable e) {
			System.out.println("SHOT FAIL " + c.getSimpleName());
			e.printStackTrace(System.out);
		}
	}

	@Test
	public void shots() throws Exception {
		loginAs("13800000001");
		shot(DMGRechargeListActivity.class);
		shot(DMGRechargeActivity.class);
		shot(DMGMyWalletActivity2.class);
		shot(DMGMyWalletDetail.class);
		shot(MyChangGuangCard.class);
		shot(MyAllAccount.class);
		shot(DmgAccountDetails.class);
		shot(SelectPay.class);
		shot(DMGPaySuccessActivity.class);
		try { save(launch(Recharge.class, new Intent(app, Recharge.class).putExtra("title", "支付宝充值").putExtra("payFlag", "zhifubao"))); } catch (Throwable e) { e.printStackTrace(System.out); }
		try { save(launch(GymAccountDetails.class, new Intent(app, GymAccountDetails.class).putExtra("gym_name", "朝阳公园网球中心").putExtra("card_name", "朝阳公园储值卡").putExtra("surplus_money", "300.00").putExtra("surplus_time", "0").putExtra("member_type", "00001").putExtra("gym_member_id", "501").putExtra("gym_id", "101"))); } catch (Throwable e) { e.printStackTrace(System.out); }
	}
}
