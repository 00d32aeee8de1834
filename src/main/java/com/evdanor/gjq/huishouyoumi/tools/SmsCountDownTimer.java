/*
 * CountDownTimer that locks a resend TextView while counting. Each tick disables the view and
 * shows the remaining seconds on the unclickable background, and onFinish re-enables it on the
 * clickable background. The setters return this so they can be chained before start.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SmsCountDownTimer extends CountDownTimer {
	private int clickAbleId;
	private int unclickAbleId;
	private TextView textView;
	private int clickableTextColor;
	private int unclickableTextColor;

	/**
	 * 设置可以点击时的图片
	 * 
	 * @param clickAbleId 图片资源id
	 * @return 返回本身
	 */
	public SmsCountDownTimer setClickAbleId(int clickAbleId) {
		// Both drawable ids must be set before the timer runs, because the callbacks load them
		// unconditionally.
		this.clickAbleId = clickAbleId;

		return this;
	}

	/**
	 * 设置不能点击时候的样式
	 * 
	 * @param unclickAbleId 图片资源id
	 * @return 返回本身
	 */
	public SmsCountDownTimer setUnclickAbleId(int unclickAbleId) {
		this.unclickAbleId = unclickAbleId;

		return this;
	}

	public SmsCountDownTimer(long millisInFuture, long countDownInterval,
							 TextView textView) {
		super(millisInFuture, countDownInterval);

		this.textView = textView;

	}

	@Override
	public void onTick(long millisUntilFinished) {

		textView.setEnabled(false);

		// Integer division floors the value: with 59,500 ms left, the text shows 59s.
		textView.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
		textView.setBackgroundDrawable(textView.getContext().getResources()
				.getDrawable(unclickAbleId));

	}

	@Override
	public void onFinish() {
		textView.setEnabled(true);

		textView.setText("重新获取");
		textView.setBackgroundDrawable(textView.getContext().getResources()
				.getDrawable(clickAbleId));

	}
}
