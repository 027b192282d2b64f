package com.valtazo.utils;

import android.text.TextUtils;

import com.valtazo.bean.entity.Resource;
import com.talvatia.online.classroom.R;

/**
 * 记录一些网络工具,还有图标解析
 */
public class NetUtil {

	public static String getImgPath(Resource resource) {
		return "drawable://" + fileType(resource
				.getSuffix());
	}

	/**
	 * Compares in lower case, so "PDF" and "pdf" match; any suffix not listed falls back to the
	 * htm icon, and a null suffix throws NullPointerException.
	 */
	public static int fileType(String UrlExtension) {
		int resourceId = R.drawable.icon_filetype_htm;
		String suffix = UrlExtension.toLowerCase();
		if (suffix.equals("rar") || suffix.equals("zip")) {
			resourceId = R.drawable.icon_filetype_rar;
		} else if (suffix.equals("html") || suffix.equals("htm")
				|| suffix.equals("h")) {
			resourceId = R.drawable.icon_filetype_htm;
		} else if (suffix.equals("pdf")) {
			resourceId = R.drawable.icon_filetype_pdf;
		} else if (suffix.equals("ppt") || suffix.equals("pptx")) {
			resourceId = R.drawable.icon_filetype_ppt;
		} else if (suffix.equals("doc") || suffix.equals("docx")) {
			resourceId = R.drawable.icon_filetype_doc;
		} else if (suffix.equals("xls") || suffix.equals("xlsx")) {
			resourceId = R.drawable.icon_filetype_xls;
		} else if (suffix.equals("fla") || suffix.equals("flv")) {
			resourceId = R.drawable.icon_filetype_flv;
		} else if (suffix.equals("psd")) {
			resourceId = R.drawable.icon_filetype_psd;
		} else if (suffix.equals("swf")) {
			resourceId = R.drawable.icon_filetype_swf;
		} else if (suffix.equals("rm") || suffix.equals("rmvb")) {
			resourceId = R.drawable.icon_filetype_rm;
		} else if (suffix.equals("wmv")) {
			resourceId = R.drawable.icon_filetype_wmv;
		} else if (suffix.equals("mp3") || suffix.equals("wav")) {
			resourceId = R.drawable.icon_filetype_mp3;
		} else if (suffix.equals("ecx")) {
			resourceId = R.drawable.icon_filetype_ecx;
		} else if (suffix.equals("ecw")) {
			resourceId = R.drawable.icon_filetype_ecw;
		} else if (suffix.equals("mp4") || suffix.equals("avi")) {
			resourceId = R.drawable.icon_filetype_avi;
		} else if (suffix.equals("jpg") || suffix.equals("gif")
				|| suffix.equals("png")) {
			resourceId = R.drawable.icon_filetype_jpg;
		} else if (suffix.equals("txt")) {
			resourceId = R.drawable.icon_filetype_txt;
		}
		return resourceId;
	}

	/**
	 * True only when isVideo produced a page prefix, since isVideo otherwise returns an empty
	 * string.
	 */
	public static boolean isVIDEO(String suffix) {
		return isVideo(suffix).length() > 1;
	}

	/**
	 * Unlike fileType, this comparison is case-sensitive, so "JPG" returns false.
	 */
	public static boolean isJPEG(String suffix) {
		return suffix.equals("jpg") || suffix.equals("gif")
				|| suffix.equals("png");

	}

	/**
	 * Common video formats are rewritten to mp4 first: "AVI" becomes "avi", then "mp4", giving
	 * "playermp4.html?rsid=". ecw and ecx keep their own suffix, and every other suffix yields an
	 * empty string.
	 */
	public static String isVideo(String suffix) {
		StringBuilder myUrl = new StringBuilder();

		suffix = suffix.toLowerCase();
		if ("avi".equals(suffix) || "3gp".equals(suffix) || "mov".equals(suffix)
				|| "wmv9".equals(suffix) || "mpeg".equals(suffix)
				|| "mpg".equals(suffix) || "wmv".equals(suffix)
				|| "flv".equals(suffix) || "asf".equals(suffix)
				|| "asx".equals(suffix) || "rm".equals(suffix)
				|| "rmvb".equals(suffix)) {
			suffix = "mp4";
		}

		if ("ecw".equals(suffix) || "ecx".equals(suffix)
				|| "mp4".equals(suffix)) {
			myUrl.append("player");
			myUrl.append(suffix);
			myUrl.append(".html?rsid=");
		}

		return myUrl.toString();
	}

	/**
	 * Prefers the show name and falls back to the plain name when the show name is null or empty.
	 */
	public static String getResourceName(Resource resource) {
		if (TextUtils.isEmpty(resource.getShowname())) {
			return resource.getName();
		}
		return resource.getShowname();
	}
}
