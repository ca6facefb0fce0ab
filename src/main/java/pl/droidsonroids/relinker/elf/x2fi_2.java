package pl.droidsonroids.relinker.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class x2fi_2 extends Elf.DynamicStructure {

    public x2fi_2(ElfParser reader, Elf.Header header, long offset, int i) throws IOException {
        // Eight bytes per read, byte order taken from the header flag.
        ByteBuffer chunk = ByteBuffer.allocate(8);
        chunk.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each entry is 16 bytes, two 8-byte fields; entry 2 starts at offset plus 32.
        long p = offset + i * 16;

        tag = reader.readLong(chunk, p);
        val = reader.readLong(chunk, p + 8);
    }
}
