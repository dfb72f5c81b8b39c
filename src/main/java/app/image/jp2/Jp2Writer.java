package app.image.jp2;

import java.io.IOException;

import jj2000.j2k.fileformat.FileFormatBoxes;

/**
 * Writes the JP2 file format around an already written codestream. <br>
 * <br>
 * A JP2 file is composed of the following fields:
 *
 * <pre>
 *        |-----------------------------------------------|
 *        | Signature Box                                 |
 *        |-----------------------------------------------|
 *        | File Type Box                                 |
 *        |-----------------------------------------------|
 *        | JP2 Header Box                                |
 *        |-----------------------------------------------|
 *        | Contiguous Codestream Box                     |
 *        |-----------------------------------------------|
 * </pre>
 *
 * In this version, the JP2 Header box contains the Image Header, Bits Per
 * Component and Colour Specification boxes.
 */
public class Jp2Writer implements FileFormatBoxes {

	/** Length of the File Type box */
	final static private int FTYP_BOX_LENGTH = 8 + 4 * 3;

	/** Length of the Colour Specification box */
	final static private int COLR_BOX_LENGTH = 8 + 3 + 4;

	/** Length of the Image Header box */
	final static private int IHDR_BOX_LENGTH = 8 + 4 + 4 + 2 + 1 + 1 + 1 + 1;

	/**
	 * Every box starts with a 4-byte length and a 4-byte type, so the sizes above are ftyp
	 * 8+12=20, colr 8+7=15 and ihdr 8+14=22 bytes.
	 */
	final static private int BOX_HEADER_LENGTH = 8;

	/** Where the bitstream is written. */
	private jj2000.j2k.io.BEBufferedRandomAccessFile out;

	/** Image width */
	private int width;

	/** Image height */
	private int height;

	/** Number of components (colours) of the image */
	private int numComponents;

	/** Number of bits (depth) for each component */
	private int bitDepths[];

	/** Name of the output JP2 file */
	private String fileName;

	/** Length of the codestream */
	private int codestreamLength;

	/** Whether this image have different depth between components */
	private boolean mixedDepth;

	/**
	 * Construct a JP2 file, specifying only the file name and the image
	 * informations (width, height, number of components, bit depths).
	 * If the components differ in bit depth, a Bits Per Component box is
	 * written and the IHDR box carries 255 instead of an actual bit depth.
	 *
	 * @param fName
	 *            The file name of the output JP2 file.
	 *
	 * @param w
	 *            The image width
	 *
	 * @param h
	 *            The image height
	 *
	 * @param nc
	 *            The number of components
	 *
	 * @param bd
	 *            The bit depth of each component
	 *
	 * @param codeSR
	 *            The codestream length
	 */
	public Jp2Writer(String fName, int w, int h, int nc, int bd[], int codeSR) {

		this.width = w;
		this.height = h;
		this.numComponents = nc;
		this.bitDepths = bd;
		this.fileName = fName;
		this.codestreamLength = codeSR;
		this.mixedDepth = false;
		// bd must hold at least nc entries and nc must be at least 1, since bd[0] is read
		// unconditionally. Any component that differs from the first marks the image as mixed
		// depth, e.g. {8,8,8} is uniform and {8,8,16} is mixed.
		int depth = bd[0];
		for (int i = nc - 1; i > 0; i--) {
			if (bd[i] != depth) {
				mixedDepth = true;
			}
		}
	}

	/**
	 * This method writes bpcc box, with the bit depth informations.
	 *
	 * @exception java.io.IOException
	 *                If an I/O error occurs.
	 */
	public void writeBpcc() throws IOException {
		int i;

		// The length is 8 header bytes plus one byte per component. Each depth is stored minus
		// one, so 8 bits is written as 7.
		out.writeInt(8 + numComponents);
		out.writeInt(0x62706363); // 'bpcc'
		for (i = 0; i < this.numComponents; i++) {
			out.writeByte(this.bitDepths[i] - 1);
		}
	}

	/**
	 * This method writes colr box, with the colour specification informations
	 * (enumerated colourspace only)
	 *
	 * @exception java.io.IOException
	 *                If an I/O error occurs.
	 */
	public void writeColr() throws IOException {

		out.writeInt(COLR_BOX_LENGTH);
		out.writeInt(0x636f6c72); // 'colr'
		out.writeByte(1); // METH == Enumerated colourspace
		out.writeByte(0); // PREC == 0 (field is reserved)
		out.writeByte(0); // APPROX == 0 (field not used)
		if (numComponents > 1) {
			out.writeInt(16); // EnumCS == sRGB
		} else {
			/* With a single component we use grayscale */
			out.writeInt(17); // EnumCS == grayscale
		}
	}

