/*
 * Shows the order-complete screen reached after a successful payment, with the order id from the
 * intent. The back control and the system back both return RESULT_OK, start Home and finish. The
 * detail link opens DMGMyWalletDetailBookGym for that order. The caller started this screen with
 * request code 33 and finishes itself when it returns.
 */
package com.norrelin.dmg.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.activity.mywallet.DMGMyWalletDetailBookGym;

/**
 * 用与提交订单成功之后,转向界面
 */
public class ActivityOrderSuccess extends BaseActivity implements View.OnClickListener {
    private ImageView dialog_complete_back;
    private TextView dialog_complete_detail;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_complete);
        orderId = this.getIntent().getStringExtra("order_id");

        initView();
    }

    private void initView() {
        dialog_complete_back = (ImageView) findViewById(R.id.dialog_complete_back);
        dialog_complete_detail = (TextView) findViewById(R.id.dialog_complete_detail);
        dialog_complete_back.setOnClickListener(this);
        dialog_complete_detail.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.dialog_complete_back:
                // The result is set before finishing so the caller sees RESULT_OK.
                setResult(RESULT_OK);
                startActivity(new Intent(this, Home.class));
                finish();
                break;

            case R.id.dialog_complete_detail:
                Log.e(orderId, orderId);
                Intent intent = new Intent(this, DMGMyWalletDetailBookGym.class);
                // The id arrives as a String and is sent on as a long, so it must hold a decimal
                // number.
                intent.putExtra("order_id", Long.valueOf(orderId));
                intent.putExtra("order_from", "order_success");
                intent.putExtra("buissnessState", "");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the screen, so the caller receives
        // it.
        setResult(RESULT_OK);
        super.onBackPressed();
        startActivity(new Intent(this, Home.class));
        finish();
    }


}
