package pl.droidsonroids.relinker.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class t3je_2 extends Elf.t3je_2 {

        public t3je_2(pqe8_2 reader, Elf.x2fi_2 header, long offset, int i) throws IOException {
        ByteBuffer chunk = ByteBuffer.allocate(4);
        chunk.order(header.t3je ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each entry is 8 bytes, two 4-byte fields; entry 3 starts at offset plus 24.
        long p = offset + i * 8;

        t3je = reader.pqe8(chunk, p);
        x2fi = reader.pqe8(chunk, p + 4);
    }
}