	/**
	 * This method writes the jp2c box, containing the codestream.
	 *
	 * @exception java.io.IOException
	 *                If an I/O error occurs.
	 */
	public void writeCodestream(byte codestream[]) throws IOException {

		// Write the Contiguous Codestream Box

		out.writeInt(BOX_HEADER_LENGTH + this.codestreamLength);
		out.writeInt(0x6a703263); // 'jp2c'

		// The codestream array must hold at least codestreamLength bytes, and only that many are
		// copied.
		for (int i = 0; i < this.codestreamLength; i++) {
			out.writeByte(codestream[i]);
		}
	}

	/**
	 * This methods write the whole JP2 file. This method reads the codestream
	 * from file and writes it in the jp2c box.
	 *
	 * @exception IOException,
	 *                       Error If an I/O error occurs.
	 */
	public int writeFile() throws IOException {
		// out is assigned only here, so the other write methods work only after writeFile has
		// opened the file.
		byte[] codestream;
		try {
			out = new jj2000.j2k.io.BEBufferedRandomAccessFile(this.fileName, "rw+");
			codestream = new byte[this.codestreamLength];
			// The file must already hold the raw codestream at offset 0. It is read into memory
			// first because the boxes written next overwrite the start of the file.
			out.readFully(codestream, 0, codestream.length);
			// go back to the start of the file before writing the boxes
			out.seek(0);

			// Write the JPEG 2000 Signature Box
			out.writeInt(0x0000000c);
			out.writeInt(0x6a502020); // 'jP  '
			out.writeInt(0x0d0a870a);
			// Write the rest of boxes
			writeFtyp();
			// Order matters. ftyp follows the signature, and jp2h must come before jp2c.
			writeJp2Header();
			writeCodestream(codestream);
			// flush the data and close the file
			out.close();
		} catch (Exception e) {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			// Any failure, including an IOException, surfaces as an Error without the original
			// cause.
			throw new Error("Error while writing JP2 file format");
		}
		// Returns the number of bytes placed before the codestream data: 12 signature + 20 ftyp +
		// 45 jp2h + 8 jp2c header = 85. Mixed depths add a bpcc box of 8+nc bytes, giving 93+nc,
		// e.g. 96 for three components.
		if (mixedDepth) {
			return 93 + numComponents;
		} else {
			return 85;
		}
	}

	/**
	 * This method writes ftyp box.
	 *
	 * @exception java.io.IOException
	 *                If an I/O error occurs.
	 */
	public void writeFtyp() throws IOException {

		out.writeInt(FTYP_BOX_LENGTH);
		out.writeInt(0x66747970); // 'ftyp'
		out.writeInt(0x6a703220); // brand 'jp2 '
		out.writeInt(0); // MinV
		out.writeInt(0x6a703220); // compatibility list 'jp2 '
	}

	/**
	 * This method writes ihdr box.
	 *
	 * @exception java.io.IOException
	 *                If an I/O error occurs.
	 */
	public void writeIhdr() throws IOException {

		out.writeInt(IHDR_BOX_LENGTH);
		out.writeInt(0x69686472); // 'ihdr'
		out.writeInt(this.height);
		out.writeInt(this.width);
		out.writeShort(this.numComponents);
		// 255 tells readers that depths vary and that the bpcc box carries them.
		if (mixedDepth) {
			out.writeByte(255);
		} else {
			// A uniform depth is stored minus one, e.g. 8 bits as 7.
			out.writeByte(this.bitDepths[0] - 1);
		}
		out.writeByte(7); // C (the compression type)
		out.writeByte(1); // UnkC (1=> colourspace correctly specified)
		out.writeByte(0); // IPR (0=> no intellectual property rights inside)
	}

	/**
	 * This method writes jp2h box.
	 *
	 * @exception java.io.IOException
	 *                If an I/O error occurs.
	 */
	public void writeJp2Header() throws IOException {
		// The declared length must equal the bytes written below: 8 + 22 + 15 = 45, plus 8 + nc
		// when bpcc is appended.
		if (mixedDepth) {
			out.writeInt(BOX_HEADER_LENGTH + IHDR_BOX_LENGTH
					+ BOX_HEADER_LENGTH + 3 + 4 + BOX_HEADER_LENGTH
					+ this.numComponents);
		} else {
			out.writeInt(BOX_HEADER_LENGTH + IHDR_BOX_LENGTH + COLR_BOX_LENGTH);
		}
		out.writeInt(0x6a703268); // 'jp2h'
		// ihdr must be the first box inside jp2h.
		writeIhdr();
		writeColr();
		if (mixedDepth) {
			writeBpcc();

		}
	}
}
