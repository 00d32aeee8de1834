/*
 * Builds whole PNG files in memory: solid and captcha fill an array of RGB pixels, and encode
 * turns it into 8-bit truecolour rows, each led by a zero filter byte. It deflates those rows into
 * one IDAT chunk and frames IHDR, IDAT and IEND, each with a big-endian length and a CRC-32 over
 * its type and data.
 */
package com.evdanor.gjq.huishouyoumi.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the backend stand-in (stubs/backend): the images the real server would host. Plain PNGs built in
 * code (no AWT, no fonts): solid-colour placeholders and the login captcha, whose digits are drawn with a
 * 3x5 bitmap font.
 */
final class Png {
    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    static byte[] solid(int w, int h, int rgb) {
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, rgb);
        return encode(w, h, px);
    }

    /** A 100x40 picture of the digits of code, black on a light background with a few light dots. */
    static byte[] captcha(String code) {
        int w = 100, h = 40, s = 5;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xEEF3FA);
        java.util.Random r = new java.util.Random(code.hashCode());
        for (int i = 0; i < 120; i++) px[r.nextInt(w * h)] = 0xB0C4DE;
        for (int c = 0; c < code.length(); c++) {
            String g = FONT[code.charAt(c) - '0'];
            int x0 = 8 + c * 23, y0 = 6 + (c % 2) * 3;
            for (int i = 0; i < 15; i++) {
                if (g.charAt(i) != '1') continue;
                for (int dy = 0; dy < s; dy++)
                    for (int dx = 0; dx < s; dx++) px[(y0 + i / 3 * s + dy) * w + x0 + i % 3 * s + dx] = 0x1A1A40;
            }
        }
        return encode(w, h, px);
    }

    static byte[] encode(int w, int h, int[] px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int p = px[y * w + x];
                        row[1 + x * 3] = (byte) (p >> 16);
                        row[2 + x * 3] = (byte) (p >> 8);
                        row[3 + x * 3] = (byte) p;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
            int2(ihdr, 0, w);
            int2(ihdr, 4, h);
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void int2(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (24 - 8 * i));
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        int2(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int2(len, 0, (int) crc.getValue());
        out.write(len);
    }
}
