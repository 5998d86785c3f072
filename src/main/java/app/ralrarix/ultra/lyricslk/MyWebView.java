package app.ralrarix.ultra.lyricslk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.ralrarix.ultra.lyricslk.activities.MainActivity;

/**
 * WebView for the lyrics page; touches on it stop the auto-scroll of the hosting MainActivity.
 */
public class MyWebView extends WebView {

    Context context;

    public MyWebView(Context context) {
        super(context);
        this.context = context;
    }

    public MyWebView(Context context, AttributeSet attr) {
        super(context, attr);
        // onTouchEvent casts this context to MainActivity, so this view must belong to that activity.
        this.context = context;
    }

    @Override public boolean performClick() {
        return super.performClick();
    }

    // Any touch on the lyrics stops the auto-scroll and resets the play button
    @Override public boolean onTouchEvent(MotionEvent event) {
        ((MainActivity)context).btnPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
        ((MainActivity)context).isPlay = true;
        ((MainActivity)context).pause();
        return super.onTouchEvent(event);
    }
}
