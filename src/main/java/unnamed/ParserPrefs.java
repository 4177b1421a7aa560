package unnamed;

import android.content.Context;

public class ParserPrefs
{

    public ParserPrefs()
    {
    }

    public static synchronized void saveParserUpdateTime(Context context, long l)
    {
        // Mode 4 is MODE_MULTI_PROCESS. commit writes synchronously, and the method holds the
        // class lock.
        context.getSharedPreferences("calvatix_launcher_parser", 4).edit().putLong("last_parser_update_time", l).commit();
    }
}
