package com.galdetix.magician.loader.shareutil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Tells an ELF file (an optimized dex on ART) from other files, and opens one checking its header.
 */
public class ElfFile implements Closeable {
    public static final int FILE_TYPE_OTHERS = -1;
    public static final int FILE_TYPE_ODEX = 0;
    public static final int FILE_TYPE_ELF = 1;

    private final RandomAccessFile file;

    public ElfFile(File path) throws IOException {
        file = new RandomAccessFile(path, "r");
        byte[] ident = new byte[16];
        try {
            file.readFully(ident);
            if (!isElfMagic(ident)) {
                throw new IOException("bad elf magic in " + path);
            }
            if (ident[4] != 1 && ident[4] != 2) {
                throw new IOException("bad elf class " + ident[4] + " in " + path);
            }
            if (ident[5] != 1 && ident[5] != 2) {
                throw new IOException("bad elf data encoding " + ident[5] + " in " + path);
            }
        } catch (IOException e) {
            file.close();
            throw e;
        }
    }

    /**
     * 1 for ELF, 0 for a Dalvik odex ("dey\n"), -1 for anything else.
     */
    public static int getFileType(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            byte[] magic = new byte[4];
            if (is.read(magic) < 4) {
                return FILE_TYPE_OTHERS;
            }
            if (isElfMagic(magic)) {
                return FILE_TYPE_ELF;
            }
            if (magic[0] == 'd' && magic[1] == 'e' && magic[2] == 'y' && magic[3] == '\n') {
                return FILE_TYPE_ODEX;
            }
            return FILE_TYPE_OTHERS;
        } finally {
            is.close();
        }
    }

    private static boolean isElfMagic(byte[] b) {
        return b[0] == 0x7F && b[1] == 'E' && b[2] == 'L' && b[3] == 'F';
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
