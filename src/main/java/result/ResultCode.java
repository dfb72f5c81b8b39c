/*
 * Pairs each scan outcome with a numeric code and a message: 1000 for success, the 2000s for
 * failures, the 3000s for the user leaving.
 */
package result;

/**
 * Result codes of the document scan, sent back to the caller as the response's sub code.
 */
public enum ResultCode {
    Success(1000, "success"),
    FAILForBioError(2002, "the scan request is missing"),
    FAILForOCRInitError(2006, "the OCR engine could not start"),
    FAILForCameraError(2010, "the camera could not be opened"),
    CancelDocFromExitDialog(3000, "the user left the document scan"),
    CancelFaceFromExitDialog(3001, "the user left the face scan");

    public final int code;
    public final String resultMessage;

    ResultCode(int code, String resultMessage) {
        this.code = code;
        this.resultMessage = resultMessage;
    }

    /**
     * Walks values() in order; a null code, or one no constant has, gives null. For example,
     * getEnum(2006) gives FAILForOCRInitError.
     */
    public static ResultCode getEnum(Integer code) {
        for (ResultCode value : values()) {
            if (code != null && value.code == code) {
                return value;
            }
        }
        return null;
    }

    /**
     * An unknown code gives "" rather than null, so getResultMsg(1234) returns "".
     */
    public static String getResultMsg(int code) {
        ResultCode value = getEnum(code);
        return value == null ? "" : value.resultMessage;
    }
}
