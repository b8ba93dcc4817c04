/*
 * Classifies files by the extension after their last dot, formats byte counts for display and
 * picks a drawable icon for a file name. Each type check lowercases the name, cuts the extension
 * with getFileExtention and compares it against a fixed set, so names without a dot match nothing.
 * The text-type set is a shared list that isTextFile fills on first use.
 */
package com.elnozo.pro.util;

import android.text.TextUtils;

import com.elnozo.main.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtil {
	/**
	 * Sizes use binary units: one KB is 1024 bytes, one MB 1,048,576 and one GB 1,073,741,824. All
	 * are long, so the products cannot overflow int.
	 */
	private static final long ONE_KB = 1024;
	private static final long ONE_MB = ONE_KB * ONE_KB;
	private static final long ONE_GB = ONE_KB * ONE_MB;
	/**
	 * 10,485,760 bytes, the threshold used by isExeedsTenMB.
	 */
	private static final long TEN_MB = ONE_MB * 10l;
	
	/**
	 * Shown in place of a size when the byte count is zero; the tabs pad the dashes.
	 */
	private static final String HYPON = "\t--\t";

	/**
	 * Always two decimal places. A DecimalFormat built from a pattern uses the default locale's
	 * symbols, so the separator may be a comma.
	 */
	private static final DecimalFormat form =  new DecimalFormat("0.00");
	
	/**
	 * Picks the largest unit holding at least one whole unit by integer division, then divides as
	 * float. For example, 1536 gives 1536/1024 = 1, so "1.50 KB", and 1023 gives "1023 bytes".
	 * Zero yields the dash marker, and negative counts fall through to the bytes branch, as in "-5
	 * bytes".
	 */
	public static String byteCountToDisplaySize(long size) { 
	        String displaySize;

	        if (size / ONE_GB > 0) {
	            float fsize = (float)size / (float) ONE_GB;
	            displaySize = String.valueOf(form.format(fsize))  +" GB" ;
	        } else if (size / ONE_MB > 0) {
	            float fsize = (float)size / (float) ONE_MB;
	            displaySize = String.valueOf(form.format(fsize))  +" MB";
	        } else if (size / ONE_KB > 0) {
	            float fsize = (float)size / (float) ONE_KB;
	            displaySize = String.valueOf(form.format(fsize))  +" KB";
	        } else if(size == 0){
	            displaySize = HYPON;
	        } else {
	            displaySize = (String.valueOf(size) + " bytes");
	        }
	        return displaySize;
	    }
	
	/**
	 * The comparison is strict, so exactly 10,485,760 bytes returns false.
	 */
	public static boolean isExeedsTenMB(long size) { 
		return size > TEN_MB;
	 }
	
	
	/**
	 * Returns the tail from the last dot, dot included, or an empty string when there is no dot.
	 * "archive.tar.gz" gives ".gz", "name." gives "." and "README" gives "". A null name throws
	 * NullPointerException.
	 */
	public static String getFileExtention ( String fileNameWithExt ) {

		int indexOfDot = fileNameWithExt.lastIndexOf('.');
		 
        String onlyExt = "";
        if ( indexOfDot != -1 ) {
            onlyExt = fileNameWithExt.substring(indexOfDot, fileNameWithExt.length());
        }

        return onlyExt;
}
	
	
	/**
	 * Lowercases with the default locale before comparing; the equalsIgnoreCase checks would match
	 * any case anyway.
	 */
	public static boolean isImageFile(String fileNameWithExt) {
		
		fileNameWithExt = fileNameWithExt.toLowerCase();
		String ext = getFileExtention(fileNameWithExt );
		if(null == ext ){
			return false;
		}
		
		return ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".jpg")
				|| ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".gif")
				|| ext.equalsIgnoreCase(".bmp") || ext.equalsIgnoreCase(".tif")
				|| ext.equalsIgnoreCase(".tiff");
		
	}
	
	/**
	 * Both .pdf and .xps count as this document type.
	 */
	public static boolean isPDFFile(String fileNameWithExt) {
		fileNameWithExt = fileNameWithExt.toLowerCase();
		String ext = getFileExtention(fileNameWithExt );
		if(null == ext ){
			return false;
		}
		
		return ext.equalsIgnoreCase(".pdf") || ext.equalsIgnoreCase(".xps");
		
	}
	
	public static boolean isMusicFile(String fileNameWithExt) {
		fileNameWithExt = fileNameWithExt.toLowerCase(Locale.US);
		String ext = getFileExtention(fileNameWithExt );
		if(null == ext ){
			return false;
		}
		return ext.equalsIgnoreCase(".mp3") || ext.equalsIgnoreCase(".wma")
				|| ext.equalsIgnoreCase(".aac") || ext.equalsIgnoreCase(".ra")
				|| ext.equalsIgnoreCase(".wav") || ext.equalsIgnoreCase(".m3u")
				|| ext.equalsIgnoreCase(".m4a") || ext.equalsIgnoreCase(".mpa")
				|| ext.equalsIgnoreCase(".ogg");
	}
	
	public static boolean isMSOfficeFile(String fileNameWithExt) {
		fileNameWithExt = fileNameWithExt.toLowerCase(Locale.US);
		String ext = getFileExtention(fileNameWithExt );
		if(null == ext ){
			return false;
		}
		return ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx")
				|| ext.equalsIgnoreCase(".ppt") || ext.equalsIgnoreCase(".pptx")
				|| ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx")
				|| ext.equalsIgnoreCase(".csv");
	}
	
	/**
	 * Unlike isMSOfficeFile, this takes a bare extension without the dot, such as "docx", and
	 * returns false for null.
	 */
	public static boolean isMSOfficeFileExtn(String ext) {
		if(null == ext ){
			return false;
		}
		return ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")
				|| ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")
				|| ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")
				|| ext.equalsIgnoreCase("csv");
	}
	
	public static boolean isVideoFile(String fileNameWithExt) {
		fileNameWithExt = fileNameWithExt.toLowerCase(Locale.US);
		String ext = getFileExtention(fileNameWithExt );
		if(null == ext ){
			return false;
		}
		return ext.equalsIgnoreCase(".3g2") || ext.equalsIgnoreCase(".3gp")
				|| ext.equalsIgnoreCase(".3gpp") || ext.equalsIgnoreCase(".3gpp2")
				|| ext.equalsIgnoreCase(".asf") || ext.equalsIgnoreCase(".avi")
				|| ext.equalsIgnoreCase(".dv") || ext.equalsIgnoreCase(".dvi")
				|| ext.equalsIgnoreCase(".flv") || ext.equalsIgnoreCase(".m2t")
				|| ext.equalsIgnoreCase(".m4v") || ext.equalsIgnoreCase(".mkv")
				|| ext.equalsIgnoreCase(".mov") || ext.equalsIgnoreCase(".mp4") 
				|| ext.equalsIgnoreCase(".mpeg") || ext.equalsIgnoreCase(".mpg")
				|| ext.equalsIgnoreCase(".mts") || ext.equalsIgnoreCase(".ogv")
				|| ext.equalsIgnoreCase(".ogx") || ext.equalsIgnoreCase(".rm") 
				|| ext.equalsIgnoreCase(".rmvb") || ext.equalsIgnoreCase(".ts") 
				|| ext.equalsIgnoreCase(".vob") || ext.equalsIgnoreCase(".webm") 
				|| ext.equalsIgnoreCase(".wmv");
	}
	
	/**
	 * A public, mutable list of lowercase extensions, each with a leading dot. It stays empty
	 * until the first isTextFile call fills it.
	 */
	public static final List<String> textTypeExtns = new ArrayList<String>();
	
	/**
	 * Checks whether the file's extension is one of the known text types.
	 * 
	 * @param fileNameWithExt
	 * @return true if text format supported.
	 */
	public static boolean isTextFile(String fileNameWithExt){
		// The list is filled only while it is empty, so the defaults load once. Entries added to
		// the list before this check would stop them from loading.
		if(textTypeExtns.size() == 0){
			loadTextTypeExtns();
		}
		fileNameWithExt = fileNameWithExt.toLowerCase();
		// The extension is lowercased, so "README.MD" gives ".md" and matches.
		String ext = getFileExtention(fileNameWithExt).toLowerCase();
		if(null == ext ){
			return false;
		}
		// This is an exact membership test: "notes.txt" matches ".txt", while "notes.txt.bak"
		// gives ".bak" and does not match.
		return textTypeExtns.contains(ext);
	}
	
	private static void loadTextTypeExtns() {
		textTypeExtns.add(".as");
		textTypeExtns.add(".as3");
		textTypeExtns.add(".c");
		textTypeExtns.add(".cc");
		textTypeExtns.add(".clisp");
		textTypeExtns.add(".coffee");
		textTypeExtns.add(".cpp");
		textTypeExtns.add(".cs");
		textTypeExtns.add(".css");
		textTypeExtns.add(".cxx");
		textTypeExtns.add(".def");
		textTypeExtns.add(".diff");
		textTypeExtns.add(".erl");
		textTypeExtns.add(".fountain");
		textTypeExtns.add(".ft");
		textTypeExtns.add(".h");
		textTypeExtns.add(".hpp");
		textTypeExtns.add(".htm");
		textTypeExtns.add(".html");
		textTypeExtns.add(".hxx");
		textTypeExtns.add(".inc");
		textTypeExtns.add(".ini");
		textTypeExtns.add(".java");
		textTypeExtns.add(".js");
		textTypeExtns.add(".json");
		textTypeExtns.add(".less");
		textTypeExtns.add(".log");
		textTypeExtns.add(".lua");
		textTypeExtns.add(".m");
		textTypeExtns.add(".markdown");
		textTypeExtns.add(".mat");
		textTypeExtns.add(".md");
		textTypeExtns.add(".mdown");
		textTypeExtns.add(".mkdn");
		textTypeExtns.add(".mm");
		textTypeExtns.add(".mustache");
		textTypeExtns.add(".mxml");
		textTypeExtns.add(".patch");
		textTypeExtns.add(".php");
		textTypeExtns.add(".phtml");
		textTypeExtns.add(".pl");
		textTypeExtns.add(".plist");
		textTypeExtns.add(".properties");
		textTypeExtns.add(".py");
		textTypeExtns.add(".rb");
		textTypeExtns.add(".sass");
		textTypeExtns.add(".scss");
		textTypeExtns.add(".sh");
		textTypeExtns.add(".shtml");
		textTypeExtns.add(".sql");
		textTypeExtns.add(".tab");
		textTypeExtns.add(".taskpaper");
		textTypeExtns.add(".tex");
		textTypeExtns.add(".text");
		textTypeExtns.add(".tmpl");
		textTypeExtns.add(".tsv");
		textTypeExtns.add(".txt");
		textTypeExtns.add(".url");
		textTypeExtns.add(".vb");
		textTypeExtns.add(".xhtml");
		textTypeExtns.add(".xml");
		textTypeExtns.add(".yaml");
		textTypeExtns.add(".yml");
	}

	/**
	 * Maps a name's extension to a drawable id, falling back to the generic file icon for empty
	 * names, unknown extensions or names without a dot.
	 */
	public static int getItemIconResourceId(String fileName){
		int iconReourceId = R.drawable.icon_file;

		if(!TextUtils.isEmpty(fileName)){
			fileName = fileName.toLowerCase(Locale.US);
			String ext = FileUtil.getFileExtention(fileName);
			// This is true when the last dot is the first character, as in ".png" or ".gitignore",
			// because the extension is then the whole name; such names keep the generic icon.
			if(ext.equalsIgnoreCase(fileName)){
				return iconReourceId;
			}else if(ext.equalsIgnoreCase(".png")){
				iconReourceId = R.drawable.icon_file_png;
			}else if(ext.equalsIgnoreCase(".ai")){
				iconReourceId = R.drawable.icon_file_ai;
			}else if(ext.equalsIgnoreCase(".avi")){
				iconReourceId = R.drawable.icon_file_avi;
			}else if(ext.equalsIgnoreCase(".csv")){
				iconReourceId = R.drawable.icon_file_csv;
			}else if(ext.equalsIgnoreCase(".dll")){
				iconReourceId = R.drawable.icon_file_dll;
			}else if(ext.equalsIgnoreCase(".dmg")){
				iconReourceId = R.drawable.icon_file_dmg;
			}else if(ext.equalsIgnoreCase(".exe")){
				iconReourceId = R.drawable.icon_file_exe;
			}else if(ext.equalsIgnoreCase(".flv")){
				iconReourceId = R.drawable.icon_file_flv;
			}else if(ext.equalsIgnoreCase(".gif")){
				iconReourceId = R.drawable.icon_file_gif;
			}else if(ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg")){
				iconReourceId = R.drawable.icon_file_jpg;
			}else if(ext.equalsIgnoreCase(".mov")){
				iconReourceId = R.drawable.icon_file_mov;
			}else if(ext.equalsIgnoreCase(".mpg") || ext.equalsIgnoreCase(".mpeg")){
				iconReourceId = R.drawable.icon_file_mpg;
			}else if(ext.equalsIgnoreCase(".pdf")){
				iconReourceId = R.drawable.icon_file_pdf;
			}else if(ext.equalsIgnoreCase(".ppt") || ext.equalsIgnoreCase(".pptx")){
				iconReourceId = R.drawable.icon_file_ppt;
			}else if(ext.equalsIgnoreCase(".psd")){
				iconReourceId = R.drawable.icon_file_psd;
			}else if(ext.equalsIgnoreCase(".wma")){
				iconReourceId = R.drawable.icon_file_wma;
			}else if(ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx")){
				iconReourceId = R.drawable.icon_file_word;
			}else if(ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx")){
				iconReourceId = R.drawable.icon_file_xl;
			}
		}else
			iconReourceId = R.drawable.icon_file;
		// The else branch above is reached only for null or empty names.
		return iconReourceId;
	}
}
