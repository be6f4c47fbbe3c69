package albetra.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parts bought under the old PREF_BOUGHT_PARTS list; read only to carry them over.
 */
public class BoughtPart implements Serializable {
    /**
     * Renaming or retyping this field breaks reading lists stored by Java serialization.
     */
    public List<String> fileNames = new ArrayList<>();

    public List<String> getFileNames() {
        return fileNames;
    }
}
