/*
 * Shows the user's daily sign-in page: a month calendar marking the days already signed, the sign
 * count and points, and a button to sign in today. On start it loads the profile to set the button
 * and counters, and loads the sign records of the current month; paging the calendar reloads
 * records for the month shown. A successful sign disables the button and reloads the records of
 * the month the page opened on. Every fetch goes through UserBo and reports back through a
 * NewResultCallBack.
 */
package com.garvorix.fishing.control.user.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.dialog.SignSuccessDialog;
import com.garvorix.fishing.entity.SignEntity;
import com.garvorix.fishing.entity.User;
import com.garvorix.fishing.util.DayDecorator;
import com.garvorix.materialcalendarview.CalendarDay;
import com.garvorix.materialcalendarview.MaterialCalendarView;
import com.garvorix.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 签到页面
 */

public class SignInActivity extends BaseActivity implements OnMonthChangedListener {

    /**
     * Views are bound by the FindViewById annotation, so they are only usable after setContentView
     * in onCreate.
     */
    @FindViewById(id = R.id.calendar_view)
    private MaterialCalendarView calendarView;

    @FindViewById(id = R.id.date)
    private TextView dateTv;

    @FindViewById(id = R.id.right)
    private View rightTv;

    @FindViewById(id = R.id.left)
    private View leftTv;

    @FindViewById(id = R.id.sign)
    private TextView signTv;

    @FindViewById(id = R.id.sign_count)
    private TextView signCountTv;

    @FindViewById(id = R.id.sign_point)
    private TextView signPointTv;

    private WaitDialog waitDialog;

    /**
     * Replaced whole on each successful fetch by the server's list for the requested month.
     */
    private List<SignEntity> entityList = new ArrayList<>();

    /**
     * Days to mark on the calendar; it is never cleared, so it keeps every day fetched since the
     * page opened.
     */
    private Collection<CalendarDay> dates = new ArrayList<>();

    /**
     * Year and 1-based month of the day the page opened; they do not follow calendar paging and
     * are reused when reloading after a sign.
     */
    private int year, month;

    private SignSuccessDialog signSuccessDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        waitDialog = new WaitDialog(mActivity);
        signSuccessDialog = new SignSuccessDialog(mActivity);

        Calendar calendar = Calendar.getInstance();  //当前日期
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so it is raised by one before use; a value of 11 becomes
        // 12 and the label reads like "2030-12", without zero padding.
        month = calendar.get(Calendar.MONTH);
        month++;
        dateTv.setText(year + "-" + month);

        getSignList(year, month);

        // The built-in top bar is hidden; the left and right views and the date label take its
        // place.
        calendarView.setTopbarVisible(false);
        calendarView.setOnMonthChangedListener(this);
        calendarView.setSelectedDate(new Date());
        // Selection is off, so taps on days do nothing; signed days are shown only through
        // decorators.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);


        signTv.setOnClickListener(clickListener);
        leftTv.setOnClickListener(clickListener);
        rightTv.setOnClickListener(clickListener);

        initSign();
    }

    /**
     * One listener serves all three views and tells them apart by identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == signTv) {
                sign();
            }else if(v == leftTv){
                calendarView.pagePast();
            }else if(v == rightTv){
                calendarView.pageFuture();
            }
        }
    };

    //月份改变事件
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // The calendar's month is zero-based here as well, so one is added to match the month sent
        // from onCreate.
        dateTv.setText(date.getYear() + "-" + (date.getMonth() + 1));
        getSignList(date.getYear(), date.getMonth() + 1);
    }

    /**
     * Shows the wait dialog until the reply arrives; it is dismissed on both success and error.
     */
    private void sign() {
        waitDialog.show();
        UserBo.sign(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    signSuccessDialog.show();
                    signTv.setEnabled(false);
                    signTv.setText("今天已签到");
                    // Reloads the opening month, not the month currently shown, so today's mark
                    // appears in the records of the current month.
                    getSignList(year, month);
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    //签到状态
    private void initSign() {
        waitDialog.show();
        UserBo.getInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    // Only the value "n" means not yet signed today; any other value, including
                    // null, shows the signed-in text.
                    if("n".equals(user.getIsSign())){
                        signTv.setEnabled(true);
                    }else{
                        signTv.setText("今天已签到");
                    }
                    signCountTv.setText(user.getSignCount() + "");
                    signPointTv.setText(user.getPoint() + "");
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    //获取签到列表
    private void getSignList(int year, int month) {
        UserBo.getSignList(year, month, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(SignEntity.class);
                    for (int i = 0; i < entityList.size(); i++) {

                        SignEntity entity = entityList.get(i);
                        // The Date for each record is parsed back from the formatted createTime
                        // string rather than taken from createTime directly.
                        String dateStr = TimeUtil.getDateToString(entity.getCreateTime());
                        Date date = TimeUtil.parseDate(dateStr);
                        dates.add(CalendarDay.from(date));
                    }

                    // Each fetch adds one more decorator built over the whole accumulated
                    // collection, so earlier months' days stay marked.
                    DayDecorator dayDecorator = new DayDecorator(mActivity, dates);

                    calendarView.addDecorators(dayDecorator);
                } else {
                    result.printErrorMsg();
                }

            }
        });
    }

}
