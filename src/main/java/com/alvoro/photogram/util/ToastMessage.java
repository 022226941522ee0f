/*
 * Holds the text and status code of a user message about a copy, move or theme operation. The two
 * static factories fill an instance the caller supplies, choosing by operation code and looking
 * strings up through PApp.getContext(), and then return that same instance. Each factory
 * overwrites both fields.
 */
package com.alvoro.photogram.util;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.PApp;

public class ToastMessage {

    /**
     * Success statuses are 0 to 2 and error statuses are 3 to 5, so a status below
     * CODE_THEME_FAILED marks success. RESULT_ and CODE_ values overlap numerically: RESULT_COPIED
     * and CODE_COPY are both 0.
     */
    public static final int RESULT_COPIED = 0;
    public static final int RESULT_MOVED = 1;
    public static final int RESULT_THEME = 2;
    public static final int CODE_COPY = 0;
    public static final int CODE_MOVE = 1;
    public static final int CODE_THEME = 2;
    public static final int CODE_THEME_FAILED = 3;
    public static final int CODE_COPY_ERROR = 4;
    public static final int CODE_MOVE_ERROR = 5;
    public static final int CODE_EXTRA= 6;



    /**
     * A new instance starts with an empty message and status 0, the same value as RESULT_COPIED.
     */
    private String message = "";
    private int status = 0;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * CODE_COPY and CODE_MOVE each get their own error, and any other code, not only CODE_THEME,
     * falls to the theme-failed error. toastMessage must be non-null, and PApp must already hold a
     * context.
     */
    public static ToastMessage createError(ToastMessage toastMessage, int code) {

        if (code == CODE_COPY) {
            toastMessage.setStatus(CODE_COPY_ERROR);
            toastMessage.setMessage(PApp.getContext().getString(R.string.toast_file_copy_error));
        } else if (code == CODE_MOVE) {
            toastMessage.setStatus(CODE_MOVE_ERROR);
            toastMessage.setMessage(PApp.getContext().getString(R.string.toast_file_move_error));
        } else {
            toastMessage.setStatus(CODE_THEME_FAILED);
            toastMessage.setMessage(PApp.getContext().getString(R.string.toast_theme_failed));
        }

        return toastMessage;
    }

    /**
     * Copy and move results append a newline and themeName to the localized text. The theme
     * branch, which any other code also takes, does not use themeName.
     */
    public static ToastMessage createResult(ToastMessage toast, String themeName, int code) {

        if (code == CODE_COPY) {
            toast.setStatus(RESULT_COPIED);
            toast.setMessage(PApp.getContext().getString(R.string.toast_copies_to) + "\n" + themeName);
        } else if (code == CODE_MOVE) {
            toast.setStatus(RESULT_MOVED);
            toast.setMessage(PApp.getContext().getString(R.string.toast_moves_to) + "\n" + themeName);
        } else {
            toast.setStatus(RESULT_THEME);
            toast.setMessage(PApp.getContext().getString(R.string.toast_theme));
        }

        return toast;
    }
}
