package beauty.fenxingqiu.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the API's JSON and the JSON kept in preferences.
 */
public class GsonUtil {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
