/*
 * Decodes an image stream into an ARGB Bitmap, choosing by MIME type: JPEG 2000 goes through a
 * JJ2000 decoding chain built stage by stage, and any other type goes to BitmapFactory. The JJ2000
 * path decodes every tile, scales each sample to 0–255 and packs up to three components into one
 * opaque pixel array.
 */
package bg.ixrarel.emrtdreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jj2000.j2k.codestream.HeaderInfo;
import jj2000.j2k.codestream.reader.BitstreamReaderAgent;
import jj2000.j2k.codestream.reader.HeaderDecoder;
import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.decoder.DecoderSpecs;
import jj2000.j2k.fileformat.reader.FileFormatReader;
import jj2000.j2k.image.BlkImgDataSrc;
import jj2000.j2k.image.Coord;
import jj2000.j2k.image.DataBlkInt;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.invcomptransf.InvCompTransf;
import jj2000.j2k.util.ISRandomAccessIO;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.wavelet.synthesis.InverseWT;

/**
 * Turns the portrait of a passport's DG2 into a Bitmap: JPEG 2000 through JJ2000, every other
 * format (JPEG) through BitmapFactory.
 */
public class ImageDecoder {

    public static Bitmap decode(Context context, String mimeType, InputStream in) throws IOException {
        // Matched without regard to case, so "IMAGE/JP2" also takes the JPEG 2000 path; a null
        // mimeType goes to BitmapFactory.
        if ("image/jp2".equalsIgnoreCase(mimeType) || "image/jpeg2000".equalsIgnoreCase(mimeType)) {
            return decodeJpeg2000(in);
        }
        return BitmapFactory.decodeStream(in);
    }

    private static Bitmap decodeJpeg2000(InputStream stream) throws IOException {
        ParameterList defaults = new ParameterList();
        // Each parameter row holds its name at index 0 and its default at index 3; only rows with
        // a default are copied, and pl falls back to them.
        for (String[] param : Decoder.getAllParameters()) {
            if (param[3] != null) {
                defaults.put(param[0], param[3]);
            }
        }
        ParameterList pl = new ParameterList(defaults);
        ISRandomAccessIO in = new ISRandomAccessIO(stream);
        FileFormatReader ff = new FileFormatReader(in);
        ff.readFileFormat();
        // A JP2 file wraps the codestream in boxes, so reading jumps to where the first codestream
        // starts.
        if (ff.JP2FFUsed) {
            in.seek(ff.getFirstCodeStreamPos());
        }
        HeaderInfo hi = new HeaderInfo();
        HeaderDecoder hd = new HeaderDecoder(in, pl, hi);
        int numComps = hd.getNumComps();
        int[] depth = new int[numComps];
        for (int c = 0; c < numComps; c++) {
            depth[c] = hd.getOriginalBitDepth(c);
        }
        DecoderSpecs specs = hd.getDecoderSpecs();
        // Stages chain in order: bitstream reader, entropy decoder, ROI descaler, dequantizer
        // (using each component's original bit depth), inverse wavelet at the reader's resolution,
        // converter, inverse component transform.
        BitstreamReaderAgent reader = BitstreamReaderAgent.createInstance(in, hd, pl, specs, false, hi);
        InverseWT wavelet = InverseWT.createInstance(
                hd.createDequantizer(hd.createROIDeScaler(hd.createEntropyDecoder(reader, pl), pl, specs), depth, specs), specs);
        wavelet.setImgResLevel(reader.getImgRes());
        BlkImgDataSrc src = new InvCompTransf(new ImgDataConverter(wavelet, 0), specs, depth, pl);

        int width = src.getImgWidth();
        int height = src.getImgHeight();
        int[] argb = new int[width * height];
        // Every pixel starts opaque black so colour components can be ORed in channel by channel.
        java.util.Arrays.fill(argb, 0xFF000000);
        // Three or more components give RGB from the first three; fewer give grey from component
        // 0.
        int colours = numComps >= 3 ? 3 : 1;
        Coord tiles = src.getNumTiles(null);
        for (int ty = 0; ty < tiles.y; ty++) {
            for (int tx = 0; tx < tiles.x; tx++) {
                src.setTile(tx, ty);
                for (int c = 0; c < colours; c++) {
                    int tileWidth = src.getTileCompWidth(src.getTileIdx(), c);
                    int tileHeight = src.getTileCompHeight(src.getTileIdx(), c);
                    int x0 = src.getCompULX(c) - (int) Math.ceil(src.getImgULX() / (double) src.getCompSubsX(c));
                    int y0 = src.getCompULY(c) - (int) Math.ceil(src.getImgULY() / (double) src.getCompSubsY(c));
                    DataBlkInt blk = new DataBlkInt(0, 0, tileWidth, tileHeight);
                    blk = (DataBlkInt) src.getInternCompData(blk, c);
                    int fixedPoint = src.getFixedPoint(c);
                    int bits = src.getNomRangeBits(c);
                    // Samples are centred on zero; with 8 bits, levelShift is 128 and max 255, so
                    // -128 maps to 0 and 127 to 255.
                    int levelShift = 1 << (bits - 1);
                    int max = (1 << bits) - 1;
                    for (int y = 0; y < tileHeight; y++) {
                        for (int x = 0; x < tileWidth; x++) {
                            int v = (blk.data[blk.offset + y * blk.scanw + x] >> fixedPoint) + levelShift;
                            v = Math.max(0, Math.min(max, v));
                            // Other depths scale to 0–255: with 12 bits, max is 4095 and
                            // 4095*255/4095 gives 255.
                            if (bits != 8) {
                                v = v * 255 / max;
                            }
                            int index = (y0 + y) * width + x0 + x;
                            if (colours == 1) {
                                argb[index] = 0xFF000000 | (v << 16) | (v << 8) | v;
                            } else {
                                // Component 0 shifts by 16 into red, 1 by 8 into green, 2 by 0
                                // into blue.
                                argb[index] |= v << (8 * (2 - c));
                            }
                        }
                    }
                }
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }
}
