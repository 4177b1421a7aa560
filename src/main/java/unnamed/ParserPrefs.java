package unnamed;

import android.content.Context;

public class ParserPrefs
{

    public ParserPrefs()
    {
    }

    public static synchronized void saveParserUpdateTime(Context context, long updateTime)
    {
        // commit writes synchronously, and the method holds the
        // class lock.
        context.getSharedPreferences("calvatix_launcher_parser", Context.MODE_MULTI_PROCESS).edit().putLong("last_parser_update_time", updateTime).commit();
    }
}
