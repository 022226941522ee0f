/*
 * Re-initialises the engine on the mosaic folder, scans each photo as a tile, then completes the
 * analysis so builds see exactly these tiles.
 */
package com.alvoro.mosaicace;

import com.alvoro.photogram.PApp;
import com.alvoro.photogram.util.PathConstants;

import java.io.File;

/** Test helper: scans the given photos into the engine as its only tiles, all selected. */
class Tiles {
    static void scanOnly(File... photos) {
        // Both folders are created before initEngine is given the mosaic folder.
        new File(PathConstants.CAMERAACE_FOLDER).mkdir();
        new File(PathConstants.MOSAICACE_FOLDER).mkdir();
        EngineInterface.initEngine(PApp.getContext().getApplicationInfo().dataDir, PathConstants.MOSAICACE_FOLDER, null);
        for (File photo : photos) {
            EngineInterface.scanCellPhoto(photo.getAbsolutePath(), "", 1);
        }
        // Runs once, after every photo has been scanned.
        EngineInterface.completeCellPhotoAnalysis();
    }
}
