/*
 * Stand-in for the S Pen SDK's event library: it models a pen device on top of Android's own
 * events. It reports hover support, and feeds the app's pen listeners from the hover and touch
 * MotionEvents that Android dispatches to the view.
 */
package com.samsung.spen.lib.input;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spensdk.applistener.SPenHoverListener;
import com.samsung.spensdk.applistener.SPenTouchListener;

public class SPenEventLibrary {
    public static boolean isHoverIconSupport(Context context) {
        // Any non-null context counts as support; the SDK asks the device itself.
        return context != null;
    }

    public void setSPenHoverListener(View view, final SPenHoverListener listener) {
        view.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                return listener.onHover(v, event);
            }
        });
    }

    /** A view that handles its own touches (a zoomable image) keeps getting them too. */
    public void setSPenTouchListener(View view, final SPenTouchListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled;
                switch (event.getToolType(0)) {
                    case MotionEvent.TOOL_TYPE_STYLUS:
                        handled = listener.onTouchPen(v, event);
                        break;
                    case MotionEvent.TOOL_TYPE_ERASER:
                        handled = listener.onTouchPenEraser(v, event);
                        break;
                    default:
                        handled = listener.onTouchFinger(v, event);
                }
                if (v instanceof View.OnTouchListener) {
                    handled |= ((View.OnTouchListener) v).onTouch(v, event);
                }
                return handled;
            }
        });
    }

    /** The pen's hover pointer icon: the device shows the given icon over the view. */
    public void setSPenHoverIcon(Activity activity, View view, int iconType) {
        // No icon is shown here, unlike the SDK: the type is only stored as the view's tag,
        // replacing any tag set before.
        view.setTag(iconType);
    }
}
