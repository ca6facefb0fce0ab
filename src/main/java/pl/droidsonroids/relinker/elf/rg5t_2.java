package pl.droidsonroids.relinker.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class rg5t_2 extends Elf.a5ye_2 {

    public rg5t_2(pqe8_2 reader, Elf.x2fi_2 header,
                                long offset) throws IOException {
        // One 8-byte buffer is reused for every field read below; byte order follows the header
        // flag.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(header.t3je ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Entry start is the table base plus index times entry size; e.g. base 64, size 56, index
        // 2 gives 176.
        long addr = header.a5ye + offset * header.pqe8;

        t3je = reader.pqe8(byteBuffer, addr);
        x2fi = reader.a5ye(byteBuffer, addr + 8);
        a5ye = reader.a5ye(byteBuffer, addr + 16);
        f8lz = reader.a5ye(byteBuffer, addr + 40);
    }
}
