package pl.droidsonroids.relinker.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class t3je_2 extends Elf.DynamicStructure {

        public t3je_2(ElfParser reader, Elf.Header header, long offset, int i) throws IOException {
        ByteBuffer chunk = ByteBuffer.allocate(4);
        chunk.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each entry is 8 bytes, two 4-byte fields; entry 3 starts at offset plus 24.
        long p = offset + i * 8;

        tag = reader.readWord(chunk, p);
        val = reader.readWord(chunk, p + 4);
    }
}
