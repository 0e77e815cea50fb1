/*
 * Shows a single ArticleFragment, placed into article_container of article_main on creation;
 * replace swaps out any fragment already held there.
 */
package com.cyderio.icheated;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.xfan.fragment.ArticleFragment;

public class MyAriticleActivity extends FragmentActivity {
	FragmentManager manager=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_main);
		manager=getSupportFragmentManager();
		manager.beginTransaction().replace(R.id.article_container, new ArticleFragment()).commit();

	}

}
