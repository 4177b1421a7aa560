package unnamed;

import android.text.TextUtils;

import java.util.Comparator;

public class TitleComparator implements Comparator {
	/**
	 * Only a single digit parses, so any other character, sign characters included, counts as not
	 * a digit.
	 */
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
		AppBean app1=(AppBean)lhs;
		AppBean app2=(AppBean)rhs;
		String title1=app1.   pinyin;
		String title2=app2.   pinyin;
		// Entries with an empty pinyin sort after those that have one.
		if(TextUtils.isEmpty(title1)||TextUtils.isEmpty(title2)){
			if(!TextUtils.isEmpty(title1)){
				if(!TextUtils.isEmpty(title2))
					return 0;
				else
					return -1;
			}
			else return TextUtils.isEmpty(title2) ? 0 : 1;
		}
		else{
			if(isDigit(title1.charAt(0))&&isDigit(title2.charAt(0))){
				
			}
			else if(isDigit(title1.charAt(0))){
				return 1;
			}
			else if(isDigit(title2.charAt(0))){
				return -1;
			}
			return title1.trim().compareToIgnoreCase(title2.trim());
		}
	}
}
