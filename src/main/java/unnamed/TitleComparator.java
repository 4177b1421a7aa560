/*
 * Sorts AppBeans by their pinyin field. Non-empty entries come before empty ones, and names
 * starting with a letter come before names starting with a digit. Ties fall back to a trimmed
 * comparison that ignores case.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Comparator;

public class TitleComparator implements Comparator {
	public final boolean isDigit(char in){
		try{
			Integer.parseInt(String.valueOf(in));
			return true;
		}
		catch(Exception ex){
			return false;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		AppBean lhsApp=(AppBean)lhs;
		AppBean rhsApp=(AppBean)rhs;
		String lhsPinyin=lhsApp.   pinyin;
		String rhsPinyin=rhsApp.   pinyin;
		// If lhs is the only non-empty one, it sorts first (-1). If both are empty, they are
		// equal.
		if(TextUtils.isEmpty(lhsPinyin)||TextUtils.isEmpty(rhsPinyin)){
			if(!TextUtils.isEmpty(lhsPinyin)){
				if(!TextUtils.isEmpty(rhsPinyin))
					return 0;
				else
					return -1;
			}
			else return TextUtils.isEmpty(rhsPinyin) ? 0 : 1;
		}
		else{
			// Two digit-first names are compared as text, so "10" comes before "9". Against a
			// letter, "2048" vs "qq" returns 1, which puts the digit name last.
			if(isDigit(lhsPinyin.charAt(0))&&isDigit(rhsPinyin.charAt(0))){
				
			}
			else if(isDigit(lhsPinyin.charAt(0))){
				return 1;
			}
			else if(isDigit(rhsPinyin.charAt(0))){
				return -1;
			}
			return lhsPinyin.trim().compareToIgnoreCase(rhsPinyin.trim());
		}
	}
}
