/* Stand-in for the FAImageView library, which is not served: a frame-animation ImageView with the
 * members this app calls. */
package kr.pe.burt.android.lib.faimageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FAImageView extends ImageView {
    private final List<Drawable> frames = new ArrayList<>();
    private int interval = 100;
    private boolean loop;
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (++index >= frames.size()) {
                if (!loop) {
                    return;
                }
                index = 0;
            }
            showFrame();
        }
    };

    public FAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Adds a frame from a drawable resource. */
    public void addImageFrame(int resId) {
        addImageFrame(getContext().getDrawable(resId));
    }

    /** Adds a frame. */
    public void addImageFrame(Drawable frame) {
        frames.add(frame);
    }

    /** Clears the frames. */
    public void reset() {
        stopAnimation();
        frames.clear();
    }

    /** Shows the frames one after another from the first, one each interval. */
    public void startAnimation() {
        stopAnimation();
        index = 0;
        if (!frames.isEmpty()) {
            showFrame();
        }
    }

    /** Stops the animation on the frame it shows. */
    public void stopAnimation() {
        removeCallbacks(next);
    }

    private void showFrame() {
        setImageDrawable(frames.get(index));
        postDelayed(next, interval);
    }
}
