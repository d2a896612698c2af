/*
 * A dialog in the Dialog style showing the loadingdialog layout, whose message can be changed
 * through setLoadText. The constructor inflates the layout and keeps its text view. It then
 * centres the window with no background dimming.
 */
package com.eldefen.car.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldefen.car.R;

public class LoadingDialog  extends Dialog{
	private WindowManager.LayoutParams lp;
	private LayoutInflater inflater;
	private Context mContext;
	private TextView loadtext;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		// The attributes are changed on this object and then written back with setAttributes so
		// that the window applies them.
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0;//背景暗灰数值
		//透明细节设置
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
	}

	public void setLoadText(String content) {
		loadtext.setText(content);

	}
}
