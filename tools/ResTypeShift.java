/*
 * Build step after aapt: R.java numbers the types from 1 with no attr type (bool 0x7f01, drawable
 * 0x7f02, ...), but Debian's aapt always makes attr the first type. res/values/public.xml has aapt
 * number every type one higher; this drops the empty attr type from the packed resources and
 * moves every type and every reference to it down by one, so the packed numbers are R.java's.
 * Usage: java tools/ResTypeShift.java target/resources.ap_
 */
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ResTypeShift {
    public static void main(String[] args) throws Exception {
        Path apk = Path.of(args[0]);
        Path out = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile());
             ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(e).readAllBytes();
                if (e.getName().equals("resources.arsc")) data = table(data);
                else if (e.getName().endsWith(".xml") && data.length > 8 && data[0] == 3 && data[1] == 0) xml(data, 0, data.length);
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                zos.putNextEntry(n);
                zos.write(data);
                zos.closeEntry();
            }
        }
        Files.move(out, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static int ref(int v) {
        return (v >>> 24) == 0x7f && ((v >> 16) & 0xff) >= 2 ? v - 0x10000 : v;
    }

    static ByteBuffer le(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Moves the references in a compiled XML file's attributes; its size does not change. */
    static void xml(byte[] b, int start, int end) {
        ByteBuffer bb = le(b);
        for (int p = start + bb.getShort(start + 2); p < end; p += bb.getInt(p + 4)) {
            int type = bb.getShort(p) & 0xffff;
            if (type == 0x0102) {
                int ext = p + (bb.getShort(p + 2) & 0xffff);
                int at = ext + (bb.getShort(ext + 8) & 0xffff), size = bb.getShort(ext + 10) & 0xffff;
                for (int i = 0, n = bb.getShort(ext + 12) & 0xffff; i < n; i++) value(bb, at + i * size + 12);
            } else if (type == 0x0104) {
                value(bb, p + (bb.getShort(p + 2) & 0xffff) + 4);
            }
        }
    }

    /** A Res_value at p: references (1), attributes (2) and their dynamic forms (7, 8). */
    static void value(ByteBuffer bb, int p) {
        int t = bb.get(p + 3) & 0xff;
        if (t == 1 || t == 2 || t == 7 || t == 8) bb.putInt(p + 4, ref(bb.getInt(p + 4)));
    }

    static byte[] table(byte[] b) {
        ByteBuffer bb = le(b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int header = bb.getShort(2) & 0xffff;
        out.write(b, 0, header);
        for (int p = header; p < b.length; p += bb.getInt(p + 4)) {
            int size = bb.getInt(p + 4);
            if ((bb.getShort(p) & 0xffff) == 0x0200) out.writeBytes(pack(Arrays.copyOfRange(b, p, p + size)));
            else out.write(b, p, size);
        }
        byte[] r = out.toByteArray();
        le(r).putInt(4, r.length);
        return r;
    }

    /** A package chunk without the attr type, every other type one lower. */
    static byte[] pack(byte[] b) {
        ByteBuffer bb = le(b);
        int header = bb.getShort(2) & 0xffff;
        int typeStrings = bb.getInt(268), keyStrings = bb.getInt(276);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(b, 0, header);
        // Type names: the pool loses its first offset ("attr"); the string data stays as it is.
        int pool = typeStrings, poolHeader = bb.getShort(pool + 2) & 0xffff;
        int count = bb.getInt(pool + 8), stringsStart = bb.getInt(pool + 20), poolSize = bb.getInt(pool + 4);
        ByteBuffer np = ByteBuffer.allocate(poolSize - 4).order(ByteOrder.LITTLE_ENDIAN);
        np.put(b, pool, poolHeader);
        np.put(b, pool + poolHeader + 4, stringsStart - poolHeader - 4 - 4 * 0);
        np.put(b, pool + stringsStart, poolSize - stringsStart);
        np.putInt(4, poolSize - 4).putInt(8, count - 1).putInt(20, stringsStart - 4);
        if (np.getInt(24) != 0) np.putInt(24, np.getInt(24) - 4);
        out.writeBytes(np.array());
        int newKeyStrings = out.size();
        for (int p = keyStrings; p < b.length; p += bb.getInt(p + 4)) {
            int type = bb.getShort(p) & 0xffff, size = bb.getInt(p + 4);
            byte[] chunk = Arrays.copyOfRange(b, p, p + size);
            if (type == 0x0201 || type == 0x0202) {
                if (chunk[8] == 1) continue;
                chunk[8]--;
                if (type == 0x0201) entries(chunk);
            }
            out.writeBytes(chunk);
        }
        byte[] r = out.toByteArray();
        ByteBuffer rb = le(r);
        rb.putInt(4, r.length).putInt(276, newKeyStrings);
        if (rb.getInt(272) > 0) rb.putInt(272, rb.getInt(272) - 1);
        return r;
    }

    /** The values of one type chunk: plain entries and the parent and items of bags. */
    static void entries(byte[] c) {
        ByteBuffer bb = le(c);
        int header = bb.getShort(2) & 0xffff, count = bb.getInt(12), start = bb.getInt(16);
        for (int i = 0; i < count; i++) {
            int off = bb.getInt(header + 4 * i);
            if (off == -1) continue;
            int e = start + off, flags = bb.getShort(e + 2);
            if ((flags & 1) == 0) {
                value(bb, e + (bb.getShort(e) & 0xffff));
            } else {
                bb.putInt(e + 8, ref(bb.getInt(e + 8)));
                int m = e + (bb.getShort(e) & 0xffff);
                for (int j = 0, n = bb.getInt(e + 12); j < n; j++, m += 12) {
                    bb.putInt(m, ref(bb.getInt(m)));
                    value(bb, m + 4);
                }
            }
        }
    }
}
