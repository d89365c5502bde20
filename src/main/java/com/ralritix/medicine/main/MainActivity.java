/*
 * The tab bar drives showFragment, which keeps the fragments array and the current index in step.
 * A page is built only the first time its tab is picked. Switching never removes a page, so each
 * page keeps its views and loaded data while another one is visible.
 */
package com.ralritix.medicine.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralritix.medicine.R;
import com.ralritix.medicine.fragment.BaseFragment;
import com.ralritix.medicine.fragment.IndexFragment;
import com.ralritix.medicine.fragment.ProductFragment;
import com.ralritix.medicine.fragment.TieZhenJiuFragment;
import com.ralritix.medicine.utils.ConstantValues;

/**
 * 主界面：首页、产品、针灸文化三个标签，各页只添加一次，之后切换时隐藏和显示
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private TextView[] tabs;
	private BaseFragment[] fragments = new BaseFragment[3];
	/**
	 * -1 means no page is shown yet, so the first showFragment call has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_index),
				(TextView) findViewById(R.id.tab_product),
				(TextView) findViewById(R.id.tab_tiezhenjiu) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showFragment(ConstantValues.Index_FRAGMENT_INDEX);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_index:
			showFragment(ConstantValues.Index_FRAGMENT_INDEX);
			break;
		case R.id.tab_product:
			showFragment(ConstantValues.Product_FRAGMENT_INDEX);
			break;
		case R.id.tab_tiezhenjiu:
			showFragment(ConstantValues.TieZhenJiu_FRAGMENT_INDEX);
			break;
		}
	}

	private void showFragment(int index) {
		// Tapping the tab that is already selected does nothing, so no empty transaction is
		// committed.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != -1) {
			ft.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			fragments[index] = newFragment(index);
			// The previous page was hidden above, so only the newly added page is visible in the
			// container.
			ft.add(R.id.main_content, fragments[index], fragments[index].getFragmentName());
		} else {
			ft.show(fragments[index]);
		}
		// commit runs later on the main thread, but the tab highlight and current change
		// immediately.
		ft.commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		current = index;
	}

	private BaseFragment newFragment(int index) {
		switch (index) {
		case ConstantValues.Product_FRAGMENT_INDEX:
			return ProductFragment.newInstance();
		case ConstantValues.TieZhenJiu_FRAGMENT_INDEX:
			return TieZhenJiuFragment.newInstance();
		// Any index other than the product and TieZhenJiu constants, including the index constant,
		// yields the home page.
		default:
			return IndexFragment.newInstance();
		}
	}
}
