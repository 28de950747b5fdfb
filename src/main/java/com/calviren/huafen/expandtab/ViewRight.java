/*
 * Shows the four fixed sort orders in a full-size ListView built in code, and forwards a tap on
 * one through SequenceItemClickListener to OnSequenceSelectListener. list and mOnSelectListener
 * are package-visible so that listener can read them. init builds list before handing it to the
 * adapter.
 */
package com.calviren.huafen.expandtab;

import a.does.not.Exists2;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ali.fixHelper;
import com.calviren.huafen.beans.SequenceBean;

import java.util.ArrayList;

public class ViewRight extends RelativeLayout implements Expandable{
	private Context mContext;
	private ListView mListView;
	private SequenceAdapter adapter;
	private String[] items;

	private String mDistance;
	/**
	 * Null until setOnSelectListener is called; taps made before then are dropped.
	 */
	OnSequenceSelectListener mOnSelectListener;

	static {
		// 方法体由 fixHelper 在运行时注册
		fixHelper.fixfunc(new int[]{2532, 2533, 2534, 2535, 2536, 2537, 2538, 2539, 2540, 2541});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

	public ViewRight(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public ViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	public ViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	/**
	 * Fills the sort list and shows it; a tap reports its SequenceBean through SequenceItemClickListener.
	 */
	private void init(Context context) {
		// Must be set before getSequenceData, which reads it.
		items = new String[]{"综合排序", "最新发布", "价格从低到高", "价格从高到低"};
		// The same list goes to the adapter and is indexed by the tap listener, so a row's
		// position maps to its bean.
		list = getSequenceData();
		mListView = new ListView(context);
		// Added in code to fill this layout, since no layout file is inflated here.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adapter = new SequenceAdapter(context);
		adapter.setList(list);
		// The first row, "综合排序", starts highlighted.
		adapter.setInitialPosition(0);
		adapter.setOnItemClickListener(new SequenceItemClickListener(this));
		mListView.setAdapter(adapter);
	}

	ArrayList<SequenceBean> list;

	public void updateSelect(int position) {
		adapter.setInitialPosition(position);
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}

	public void updateShowText(String distance) {
		mDistance = distance;
	}

	/**
	 * The sort orders, each with the sortType the server takes: 1 default, 2 newest, 3 cheapest, 4 dearest first.
	 */
	public ArrayList<SequenceBean> getSequenceData() {
		ArrayList<SequenceBean> data = new ArrayList<SequenceBean>();
		for (int i = 0; i < items.length; i++) {
			SequenceBean bean = new SequenceBean();
			// Ids start at 1: "综合排序" gets 1 and "价格从高到低" gets 4.
			bean.id = i + 1;
			bean.name = items[i];
			data.add(bean);
		}
		return data;
	}

	public void setOnSelectListener(OnSequenceSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSequenceSelectListener {
		void getValue(SequenceBean bean);
	}
}
