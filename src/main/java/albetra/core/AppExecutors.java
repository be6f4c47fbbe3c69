package albetra.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background threads for drawing the avatar and loading thumbnails.
 */
public class AppExecutors {
    /**
     * At most three renders run at once; further tasks wait in the queue.
     */
    public final Executor executor = Executors.newFixedThreadPool(3);
}
