/*
 * A custom action bar that inflates its own layout and keeps one LinearLayout as a slot for
 * content that can be swapped out. addContentView empties the slot and inflates a given layout
 * into it, and setMyBackgroundResource sets the slot's background. Size changes are passed on to
 * an optional listener.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrifen.xiangjia.R;

public class CustomActionBar extends RelativeLayout{

	boolean inProgress = false;
	private Context context;
	private LinearLayout titleLayout;
	private LinearLayout actionLayout;
	private LayoutInflater inflater;
	private LinearLayout container;
	private OnSizeChangedListener sizeChangedListener;
	
	public CustomActionBar(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's views as children before the
		// findViewById calls below run.
		inflate(context, 2130903158 , this);
		titleLayout = (LinearLayout) findViewById(R.id.custom_action_bar);
		actionLayout = (LinearLayout) findViewById(R.id.custom_action_bar);
		// Every content method below works on container, so it must be found by the lookup above.
		container = titleLayout;
	}

	public View addContentView(int layoutId){
		clearContent();
		View contentView  = null;
		if(container != null){
			// View.inflate with a non-null root attaches the new views and returns the root, so
			// the returned value is the container itself, not the inflated layout's own top view.
			contentView = inflate(context,layoutId,container);
		}
		return contentView;
	}
	
	public void clearContent(){
		container.removeAllViews();
	}
	
	public void setMyBackgroundResource(int resId){
		container.setBackgroundResource(resId);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeChangedListener != null){
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	};
	
	public void setSizeChangedListener(OnSizeChangedListener myOnSizeChangedListener){
		sizeChangedListener = myOnSizeChangedListener;
	}

	
}
