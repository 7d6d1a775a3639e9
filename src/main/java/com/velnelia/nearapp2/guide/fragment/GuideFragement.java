/*
 * A full-screen guide page whose whole view is an ImageView with a drawable background chosen
 * through setResource. setResource returns the fragment, so a page can be created and configured
 * in one expression before it is shown.
 */
package com.velnelia.nearapp2.guide.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导图
 */
public class GuideFragement extends Fragment {
	private int resuourceid = 0;

	public GuideFragement setResource(int resource) {
		this.resuourceid = resource;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity().getApplicationContext());
		image.setBackgroundResource(this.resuourceid);
		return image;
	}
}
