package jpeg.encoder;

import jj2000.j2k.util.ParameterList;

/**
 * JJ2000's encoder as the command line uses it: its options are those of the encoder and of every
 * module it runs (quantization, wavelet, entropy coder...), so each gets its default.
 */
public class Encoder extends jj2000.j2k.encoder.Encoder {

    /** The option prefixes the encoder accepts. */
    public static final char[] OPT_PREFIX = vprfxs;

    public Encoder(ParameterList pl) {
        super(pl);
    }

    public static String[][] getParameterInfo() {
        return getAllParameters();
    }
}
