package tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Small UI helpers shared by the pages and dialogs.
 */
public class ToolUitl {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
