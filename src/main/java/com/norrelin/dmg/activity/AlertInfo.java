/*
 * Lets the user pick one of three profile values, chosen by the "operate" extra: "state" shows a
 * busy yes/no panel, "sex" a two-choice panel and "grade" a list of fourteen entries. onCreate
 * reveals the matching hidden panel and wires its choices, and each choice records a value and
 * finishes the activity. The busy choice goes back through setResult with a "state" extra, while
 * sex and grade are written to static fields of DMGApplication together with the alertSucess flag.
 * Exceptions during setup construct a RestartProgram with this activity, and down-touches outside
 * the window are swallowed.
 */
package com.norrelin.dmg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.utils.RestartProgram;

public class AlertInfo extends BaseActivity implements OnClickListener {
    private LinearLayout ll_sex;
    private ImageView iv_boy;
    private ImageView iv_girl;
    private RelativeLayout rl_boy;
    private RelativeLayout rl_girl;

    private ImageView iv_busy_yes;
    private ImageView iv_busy_no;

    /**
     * One text view per grade entry; onClick maps each one's id to a five-digit grade code.
     */
    private TextView tv1, tv15, tv2, tv25, tv3, tv35, tv4, tv45, tv5, tv55, tv6, tv65, tv7, tv8;

    /**
     * intent is the launching intent read by the panel setup methods; intent2 carries the
     * busy-state result back.
     */
    private Intent intent, intent2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_info);
        try {
            // A missing "operate" extra makes equals throw and lands in the catch below, as does a
            // missing "state" extra inside alertState, because alertState and alertGrade have no
            // catch of their own.
            intent = getIntent();
            String operate = intent.getStringExtra("operate");
            // These are independent ifs, but the three strings differ, so at most one panel is
            // shown; an unknown value shows none.
            if (operate.equals("state")) {
                alertState();
            }
            if (operate.equals("sex")) {
                alertSex();
            }
            if (operate.equals("grade")) {
                alertGrade();
            }
        } catch (Exception e) {
            new RestartProgram(this);
        }

    }

    private void alertSex() {
        try {
            ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
            ll_sex.setVisibility(View.VISIBLE);

            rl_boy = (RelativeLayout) findViewById(R.id.rl_boy);
            iv_boy = (ImageView) findViewById(R.id.iv_boy);
            // This listener uses iv_girl, which is only assigned further down; that works because
            // clicks cannot arrive until onCreate has returned.
            rl_boy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_boy.setBackgroundResource(R.drawable.checked);
                    iv_girl.setBackgroundResource(R.drawable.uncheck);
                    // Boy is stored as "00001" and girl as "00002"; no result intent is set, so
                    // the choice is passed on only through the static fields.
                    DMGApplication.sex = "00001";
                    DMGApplication.alertSucess = true;
                    finish();
                }
            });
            rl_girl = (RelativeLayout) findViewById(R.id.rl_girl);
            iv_girl = (ImageView) findViewById(R.id.iv_girl);
            rl_girl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_boy.setBackgroundResource(R.drawable.uncheck);
                    iv_girl.setBackgroundResource(R.drawable.checked);
                    DMGApplication.alertSucess = true;
                    DMGApplication.sex = "00002";
                    finish();
                }
            });

            // The initial marks follow the "sex" extra: "00001" checks boy, any other non-null
            // value checks girl, and a missing extra leaves both unchecked.
            if (intent.getStringExtra("sex") != null) {
                if (intent.getStringExtra("sex").equals("00001")) {
                    iv_boy.setBackgroundResource(R.drawable.checked);
                    iv_girl.setBackgroundResource(R.drawable.uncheck);
                } else {
                    iv_boy.setBackgroundResource(R.drawable.uncheck);
                    iv_girl.setBackgroundResource(R.drawable.checked);
                }
            } else {
                iv_boy.setBackgroundResource(R.drawable.uncheck);
                iv_girl.setBackgroundResource(R.drawable.uncheck);
            }
        } catch (Exception e) {
            new RestartProgram(this);
        }

    }

    /**
     * Only shows the grade panel and routes every entry to onClick; a missing view here throws
     * into onCreate's catch.
     */
    private void alertGrade() {
        LinearLayout ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
        ll_grade.setVisibility(View.VISIBLE);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setOnClickListener(this);
        tv15 = (TextView) findViewById(R.id.tv15);
        tv15.setOnClickListener(this);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv2.setOnClickListener(this);
        tv25 = (TextView) findViewById(R.id.tv25);
        tv25.setOnClickListener(this);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv3.setOnClickListener(this);
        tv35 = (TextView) findViewById(R.id.tv35);
        tv35.setOnClickListener(this);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv4.setOnClickListener(this);
        tv45 = (TextView) findViewById(R.id.tv45);
        tv45.setOnClickListener(this);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv5.setOnClickListener(this);
        tv55 = (TextView) findViewById(R.id.tv55);
        tv55.setOnClickListener(this);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv6.setOnClickListener(this);
        tv65 = (TextView) findViewById(R.id.tv65);
        tv65.setOnClickListener(this);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv7.setOnClickListener(this);
        tv8 = (TextView) findViewById(R.id.tv8);
        tv8.setOnClickListener(this);
    }

    private void alertState() {
        String tag = intent.getStringExtra("state");
        LinearLayout ll_state = (LinearLayout) findViewById(R.id.ll_state);
        ll_state.setVisibility(View.VISIBLE);

        RelativeLayout rl_busy_yes = (RelativeLayout) findViewById(R.id.rl_busy_yes);
        iv_busy_yes = (ImageView) findViewById(R.id.iv_busy_yes);
        TextView tv_busy_yes = (TextView) findViewById(R.id.tv_busy_yes);
        tv_busy_yes.setOnClickListener(this);
        RelativeLayout rl_busy_no = (RelativeLayout) findViewById(R.id.rl_busy_no);
        TextView tv_busy_no = (TextView) findViewById(R.id.tv_busy_no);
        tv_busy_no.setOnClickListener(this);
        iv_busy_no = (ImageView) findViewById(R.id.iv_busy_no);
        // A "state" of "1" preselects busy-yes; any other non-null value preselects busy-no.
        if (tag.equals("1")) {
            iv_busy_no.setBackgroundResource(R.drawable.uncheck);
            iv_busy_yes.setBackgroundResource(R.drawable.checked);
        } else {
            iv_busy_no.setBackgroundResource(R.drawable.checked);
            iv_busy_yes.setBackgroundResource(R.drawable.uncheck);
        }
    }

    @Override
    public void onClick(View v) {
        // Grade codes follow list order with tv8 first at "00000", then tv1, tv15, tv2, tv25 and
        // so on through tv65 and tv7 count up by one to "00013"; for example tv35 is the seventh
        // entry and gives "00006".
        switch (v.getId()) {
            case R.id.tv8:
                DMGApplication.grade = "00000";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv1:
                DMGApplication.grade = "00001";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv15:
                DMGApplication.grade = "00002";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv2:
                DMGApplication.grade = "00003";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv25:
                DMGApplication.grade = "00004";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv3:
                DMGApplication.grade = "00005";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv35:
                DMGApplication.grade = "00006";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv4:
                DMGApplication.grade = "00007";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv45:
                DMGApplication.grade = "00008";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv5:
                DMGApplication.grade = "00009";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv55:
                DMGApplication.grade = "00010";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv6:
                DMGApplication.grade = "00011";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv65:
                DMGApplication.grade = "00012";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv7:
                DMGApplication.grade = "00013";
                DMGApplication.alertSucess = true;
                finish();
                break;
            case R.id.tv_busy_yes:
                // The busy answer is returned as a "state" extra of "1" for yes or "0" for no with
                // RESULT_OK; setResult has to come before finish for the caller to receive it.
                intent2 = new Intent();
                intent2.putExtra("state", "1");
                iv_busy_yes.setBackgroundResource(R.drawable.checked);
                iv_busy_no.setBackgroundResource(R.drawable.uncheck);
                setResult(Activity.RESULT_OK, intent2);
                finish();
                break;
            case R.id.tv_busy_no:
                intent2 = new Intent();
                intent2.putExtra("state", "0");
                iv_busy_no.setBackgroundResource(R.drawable.checked);
                iv_busy_yes.setBackgroundResource(R.drawable.uncheck);
                setResult(Activity.RESULT_OK, intent2);
                finish();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down events outside the window plus slop are consumed; returning true keeps them
        // from Activity.onTouchEvent, where an outside tap can close the activity, and every other
        // event goes to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the window, so a point counts as outside when it lies more
     * than the scaled window touch slop beyond an edge; with a slop of 16 and a decor width of
     * 720, x = -10 is inside while x = -20 or x = 737 is outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }
}
