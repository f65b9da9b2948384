// Stand-in for the touch listener e.e.a.a (not served here): set on the editors' photo and text
// layers, it moves the view with the finger that touched it.
package e.e.a;

import android.view.MotionEvent;
import android.view.View;

public class a implements View.OnTouchListener {
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = view.getTranslationX();
                downTranslationY = view.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(downTranslationX + event.getRawX() - downRawX);
                view.setTranslationY(downTranslationY + event.getRawY() - downRawY);
                break;
        }
        return true;
    }
}
