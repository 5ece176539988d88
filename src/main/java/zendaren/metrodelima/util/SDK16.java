package zendaren.metrodelima.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
   
    /**
     * Uses View.postOnAnimation, so r runs once, on the next animation frame.
     */
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
    
}
