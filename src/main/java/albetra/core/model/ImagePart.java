package albetra.core.model;

import java.io.Serializable;

/**
 * One layer's part: the image name (null - empty layer) and its tint colour (null - untinted).
 */
public class ImagePart implements Serializable {
    /**
     * The name also gives the layer: its leading number, or layer 1 for croppedimage and saved<N>.
     */
    public String imageName;
    /**
     * An ARGB colour, drawn with SRC_ATOP so the part keeps its transparency.
     */
    public Integer color = null;

    public ImagePart(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void clearColor() {
        color = null;
    }
}
