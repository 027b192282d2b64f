/*
 * Static helpers for Android views. They set a view's text from any object, size an ImageView to a
 * bitmap's shape, check text fields for blank input, and read text from a view. They also attach a
 * default empty view to a ListView and grey out a TextView to show it as disabled. The methods
 * share no state, and each one works only on the views passed in.
 */
package com.valtazo.paint.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.utils.SystemUtil;
import com.talvatia.online.classroom.R;

public class ViewUtil {

    /**
     * Does nothing when either argument is null. CharSequence values are set directly, and
     * anything else goes through toString().
     */
    public static void bindView(View v, Object obj) {
        if (null != v && null != obj) {
            if (v instanceof TextView) {
                if (obj instanceof CharSequence) {
                    ((TextView) v).setText((CharSequence) obj);
                } else {
                    ((TextView) v).setText(obj.toString());
                }
            }
            // Button extends TextView, so a Button has already matched the first check here and
            // gets the same text set a second time.
            if (v instanceof Button) {
                if (obj instanceof CharSequence) {
                    ((Button) v).setText((CharSequence) obj);
                } else {
                    ((Button) v).setText(obj.toString());
                }
            }
        }
    }

    /**
     * Sets iv's width to the screen width minus dip2px of 12+10+34+10 = 66, and sets its height to
     * keep the bitmap's aspect ratio. For example, a 400x200 bitmap gets a height of half that
     * width.
     */
    public static void setSingleImg(Context context, ImageView iv, Bitmap bitmap) {
        int screenW = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int padding = 12;
        int margin = 10;
        int imgHead = 34;
        int layoutPading = margin;
        int imgW = screenW - SystemUtil.dip2px(context, padding + margin + imgHead + layoutPading);
        int width = bitmap.getWidth();
        int hight = bitmap.getHeight();
        // scale is width over height. A 400x200 bitmap gives 2.0, so a target width of 600 px
        // yields a height of 300, truncated to an int.
        float scale = width / (float) hight;
        width = imgW;
        hight = (int) (width / scale);

        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = width;
        params.height = hight;
        iv.setLayoutParams(params);
        iv.requestLayout();
    }

    /**
     * Returns true as soon as any view's trimmed text is empty, so one blank field makes the whole
     * check true. A null array or no arguments returns false.
     */
    public static boolean isEmpty(TextView... tvs) {
        boolean result = false;
        String value = null;
        if (null != tvs) {
            for (int i = 0; i < tvs.length; i++) {
                value = tvs[i].getText().toString().trim();
                result = TextUtils.isEmpty(value);
                if (result)
                    break;
            }
        }
        return result;
    }

    /**
     * 取得文本控件中的文字,其他控件返回 null
     */
    public static String getValue(View v) {
        String value = null;
        // Any TextView, including an EditText, yields its text as a String. Other views, and null,
        // yield null.
        if (v instanceof EditText) {
            value = ((EditText) v).getText().toString();
        } else if (v instanceof TextView) {
            value = ((TextView) v).getText().toString();
        } else if (v instanceof AutoCompleteTextView) {
            value = ((AutoCompleteTextView) v).getText().toString();
        } else {
            value = null;
        }
        return value;
    }

    public static void setEmptyView(ListView listView) {
        // Adds the empty view only once. A later call finds the existing empty view and returns.
        if (null == listView.getEmptyView()) {
            LayoutInflater inflater = LayoutInflater.from(listView.getContext());
            View noContentView = inflater.inflate(R.layout.nocontent_bg1, null);
            // 使用当前的布局参数(ViewGroup.LayoutParams)来创建一个LayoutParams对象.
            noContentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Starts hidden, and ListView.setEmptyView then shows it only while the adapter is
            // empty. The view is added to the list's parent, so the list must already sit in a
            // ViewGroup.
            noContentView.setVisibility(View.GONE);
            ((ViewGroup) listView.getParent()).addView(noContentView);
            listView.setEmptyView(noContentView);
        }
    }

    /**
     * When enabled is false, greys the view by desaturating its compound drawables and switching
     * the text to R.color.grey. When enabled is true, it clears the filter and uses R.color.blue.
     * Only the appearance changes; the clickable state is left alone.
     */
    public static void setClickable(final TextView tv, boolean enabled) {
        for (Drawable d : tv.getCompoundDrawables()) {
            if (null != d) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);//饱和度 0 为灰色
                // mutate() gives this drawable its own state, so the filter does not spread to
                // other views that share the same drawable resource.
                d.mutate().setColorFilter(enabled ? null : new ColorMatrixColorFilter(matrix));
            }
        }
        tv.setTextColor(tv.getResources().getColor(enabled ? R.color.blue : R.color.grey));
    }
}
