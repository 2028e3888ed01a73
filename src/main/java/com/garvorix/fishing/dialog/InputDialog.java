/*
 * A bottom dialog with one text field and cancel and confirm buttons. When confirm is pressed with
 * an empty field, the field's hint is shown as a toast. Otherwise the listener is called, the
 * field is cleared and the dialog closes.
 */
package com.garvorix.fishing.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;

public class InputDialog extends GeekDialog {
	
	@FindViewById(id=R.id.cancel)
	private View cancelTv;
	
	@FindViewById(id=R.id.confirm)
	private View confirmTv;
	
	@FindViewById(id=R.id.content)
	private EditText contentEt;
	
	private View.OnClickListener confirmListener;

	public InputDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_input, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.BOTTOM);
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		confirmTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = contentEt.getText().toString();
				if(TextUtils.isEmpty(content)){
					// The hint doubles as the warning text, so the layout's hint should read as a
					// prompt.
					PrintUtil.toastMakeText(InputDialog.this.contentEt.getHint().toString());
				}else{
					if(confirmListener != null){
						// The listener runs before the field is cleared, so it can still read the
						// typed text through getContent; after the next line, getContent returns
						// "".
						confirmListener.onClick(v);
					}
					contentEt.setText("");
					dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Only gives the typed text while the dialog is open or inside the confirm listener, since a
	 * successful confirm clears the field.
	 */
	public String getContent(){
		return contentEt.getText().toString();
	}
	
	public void setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

}
