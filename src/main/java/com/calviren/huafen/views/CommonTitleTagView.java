/*
 * Shows a goods brand-and-name line with up to two tags, free delivery and new. It shifts the
 * margins so the visible tags overlap the width the name line gives up. The two setData overloads
 * do the same work for GoodsData and GoodsInfo, so a change to one belongs in both. The
 * constructor calls initViews, which must run before setData can reach the child views. A null
 * argument leaves the view unchanged.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.GoodsData;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.utils.UiUtils;

public class CommonTitleTagView extends LinearLayout {
	private DashLineView nameLine;
	private TextView freeDeliveryTag;
	private TextView newTag;
	private View tipLayout;

	public CommonTitleTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void setData(GoodsData info) {
		if (info != null) {
			nameLine.setBrandAndName(info.getBrand(), info.getName());
			// Counts the visible tags, 0 to 2; each tag reserves 40 dp.
			int countTips = 0;
			if (info.getIsFreeDelivery()) {
				freeDeliveryTag.setVisibility(VISIBLE);
				countTips += 1;
			} else {
				freeDeliveryTag.setVisibility(GONE);
			}
			if (info.getIsNew() == 1) {
				newTag.setVisibility(VISIBLE);
				countTips += 1;
			} else {
				newTag.setVisibility(GONE);
			}
			LayoutParams nameParams = (LayoutParams) nameLine.getLayoutParams();
			LayoutParams tipParams = (LayoutParams) tipLayout.getLayoutParams();
			// Example with one tag: the name's right margin becomes 40 dp and the tag block's left
			// margin becomes -40 dp, pulling the tags into the freed space. Two tags use 80 dp.
			// The count never exceeds 2, so default does nothing.
			switch (countTips) {
				case 0:
					nameParams.rightMargin = UiUtils.dip2px(0.0F);
					nameLine.setLayoutParams(nameParams);
					tipParams.leftMargin = UiUtils.dip2px(0.0F);
					tipLayout.setLayoutParams(tipParams);
					break;
				case 1:
					nameParams.rightMargin = UiUtils.dip2px(40.0F);
					nameLine.setLayoutParams(nameParams);
					tipParams.leftMargin = UiUtils.dip2px(-40.0F);
					tipLayout.setLayoutParams(tipParams);
					break;
				case 2:
					nameParams.rightMargin = UiUtils.dip2px(80.0F);
					nameLine.setLayoutParams(nameParams);
					tipParams.leftMargin = UiUtils.dip2px(-80.0F);
					tipLayout.setLayoutParams(tipParams);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Same steps as the GoodsData overload, using GoodsInfo's getters.
	 */
	public void setData(GoodsInfo info) {
		if (info != null) {
			nameLine.setBrandAndName(info.getGoodsBrand(), info.getGoodsName());
			int countTips = 0;
			if (info.getIsFreeDelivery()) {
				freeDeliveryTag.setVisibility(VISIBLE);
				countTips += 1;
			} else {
				freeDeliveryTag.setVisibility(GONE);
			}
			if (info.getIsNew() == 1) {
				newTag.setVisibility(VISIBLE);
				countTips += 1;
			} else {
				newTag.setVisibility(GONE);
			}
			LayoutParams nameParams = (LayoutParams) nameLine.getLayoutParams();
			LayoutParams tipParams = (LayoutParams) tipLayout.getLayoutParams();
			switch (countTips) {
				case 0:
					nameParams.rightMargin = UiUtils.dip2px(0.0F);
					nameLine.setLayoutParams(nameParams);
					tipParams.leftMargin = UiUtils.dip2px(0.0F);
					tipLayout.setLayoutParams(tipParams);
					break;
				case 1:
					nameParams.rightMargin = UiUtils.dip2px(40.0F);
					nameLine.setLayoutParams(nameParams);
					tipParams.leftMargin = UiUtils.dip2px(-40.0F);
					tipLayout.setLayoutParams(tipParams);
					break;
				case 2:
					nameParams.rightMargin = UiUtils.dip2px(80.0F);
					nameLine.setLayoutParams(nameParams);
					tipParams.leftMargin = UiUtils.dip2px(-80.0F);
					tipLayout.setLayoutParams(tipParams);
					break;
				default:
					break;
			}
		}
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below find them.
		inflater.inflate(R.layout.common_title_tag_layout, this);
		freeDeliveryTag = (TextView) findViewById(R.id.tvIsFreeDelivery);
		newTag = (TextView) findViewById(R.id.tvIsNew);
		tipLayout = findViewById(R.id.layoutTip);
		nameLine = (DashLineView) findViewById(R.id.dlvGoodsName);
	}
}
