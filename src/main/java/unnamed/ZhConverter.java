package unnamed;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Simplified to traditional Chinese, for the zhtw language (opencc4j's dictionaries).
 */
public class ZhConverter {
    public static ZhConverter instance;

    public String convert(String word) {
        return ZhConverterUtil.toTraditional(word);
    }
}
