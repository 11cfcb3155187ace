/*
 * Static helpers that show a toast on the given context, either short or with a caller-chosen
 * length; toastError shows the throwable's message text as a short toast.
 */
package com.velrivan.fastcheckin.utils;

import android.content.Context;
import android.widget.Toast;

public class AndroidUtils {

    public static void toastMessage(Context context, String message) {
        toastMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void toastMessage(Context context, String message, int length) {
        Toast.makeText(context, message, length).show();
    }

    public static void toastError(Context context, Throwable throwable) {
        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
