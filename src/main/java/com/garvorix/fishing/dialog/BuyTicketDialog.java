/*
 * A bottom dialog for buying fishing tickets, with a phone field, a ticket count and a buy button.
 * setEntity fills it from a ticket and resets the count to 1, and it must be called before any
 * click, because the add handler and the buy handler both read entity. Buying sends the ticket,
 * the phone number and the count to ConfirmOrderActivity.
 */
package com.garvorix.fishing.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.order.ConfirmOrderActivity;
import com.garvorix.fishing.entity.FishTicketEntity;

public class BuyTicketDialog extends GeekDialog {
	
	@FindViewById(id=R.id.mobile)
	private EditText mobileEt;
	
	@FindViewById(id=R.id.buy)
	private View buyTv;
	
	@FindViewById(id=R.id.ticket_info)
	private TextView ticketInfoTv;
	
	@FindViewById(id=R.id.minus)
	private View minusTv;
	
	@FindViewById(id=R.id.number)
	private TextView numberTv;
	
	@FindViewById(id=R.id.add)
	private View addTv;
	
	@FindViewById(id=R.id.price)
	private TextView priceTv;
	
	private FishTicketEntity entity;

	public BuyTicketDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_ticket_buy, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.BOTTOM);
		
		buyTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobileNo = mobileEt.getText().toString();
				// An empty number or one shorter than 11 characters gets a toast and goes no
				// further; 11 or more characters are accepted.
				if(TextUtils.isEmpty(mobileNo) || mobileNo.length() < 11){
					PrintUtil.toastMakeText("请输入完整的手机号");
					return;
				}
				// The host activity's own intent is reused, so any extras it already holds go
				// along to ConfirmOrderActivity with the three added here.
				Intent intent = mActivity.getIntent();
				intent.setClass(mActivity, ConfirmOrderActivity.class);
				intent.putExtra("DATA", entity);
				intent.putExtra("MOBILE", mobileNo);
				// The count is sent as the label's text, a String, not as an int.
				intent.putExtra("TICKET_NUMBER", numberTv.getText().toString());
				mActivity.startActivity(intent);
			}
		});
		
		
		minusTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String numberStr = numberTv.getText().toString();
				// The count never drops below 1: when the label reads "1", the click does nothing.
				if("1".equals(numberStr)){
					return;
				}
				int number = Integer.parseInt(numberStr);
				number --;
				
				numberTv.setText(""+ number);
			}
		});
		
		addTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String numberStr = numberTv.getText().toString();
				// The count stops rising once it reaches the remaining number, for example 3 when
				// getLaveNumber() is 3.
				if(Integer.parseInt(numberStr) >= entity.getLaveNumber()){
					return;
				}
				int number = Integer.parseInt(numberStr);
				number += 1;
				
				numberTv.setText(""+ number);
			}
		});
	}
	
	public void setEntity(FishTicketEntity entity){
		this.entity = entity;
		// The phone field is filled in with the cached user's number, and the user can still edit
		// it before buying.
		mobileEt.setText(UserCache.getUser().getMobileNo());
		ticketInfoTv.setText(entity.getBeginTime()+ "至" + entity.getEndTime() + " " + "类型：" + entity.getType());
		// Each new ticket starts the count again at 1, which is the floor the minus button keeps.
		numberTv.setText("1");
		priceTv.setText("¥"+ entity.getRealPrice()+"/天");
	}

}
