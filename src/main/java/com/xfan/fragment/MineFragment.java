/*
 * Shows the profile tab, with three rows that share one click handler. The handler maps the
 * clicked row's id to ShowUser, MyAriticleActivity or Modifyinfo and starts that activity.
 */
package com.xfan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.cyderio.icheated.Modifyinfo;
import com.cyderio.icheated.MyAriticleActivity;
import com.cyderio.icheated.R;
import com.cyderio.icheated.ShowUser;

public class MineFragment extends Fragment implements OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_mine, container, false);
		view.findViewById(R.id.mine_relative1).setOnClickListener(this);
		view.findViewById(R.id.mine_relative2).setOnClickListener(this);
		view.findViewById(R.id.mine_relative3).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Switching on the view id works because only these three rows register this fragment as
		// their listener, in onCreateView.
		switch (v.getId()) {
		case R.id.mine_relative1:
			intent.setClass(getActivity(), ShowUser.class);
			break;
		case R.id.mine_relative2:
			intent.setClass(getActivity(), MyAriticleActivity.class);
			break;
		case R.id.mine_relative3:
			intent.setClass(getActivity(), Modifyinfo.class);
			break;
		}
		startActivity(intent);
	}
}
