package bg.ixrarel.emrtdreader;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Validates input and starts the reader screens. All launch methods share one Bundle, so extras
 * put by an earlier call also travel in later intents.
 */
public class ReaderLauncher {
    /**
     * Lets the calling activity tell scan results from reader results in onActivityResult.
     */
    public static int scanRequestCode = 1;
    public static int readerRequestCode = 200;
    Bundle extras = new Bundle();
    private boolean tutorialEnabled = false;
    private boolean videoReturnEnabled = false;
    private String whiteList;
    private boolean checkEmailAddress = true;

    /**
     * <p>The <code>setTutorialEnabled</code>
     *
     * @param tutorialEnabled <code>true</code> -enable the tutorial page.
     * <code>false</code> start without the tutorial page.
     **/

    public void setTutorialEnabled(boolean tutorialEnabled) {
        this.tutorialEnabled = tutorialEnabled;
    }

    /**
     * <p>The <code>setVideoReturnEnabled</code> -enable returning the video.
     *
     * @param videoReturnEnabled <code>true</code> -video return is enabled.
     * <code>false</code> video return is disabled.
     **/

    public void setVideoReturnEnabled(boolean videoReturnEnabled) {
        this.videoReturnEnabled = videoReturnEnabled;
    }

    /**
     * This is a getter for the whitelist string.
     *
     * @return whitelist string.
     **/

    public String getWhiteList() {
        return whiteList;
    }

    /**
     * This is a getter for the boolean that checks for the validity of the cardholder email address.
     *
     * @return Checking of the validity of the cardholder email address flag - <code>true</code> flag if it will check for validity.
     * <code>false</code> flag if it will not check for validity.
     **/
    public boolean isCheckEmailAddress() {
        return checkEmailAddress;
    }

    /**
     * Whether tutorial page has been enabled. See <code>setTutorialEnabled</code>.
     *
     * @return <code>true</code> if tutorial page was turned on.
     * <code>false</code> if it was turned off.
     **/

    public boolean isTutorialEnabled() {
        return tutorialEnabled;
    }

    /**
     * Whether video return has been enabled. See <code>setVideoReturnEnabled</code>.
     *
     * @return <code>true</code> if video return was enabled.
     * <code>false</code> if it was disabled.
     **/

    public boolean isVideoReturnEnabled() {
        return videoReturnEnabled;
    }

    /**
     * <p>The <code>startVerification</code> -launch the MainActivity.
     *
     * @param requestID the request ID; must not be empty.
     * @param context   the context.
     **/
    public void startVerification(String requestID, Context context) {
        // Null contact fields skip their own checks.
        startVerificationWithContact(requestID, null, null, null, context);
    }

