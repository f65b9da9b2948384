// Stand-in for the logger's DefaultLogAdapter (util.logging.core, not served here): writes each
// message LogPrinter hands it to Android's log under the tag "LogPrinter".
package util.logging.core;

import android.util.Log;

public class DefaultLogAdapter {
    void log(String message) {
        Log.d("LogPrinter", message);
    }
}
