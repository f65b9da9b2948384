// Stand-in for the logger's LogPrinter (util.logging.core, not served here): print(message) hands the
// message to every adapter added with addAdapter.
package util.logging.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogPrinter {
    private static final List<DefaultLogAdapter> adapters = new CopyOnWriteArrayList<>();

    private LogPrinter() {
    }

    public static void addAdapter(DefaultLogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void print(String message) {
        for (DefaultLogAdapter adapter : adapters) {
            adapter.log(message);
        }
    }
}
