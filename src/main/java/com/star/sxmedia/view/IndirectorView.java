/*
 * A LinearLayout whose single child is a coloured bar one slot wide, marking which of childCount
 * equal slots is selected (1-based). Attributes set the slot count, colour and first selection.
 * Each width change rebuilds the bar in a posted runnable. setSelected slides the bar to a new
 * slot by animating its translationX.
 */
package com.star.sxmedia.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.star.sxmedia.R;

/**
 * 这是一个用<br>
 * 来指示某种选项的位置的自定义ViewGoup<br>
 */

public class IndirectorView extends LinearLayout {
	
	/**被选项的索引*/
	private int selected;
	/**子View的数量,默认创建的时候为两个*/
	public int childCount;
	/**每隔子View所分配的宽度*/
	private int viewWidth;
	/**指示被选中的颜色的View*/
	private LinearLayout view;
	/**指示被选中的颜色*/
	private int Color;

	/**选中框的宽度*/
	private int selWidth;
	/**上次重建指示View时的宽度*/
	private int builtWidth=-1;
	
	public IndirectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.indirector);
		// childCount comes from the childCount attribute with default 2. A value of 0 becomes 2
		// because it divides the width in the posted rebuild.
		childCount=ta.getInt(R.styleable.indirector_childCount, 2)==0?2:ta.getInt(R.styleable.indirector_childCount, 2);
		Color=ta.getInt(R.styleable.indirector_viewColor, android.graphics.Color.BLACK);
		// A select of 0, or one above childCount, falls back to 1; e.g. select 5 with 3 slots
		// gives 1.
		selected=(ta.getInt(R.styleable.indirector_select, 1)==0||ta.getInt(R.styleable.indirector_select, 1)>childCount)?1:ta.getInt(R.styleable.indirector_select, 1);
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width=getMeasuredWidth();
		// The rebuild asks for a new layout, so it is posted only when the width changes.
		if (width==builtWidth) {
			return;
		}
		builtWidth=width;
		view=new LinearLayout(getContext());
		// The bar is added in a posted runnable, after this measure pass rather than during it;
		// width is copied into a final local for the runnable.
		post(new Runnable() {
			
			@Override
			public void run() {
				// Each slot is width/childCount pixels, rounded down; e.g. 1080 wide with 3 slots
				// gives 360.
				viewWidth=width/childCount;
				LayoutParams params=new LayoutParams(viewWidth, LayoutParams.MATCH_PARENT);
				params.setMargins(0, 0,(childCount-selected)*viewWidth, 0);
				view.setBackgroundColor(Color);
				// removeAllViews drops any earlier bar, so child 0, which setSelected moves, is
				// always the current bar.
				removeAllViews();
				addView(view,params);
				// The bar starts at the left edge and is shifted selected-1 slots; e.g. selected 2
				// with 360-pixel slots gives 360.
				IndirectorView.this.getChildAt(0).setTranslationX((selected-1)*viewWidth);
				selWidth=(selected-1)*viewWidth;
			}
		});
	}
	
	public void setSelected(final int sel) {
		// Values outside 1 to childCount are ignored. The move lasts 300 ms, and the overshoot
		// interpolator carries the bar slightly past the target before it settles.
		if(sel>=1&&sel<=childCount)
		{
		ValueAnimator ani=ValueAnimator.ofFloat((selected-1)*viewWidth,(sel-1)*viewWidth);
		ani.setDuration(300);
		ani.setInterpolator(new OvershootInterpolator());
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				IndirectorView.this.getChildAt(0).setTranslationX((Float)animation.getAnimatedValue());
			}
		});
		ani.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// selected changes only when the animation ends, so a second call made during a
				// run starts from the old slot.
				IndirectorView.this.selected=sel;
				IndirectorView.this.getChildAt(0).clearAnimation();
				selWidth=(childCount-selected)*selWidth;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		ani.start();
		}
	}
}
