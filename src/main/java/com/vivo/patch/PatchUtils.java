/*
 * Reads the old file and the patch fully into memory, then writes the result through jbsdiff into
 * newFile, creating or overwriting it.
 */
package com.vivo.patch;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Applies a bsdiff patch: oldFile + patchFile -> newFile.
 */
public class PatchUtils {

    public static int bspatch(String oldFile, String newFile, String patchFile) throws Exception {
        byte[] old = Files.readAllBytes(new File(oldFile).toPath());
        byte[] patch = Files.readAllBytes(new File(patchFile).toPath());
        try (OutputStream out = new FileOutputStream(newFile)) {
            Patch.patch(old, patch, out);
        }
        // On return the result is always 0; every failure comes out as an exception.
        return 0;
    }
}
