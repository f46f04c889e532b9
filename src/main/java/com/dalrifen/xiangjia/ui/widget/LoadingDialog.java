/*
 * Non-cancelable-by-default loading dialog that shows a rotating circle, a blinking image and a
 * status text. Both animations start as soon as the dialog is constructed.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrifen.xiangjia.R;

/**
 *  带加载效果的对话框
 */
public class LoadingDialog extends BaseDialog {

	public LoadingDialog(Context context, DialogParams args) {
		super(context);
		params = args;
		// The layout must be set before initContent looks up its views.
		initWindow();
		initContent();
	}
	
	/**
	 * 配置窗口属性
	 */
	private final void initWindow() {
		window.requestFeature(Window.FEATURE_NO_TITLE);//不显示标题
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.loading_dialog);
	}

	/**
	 * 初始化对话框中要显示的内容
	 */
	private final void initContent() {
		//圆圈动画
		Animation circleAnim = AnimationUtils.loadAnimation(context, R.anim.loading_cricle);
		// The circle rotation comes from the loading_cricle animation resource.
		ImageView circleView = ((ImageView)window.findViewById(R.id.loading_circle));
		circleView.startAnimation(circleAnim);
		//文字闪烁动画
		Animation alphaAnim = AnimationUtils.loadAnimation(context, R.anim.loading_alpha);
		ImageView fontView = ((ImageView)window.findViewById(R.id.loading_message));
		fontView.startAnimation(alphaAnim);
		//显示文字
		CharSequence message = params.message;
		// Only a null or exactly empty message falls back to R.string.loading; whitespace is shown
		// as is.
		if (message != null && !message.toString().equals("")) {
			((TextView)window.findViewById(R.id.loading_message_static)).setText(message);
		} else {
			((TextView)window.findViewById(R.id.loading_message_static)).setText(R.string.loading);
		}
		if(params.cancelListener != null) {
			setOnCancelListener(params.cancelListener);
		}
		// When created through DialogBuilder this flag is false, since the builder forces it for
		// loading dialogs.
		setCancelable(params.cancelable);
	}
}
