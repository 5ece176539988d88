package zendaren.metrodelima.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
   
    /**
     * Uses View.post, so r runs on the UI thread queue.
     */
    public static void postOnAnimation(View v, Runnable r) {
        v.post(r);
    }
    
}
