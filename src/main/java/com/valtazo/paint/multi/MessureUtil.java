/*
 * Pages through a DrawModel's students on two levels. The outer page index lives in
 * model.fromIndex and covers PART students, and the slice index inside that page lives in
 * eveyrModel.fromIndex, with each slice holding type students (1, 2 or 4 in the cases traced
 * below). add and minus move the two indexes and re-cut drawModel, and setType rescales the slice
 * index. getIndex(View, View) greys out the paging buttons at either end.
 */
package com.valtazo.paint.multi;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

public class MessureUtil {
	public static final int PART = 4;// 一页显示4个，两页显示8个，以此类推
	/**
	 * Static, so every instance shares it and a chosen width carries over to later instances; the
	 * constructor resets it to PART only when given a null model.
	 */
	public static int type = PART;
	DrawModel model, eveyrModel, drawModel;

	private void getEveyrModel(int eveyr) {
		eveyrModel = model.getCut(eveyr);
	}

	private void getDrawrModel(int index, int type) {
		drawModel = eveyrModel.getCut(index, type);
	}

	public MessureUtil(DrawModel model, int indexAll, int index) {
		if(model!=null){
		this.model = model;
		}else{
			this.model=new DrawModel();
			type=PART;
		}
		// The outer cut must come first because the slice is cut from eveyrModel.
		getEveyrModel(indexAll);
		getDrawrModel(index, type);
	}

	public void add() {
		int totle = model.students.size();
		int index = model.fromIndex;
		int y = getRemainder(totle);
		// Tests whether the current slice is the last in its page. With type 2, slice 1 gives
		// 2*2/4 = 1 and moves to slice 0 of the next outer page, while slice 0 gives 2/4 = 0 and
		// falls through. With type 4 the test is always true.
		if ((eveyrModel.fromIndex + 1) * type / PART > 0) {
			getEveyrModel(++model.fromIndex);
			getDrawrModel(0, type);
		} else if ((index + 1) * PART < totle
				|| y > (eveyrModel.fromIndex + 1) * type) {

			// Stays in the page only if a later outer page exists or the remainder reaches past
			// this slice, e.g. 6 students on outer page 1, remainder 2, type 1: slice 0 moves to
			// slice 1.
			getDrawrModel(++eveyrModel.fromIndex, type);
		}
	}

	public void minus() {

		if (eveyrModel.fromIndex == 0) {
			getEveyrModel(--model.fromIndex);
			// 3 / type picks the last slice of the previous page: 3 for type 1, 1 for type 2, 0
			// for type 4.
			getDrawrModel(3 / type, type);
		} else {
			getDrawrModel(--eveyrModel.fromIndex, type);

		}
	}

	public int getIndex() {
		return model.fromIndex * PART;
	}

	public int getPosition() {
		// Absolute position of the slice's first student, e.g. outer page 2, slice 1, type 2 gives
		// 8 + 2 = 10.
		return getIndex() + eveyrModel.fromIndex * type;
	}

	public boolean setType(int t) {
		boolean b = false;
		if (t != type) {
			// Converts the slice index so it still starts at the same student: going from type 2
			// to 1, slice 1 becomes 2; going from 1 to 2, slice 3 becomes 1.
			if (type > t) {
				eveyrModel.fromIndex *= type;
			} else {
				
				eveyrModel.fromIndex /= t;
				
			}
			getDrawrModel(eveyrModel.fromIndex, t);

			// type is updated only after the cut, which already used the new width t.
			type = t;
			b = true;
		}
		return b;

	}

	public DrawModel getDrawModel() {
		return drawModel;
	}

	/**
	 * 根据当前页更新上一页、下一页按钮的可点击状态
	 */
	public void getIndex(View mPrepage, View mNextPage) {
		int totle = model.students.size();
		int index = model.fromIndex;
		// Both buttons are re-enabled first so only the two end checks below can disable them; the
		// arguments are typed View, so the View overload of setClickable is the one chosen.
		setClickable(mNextPage, true);
		setClickable(mPrepage, true);

		if (index == 0 && eveyrModel.fromIndex == 0) {
			setClickable(mPrepage, false);

		}
		// Next is disabled only on the last outer page once the slice reaches the remainder, e.g.
		// 6 students, page 1, remainder 2, type 2, slice 0: 2 <= 2.
		if ((index + 1) * PART >= totle) {
			int y = getRemainder(totle);
			if (y <= (eveyrModel.fromIndex + 1) * type) {

				setClickable(mNextPage, false);

			}
		}
	}

	public int getRemainder(int totle) {
		
		// Students on the last outer page: 8 gives 4, 6 gives 2, 0 gives 0.
		return totle % PART == 0 && totle != 0 ? PART : totle % PART;
	}
	
	public static void setClickable(TextView iv, boolean clickable) {

		iv.setClickable(clickable);
		Drawable[] d = iv.getCompoundDrawables();
		for (Drawable drawable : d) {
			if (drawable != null) {
				
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0.0f);// 设置饱和度
				// mutate keeps the filter from reaching other drawables that share the same state;
				// a saturation of 0 shows the icon in grey when disabled.
				drawable.mutate().setColorFilter(
						clickable ? null : new ColorMatrixColorFilter(matrix));
			}
		}
		iv.setTextColor(Constants.applicationContext.getResources().getColor(
				clickable ? R.color.blue_color8 : R.color.grey));
	}

	public static void setClickable(View iv, final boolean clickable) {

		
		iv.setClickable(clickable);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0.0f);// 设置饱和度
		// Only ImageButtons get the grey filter and press feedback; other views only change
		// clickability.
		if (iv instanceof ImageButton) {

			final Drawable d = ((ImageButton) iv).getDrawable().mutate();
			d.setColorFilter(clickable ? null : new ColorMatrixColorFilter(
					matrix));
			// Replaces any earlier touch listener and captures this call's clickable value.
			// Returning false lets the click still be handled, and ACTION_CANCEL clears the filter
			// like ACTION_UP so an aborted press does not stay tinted.
			iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (clickable) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							d.setColorFilter(new ColorMatrixColorFilter(
									MyTouchListener.SCROLL_DOWN));

							break;
						case MotionEvent.ACTION_UP:
							d.setColorFilter(null);

							break;
						case MotionEvent.ACTION_CANCEL:
							d.setColorFilter(null);
						default:
							break;
						}
					}

					return false;
				}
			});
			
		}

	}

}
