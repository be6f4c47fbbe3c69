package albetra.core.model;

import java.util.List;

/**
 * One layer of the category strip: its preview "<layer>.0.png" and its parts in number order.
 */
public class ImageItem {
    public String preview;
    /**
     * Part names without the preview, sorted by part number: 3.2.png before 3.10.png.
     */
    public List<String> items;

    public ImageItem(String preview, List<String> items) {
        this.preview = preview;
        this.items = items;
    }
}
