/*
 * Reads a passport chip over NFC and returns its contents to the waiting caller. onCreate looks up
 * the bio app description named by the intent and parses its cfg JSON into the BAC key. onResume
 * routes ISO-DEP tags back into this activity through foreground dispatch, and onNewIntent hands
 * each tag to a worker thread. readChip opens the chip, authenticates with the key and reads DG1,
 * DG2 and the SOD. respond then broadcasts them, Base64-encoded in a JSON object, and finishes the
 * screen. A failed read only shows a retry hint, so the user can tap the document again.
 */
package com.drabelio.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.workspace.BioFragmentContainer;
import com.drabelio.nfc.api.BacData;
import com.drabelio.zeta.R;

import net.sf.scuba.smartcards.CardService;

import org.jmrtd.BACKey;
import org.jmrtd.PassportService;

import java.io.InputStream;

import result.ResultCode;
import streamutil.StreamUtils;

/**
 * Second step of the document check: reads the passport chip with the BAC key that the MRZ scan
 * stored (the bio app's cfg), and sends DG1, DG2 and the SOD back to the caller as the bio app's
 * response.
 */
public class NFCScanActivity extends BioFragmentContainer {
    /**
     * Intent extra holding the name of the bio app description to look up.
     */
    private static final String APP_KEY = "com.drabelio.mobile.security.bio.action.intent.app";

    private NfcAdapter nfcAdapter;
    private BacData bacData;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zeta_activity_nfc);
        statusView = findViewById(R.id.nfc_status);
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        if (manager != null) {
            mBioAppDescription = manager.getBioService(BioAppManager.class).getBioAppDescription(getIntent().getStringExtra(APP_KEY));
        }
        // A missing description or an empty cfg ends the screen at once with FAILForBioError.
        // nfcAdapter then stays null, so onResume and onPause do nothing before the finish.
        if (mBioAppDescription == null || mBioAppDescription.getCfg() == null || mBioAppDescription.getCfg().isEmpty()) {
            respond(ResultCode.FAILForBioError, null);
            return;
        }
        bacData = JSON.parseObject(mBioAppDescription.getCfg(), BacData.class);
        // Null on devices without NFC; in that case no tag is ever dispatched to this screen.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // SINGLE_TOP delivers a scanned tag to onNewIntent of this instance instead of
            // starting a new one. FLAG_MUTABLE lets the system fill in the tag extra.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, new String[][]{{IsoDep.class.getName()}});
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Dispatch is turned off while the activity is out of the foreground; onResume enables
            // it again.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // bacData is null when onCreate bailed out, so tags are ignored then.
        if (tag != null && bacData != null) {
            statusView.setText(R.string.zeta_nfc_reading);
            // Chip I/O blocks for a while, so it runs off the UI thread; its results come back
            // through runOnUiThread.
            new Thread(() -> readChip(tag)).start();
        }
    }

    private void readChip(Tag tag) {
        PassportService service = null;
        try {
            service = new PassportService(CardService.getInstance(IsoDep.get(tag)), 256, 223, false, false);
            // The order matters: the channel is opened, the passport applet selected and BAC done
            // before any file can be read.
            service.open();
            service.sendSelectApplet(false);
            service.doBAC(new BACKey(bacData.documentNumber, bacData.dateOfBirth, bacData.dateOfExpiry));
            JSONObject data = new JSONObject();
            // Each value is a whole elementary file as unwrapped Base64, e.g.
            // {"dg1":"...","dg2":"...","sod":"..."}.
            data.put("dg1", read(service, PassportService.EF_DG1));
            data.put("dg2", read(service, PassportService.EF_DG2));
            data.put("sod", read(service, PassportService.EF_SOD));
            service.close();
            runOnUiThread(() -> respond(ResultCode.Success, data.toJSONString()));
        } catch (Exception e) {
            // Any failure, such as a lost tag or a refused BAC, closes the channel if it was
            // created and shows the retry text. The screen stays open for another tap.
            if (service != null) {
                service.close();
            }
            runOnUiThread(() -> statusView.setText(R.string.zeta_nfc_retry));
        }
    }

    private static String read(PassportService service, short fid) throws Exception {
        // try-with-resources closes the file stream even when reading throws.
        try (InputStream in = service.getInputStream(fid)) {
            return Base64.encodeToString(StreamUtils.readBytes(in), Base64.NO_WRAP);
        }
    }

    /** Sends the response to the caller the way every bio app does, by local broadcast. */
    private void respond(ResultCode code, String chipData) {
        // subCode carries the numeric result code and subMsg its text; success is set only for
        // Success.
        BioResponse response = new BioResponse();
        response.subCode = String.valueOf(code.code);
        response.subMsg = code.resultMessage;
        response.setSuccess(code == ResultCode.Success);
        // On success the result message is the chip JSON instead of the code's text.
        response.setResultMessage(chipData == null ? code.resultMessage : chipData);
        if (mBioAppDescription != null) {
            // The tag lets the caller match this response to its request.
            response.setTag(mBioAppDescription.getTag());
        }
        Intent intent = new Intent("com.drabelio.mobile.security.bio.action.callback");
        intent.putExtra("com.drabelio.mobile.security.bio.action.intent.rev", JSON.toJSONString(response));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The screen closes after each response.
        finish();
    }
}
