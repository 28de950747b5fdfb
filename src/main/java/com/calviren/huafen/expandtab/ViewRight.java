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
	OnSequenceSelectListener mOnSelectListener;

	static {
		// 方法体由 fixHelper 在运行时注册
		fixHelper.fixfunc(new int[]{2532, 2533, 2534, 2535, 2536, 2537, 2538, 2539, 2540, 2541});
		// This branch never runs on a device. It exists only to reference Exists2.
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
	 * Every native method here has its body supplied by the registration in the static block, so
	 * that call must run first.
	 */
	private native void init(Context context);

	/**
	 * Package-private so SequenceItemClickListener can read it. It must be filled before any item
	 * is clicked.
	 */
	ArrayList<SequenceBean> list;

	public native void updateSelect(int position);

	@Override
	public native void hide();

	@Override
	public native void show();

	public native void updateShowText(String distance);

	public native ArrayList<SequenceBean> getSequenceData();

	public native void setOnSelectListener(OnSequenceSelectListener onSelectListener);

	public interface OnSequenceSelectListener {
		void getValue(SequenceBean bean);
	}
}
