/*
 * A centred dialog that shows an order's lake, date and time, fishing type, ticket count and order
 * number, together with a QR code. setEntity fills the text labels at once. The code image is made
 * in a task posted to the image view, and sized to that view.
 */
package com.garvorix.fishing.dialog;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.entity.OrderEntity;
import com.uuzuche.lib_zxing.ZXingUtils;

public class OrderCodeDialog extends GeekDialog {
	
	@FindViewById(id=R.id.lake_name)
	private TextView lakeNameTv;
	
	@FindViewById(id=R.id.date)
	private TextView dateTv;
	
	@FindViewById(id=R.id.type)
	private TextView typeTv;
	
	@FindViewById(id=R.id.number)
	private TextView numberTv;
	
	@FindViewById(id=R.id.order_id)
	private TextView orderIdTv;
	
	
	@FindViewById(id=R.id.code)
	private ImageView codeIv;
	
	private OrderEntity entity;
	
	public OrderCodeDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_code_order, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setPadding();
		setGravity(Gravity.CENTER);
	}
	
	/**
	 * The parameter is final because the posted Runnable below uses it.
	 */
	public void setEntity(final OrderEntity entity){
		this.entity = entity;
		lakeNameTv.setText(entity.getLakeName());
		dateTv.setText(entity.getTicketDate() + "  " + entity.getBeginTime() + "-"+ entity.getEndTime());
		typeTv.setText("钓鱼类型："+entity.getType());
		numberTv.setText(entity.getNum() +"张");
		orderIdTv.setText(entity.getOrderNo());
		
		// The work is posted so it runs after the view has been laid out; called at once, getWidth
		// and getHeight could still be 0.
		codeIv.post(new Runnable() {
			
			@Override
			public void run() {
				// 根据参数生成二维码图片并显示在界面上
				Bitmap qRImage = ZXingUtils.createQRImage("enjoyFishing&&orderId="+entity.getOrderNo(), codeIv.getWidth(), codeIv.getHeight());
				codeIv.setImageBitmap(qRImage);
			}
		});
	}

}
