package pl.droidsonroids.relinker.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class rg5t_2 extends Elf.ProgramHeader {

    public rg5t_2(ElfParser reader, Elf.Header header,
                                long offset) throws IOException {
        // One 8-byte buffer is reused for every field read below; byte order follows the header
        // flag.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Entry start is the table base plus index times entry size; e.g. base 64, size 56, index
        // 2 gives 176.
        long addr = header.phoff + offset * header.phentsize;

        type = reader.readWord(byteBuffer, addr);
        this.offset = reader.readLong(byteBuffer, addr + 8);
        vaddr = reader.readLong(byteBuffer, addr + 16);
        memsz = reader.readLong(byteBuffer, addr + 40);
    }
}
