/*
 * Collects the CID of every card the kernel marks as type SD under /sys/class/mmc_host. It walks
 * each host folder and each card folder inside it. Missing folders, other card types and
 * unreadable files are skipped rather than reported.
 */
package com.privofen.ncg2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the CID register of each SD card the kernel lists under /sys/class/mmc_host.
 */
class DefaultSdCardIdChecker implements SDCardIdChecker {
    @Override
    public String[] check() {
        List<String> ids = new ArrayList<String>();
        File[] hosts = new File("/sys/class/mmc_host").listFiles();
        // listFiles returns null when the folder is missing or cannot be read, so that case
        // becomes an empty loop.
        for (File host : hosts == null ? new File[0] : hosts) {
            File[] cards = host.listFiles();
            for (File card : cards == null ? new File[0] : cards) {
                // The trimmed first line must equal "SD" exactly, so cards of any other type are
                // skipped.
                if ("SD".equals(readLine(new File(card, "type")))) {
                    String cid = readLine(new File(card, "cid"));
                    if (cid != null) {
                        ids.add(cid);
                    }
                }
            }
        }
        // With no SD card found, the result is an empty array, never null.
        return ids.toArray(new String[0]);
    }

    /**
     * Returns the trimmed first line, or null when the path is not a regular file, the file is
     * empty or reading fails.
     */
    private static String readLine(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = reader.readLine();
                return line == null ? null : line.trim();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
