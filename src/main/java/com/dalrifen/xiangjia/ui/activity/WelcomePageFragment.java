/*
 * Fragment that shows one drawable full-screen in the welcome pager; the drawable id travels in
 * the fragment arguments.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrifen.xiangjia.R;

/**
 * One intro page: a full-screen picture.
 */
public class WelcomePageFragment extends Fragment {

	private static final String EXTRA_DRAWABLE = "drawable";

	/**
	 * Use this rather than the constructor. The id sits in the arguments, which the framework
	 * restores when it recreates the fragment, and onCreateView reads it from there.
	 */
	public static WelcomePageFragment newInstance(int drawableResId) {
		WelcomePageFragment fragment = new WelcomePageFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_DRAWABLE, drawableResId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_welcome, container, false);
		ImageView picture = (ImageView) view.findViewById(R.id.welcome_picture);
		picture.setImageResource(getArguments().getInt(EXTRA_DRAWABLE));
		return view;
	}
}
