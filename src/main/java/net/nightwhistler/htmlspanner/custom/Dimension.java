package net.nightwhistler.htmlspanner.custom;

import android.text.TextUtils;

import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlcleaner.TagNode;

public class Dimension {


    /**
     * Read once at class load, so Constants.applicationContext must be set before Dimension is
     * first used.
     */
    public static float textSize = Constants.applicationContext.getResources().getDimension(R.dimen.homework_problem_size);
    /**
     * Fixed at 90% of the screen width when the class loads; a screen of 1080 px gives 972.
     */
    public static int tableWidth = (int) (CommonUtils.getScreenWidth() * 0.9);

    public static int getWidth(TagNode node) {
        return getDimension(node, "width");
    }

    public static int getHeight(TagNode node) {
        return getDimension(node, "height");
    }

    // Keeps only the digits of the attribute and scales them by the screen density
    public static int getDimension(TagNode node, String attrName) {
        String value = node.getAttributeByName(attrName);
        int result = 0;
        if (!TextUtils.isEmpty(value)) {
            // Any fraction is cut off at the first decimal point and every other non-digit is
            // dropped, not just a unit, so "12.5px" reads as 12 and "80%" as 80.
            int dot = value.indexOf('.');
            if (dot >= 0) {
                value = value.substring(0, dot);
            }
            String regEx="[^0-9]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(value);
            value = m.replaceAll("").trim();
            if (!TextUtils.isEmpty(value)) {
                float scale = Constants.applicationContext.getResources().getDisplayMetrics().density;
                // With width="100px" and density 2.0 this gives 100 * 2.0 * 1.05 = 210. A digit
                // run too large for an int makes parseInt throw.
                result = (int) (Integer.parseInt(value) * scale * 1.05);
            }
        }
        // Zero when the attribute is missing or has no digits.
        return result;
    }

    public static int sp2Px(float sp) {
        return CommonUtils.sp2px(Constants.applicationContext, sp);
    }
}