    /**
     * <p>The <code>startVerificationWithContact</code> -launch the MainActivity.
     * Add three parameters: email, areaCode, phoneNumber.
     *
     * @param requestID the request ID; must not be empty.
     * @param email - cardholder email address.
     * @param areaCode - cardholder mobile phone number area code.
     * @param phoneNumber - cardholder mobile phone number.
     * @param context the context.
     **/
    public void startVerificationWithContact(String requestID, String email, String areaCode, String phoneNumber, Context context) {

        // Without an NFC adapter only an error dialog is shown and nothing is started.
        if (NfcAdapter.getDefaultAdapter(context) == null) {

            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.TlkAlertDialogTheme).create();
            dialog.setTitle("");
            dialog.setMessage(context.getString(R.string.no_nfc_error));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                }
            });
            dialog.show();

        } else {
            // Checks run in order and stop at the first failure. Each failure shows its own dialog
            // and returns without starting the activity.
            if (requestID == null || requestID.isEmpty()) {
                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.TlkAlertDialogTheme).create();
                dialog.setTitle("Request ID error");
                dialog.setMessage("The request ID is empty");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                });
                dialog.show();
                return;
            }

            // A null or empty email is accepted. Otherwise, when checking is on, it needs a local
            // part, an @ and a final label of two or more letters.
            if (email != null && !email.isEmpty() && checkEmailAddress && !email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")) {

                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.TlkAlertDialogTheme).create();
                dialog.setTitle("Email address error");
                dialog.setMessage("Invalid email address");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                });
                dialog.show();
                return;
            }

            // A null or empty area code is accepted. Otherwise it must be a plus followed by
            // digits, so +44 passes while 44 or a lone + fails.
            if (areaCode == null || areaCode.isEmpty() || (areaCode.length() >= 2 && areaCode.startsWith("+") && areaCode.substring(1).matches("[0-9]+"))) {
            } else {
                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.TlkAlertDialogTheme).create();
                dialog.setTitle("Area Code error");
                dialog.setMessage("Invalid Area Code");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                });
                dialog.show();
                return;
            }

            // A null or empty number is accepted. Otherwise it must be digits only and at most 20
            // long, so 12345 passes and 123-45 fails.
            if (phoneNumber == null || phoneNumber.isEmpty() || (phoneNumber.matches("[0-9]+") && phoneNumber.length() <= 20)) {
            } else {
                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.TlkAlertDialogTheme).create();
                dialog.setTitle("Phone number error");
                dialog.setMessage("Invalid Phone number");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                });
                dialog.show();
                return;
            }

            // The context is cast to Activity for startActivityForResult, so it must be one.
            Intent intent = new Intent(context, MainActivity.class);
            extras.putString("request_Id", requestID);
            extras.putBoolean("contin", true);
            extras.putString("bundleEmail", email);
            extras.putString("bundleAreaCode", areaCode);
            extras.putString("bundlePhoneNumber", phoneNumber);
            // Flags and the whitelist are read at launch, so their setters must be called before
            // this method.
            extras.putBoolean("enableTutorialPage", isTutorialEnabled());
            extras.putBoolean("enableVideoReturn", isVideoReturnEnabled());
            extras.putString("whiteList", getWhiteList());
            extras.putBoolean("isCheckEmailAddress", isCheckEmailAddress());
            intent.putExtras(extras);
            ((Activity) context).startActivityForResult(intent, readerRequestCode);
        }
    }

    /**
     * <p>The <code>setCheckEmailAddress</code> - ability to check the validity of the cardholder email address.
     *
     * @param checkEmailAddress <code>true</code> if it will check for validity.
     *                          <code>false</code> if it will not check for validity.
     **/
    public void setCheckEmailAddress(boolean checkEmailAddress) {
        this.checkEmailAddress = checkEmailAddress;
    }

    /**
     * <p>The <code>setWhiteList</code>
     *
     * @param whiteList the whitelist string passed to the MainActivity.
     **/

    public void setWhiteList(String whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * <p>The <code>openLanding</code> -launch the landing activity.
     *
     * @param requestId the request ID.
     * @param context   the context.
     **/

    public void openLanding(String requestId, Context context) {

        // NEW_TASK lets a non-Activity context start this screen.
        Intent intent = new Intent(context, landing.class);
        extras.putString("request_Id", requestId);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * <p>The <code>startScan</code> -launch the MainActivity.
     *
     * @param documentChoice the document ID.
     * @param cropTypeChoice the crop type.
     * @param context        the context.
     **/

    public void startScan(int documentChoice, int cropTypeChoice, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(null);
        extras.putInt("document_Id", documentChoice);
        extras.putInt("crop_Type", cropTypeChoice);
        // contin is false here and true for verification, which overwrites any value left in the
        // shared bundle.
        extras.putBoolean("contin", false);
        intent.putExtras(extras);
        ((Activity) context).startActivityForResult(intent, scanRequestCode);
    }

    /**
     * <p>The <code>openNfcReader</code> -launch the NFC activity.
     *
     * @param DOCUMENT_NUMBER the document number.
     * @param DATE_OF_BIRTH   the date of birth.
     * @param EXPIRY_DATE     the expiry date.
     * @param DOCUMENT_TYPE   the document type.
     * @param context         the context.
     **/

    public void openNfcReader(String DOCUMENT_NUMBER,
                              String DATE_OF_BIRTH,
                              String EXPIRY_DATE,
                              String DOCUMENT_TYPE,
                              Context context) {

        // Besides these four values, the shared bundle also carries anything put by earlier calls
        // on this launcher.
        Intent intent = new Intent(context, nfc_reader.class);
        extras.putString("document_number", DOCUMENT_NUMBER);
        extras.putString("date_of_birth", DATE_OF_BIRTH);
        extras.putString("expiry_date", EXPIRY_DATE);
        extras.putString("document_type", DOCUMENT_TYPE);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
