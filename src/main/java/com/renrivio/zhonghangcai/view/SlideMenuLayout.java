/*
 * Builds up to three swipe-menu TextViews from SlideMenuItem data and chains them just past this
 * layout's right edge, so other code can slide them into view. Until setSlideMenuItems runs,
 * getSlideMenuViews returns an empty list.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrivio.zhonghangcai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动菜单布局
 */
public class SlideMenuLayout extends ConstraintLayout {
	/** 内容区 */
	private View contentView;
	/** 右侧滑动出来的菜单项目 */
	private List<SlideMenuItem> slideMenuItems;
	/** 右侧滑动出来的菜单项目 - view*/
	private List<TextView> slideMenuViews;

	public SlideMenuLayout(Context context) {
		super(context);
	}

	public SlideMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public List<SlideMenuItem> getSlideMenuItems() {
		return slideMenuItems;
	}

	public void setSlideMenuItems(List<SlideMenuItem> slideMenuItems) {
		if(slideMenuItems == null) {
			return;
		}
		// slide_menu_ids must hold at least as many entries as views built, or resIds[i] throws;
		// an entry without a resource ID falls back to its own index.
		TypedArray typedArray = getContext().getResources().obtainTypedArray(R.array.slide_menu_ids);
		int[] resIds = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			resIds[i] = typedArray.getResourceId(i, i);
		}

		this.slideMenuItems = slideMenuItems;
		slideMenuViews = new ArrayList<>(3);

		// Items past the third stay in slideMenuItems but get no view.
		for (int i = 0; i < this.slideMenuItems.size() && i < 3; i++) {
			SlideMenuItem slideMenuItem = this.slideMenuItems.get(i);
			TextView textView = new TextView(getContext());
			textView.setId(resIds[i]);
			textView.setText(slideMenuItem.getContent());
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(slideMenuItem.getBgColorResId());
			textView.setGravity(Gravity.CENTER);

			// Height 0 with top and bottom tied to the parent stretches each item to the full
			// layout height.
			ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(slideMenuItem.getMenuWidth(), 0);
			// The first item's left edge sits on the parent's right edge, each later one on the
			// previous item's right edge; widths 200 and 150 fill 350 pixels off the right side.
			if(i == 0) {
				layoutParams.leftToRight = LayoutParams.PARENT_ID;
			} else {
				layoutParams.leftToRight = slideMenuViews.get(i-1).getId();
			}
			layoutParams.topToTop = LayoutParams.PARENT_ID;
			layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
			textView.setLayoutParams(layoutParams);
			this.addView(textView);
			slideMenuViews.add(textView);
		}
	}

	public List<TextView> getSlideMenuViews() {
		return slideMenuViews == null ? new ArrayList<>() : slideMenuViews;
	}

	public void setSlideMenuViews(List<TextView> slideMenuViews) {
		this.slideMenuViews = slideMenuViews;
	}
}
